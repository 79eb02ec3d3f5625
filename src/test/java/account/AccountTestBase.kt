package account

import account.session.AccountService
import android.app.Activity
import android.app.Application
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import app.event.LoginFacade
import androidx.lifecycle.LiveData
import app.event.AccountFacade
import com.platform.usercenter.account.ams.StandInAccountApp
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Shared setup of the account tests. The app has started as on a device (PlatApplication: LoginFacade.login,
 * AppRegionManager's listeners); each test starts and ends with the account app signed out, and lets the sign-out
 * reach its observers (a postValue still pending when the looper is reset would block that LiveData for later tests).
 */
abstract class AccountTestBase {
    protected val app: Application = RuntimeEnvironment.getApplication()

    @Before
    fun startSignedOut() {
        StandInAccountApp.signOut()
        idle()
    }

    @After
    fun endSignedOut() {
        StandInAccountApp.setVersionCode(900000)
        StandInAccountApp.signOut()
        idle()
    }

    protected fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper until [block] gives a value (the account calls answer on worker threads). */
    protected fun <T> await(block: () -> T?): T? {
        repeat(300) {
            idle()
            block()?.let { return it }
            Thread.sleep(10)
        }
        return null
    }

    /** The first value this LiveData delivers. */
    protected fun <T> LiveData<T>.first(): T? {
        var value: T? = null
        observeForever { value = it }
        return await { value }
    }

    /** Asks for the wrap token as the app does (AccountFacade) and answers the consent dialog with [button]. */
    protected fun askWrapTokenWithConsent(activity: Activity, button: Int): AccountService.Response2<String>? {
        var answer: AccountService.Response2<String>? = null
        AccountFacade.observerAccountLogin(activity).observeForever { answer = it }
        val dialog = await { (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing } }
        dialog!!.getButton(button).performClick()
        return await { answer }
    }

    /** A page on top (AppCompat theme) and the account app's user [ssoid] logged in, as the app sees them. */
    protected fun signedInOnTopActivity(ssoid: String, name: String): AppCompatActivity {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).also {
            it.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)
        }.setup().get()
        StandInAccountApp.signIn(ssoid, name)
        LoginFacade.toActivityLogin(app).first()
        LoginFacade.getOutData().first()
        return activity
    }
}
