package push

import android.app.Application
import android.content.DialogInterface
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import app.event.LoginFacade
import app.storage.SharedPrefsHelper
import com.cyvonia.home.ui.splash.SplashActivity
import com.platform.usercenter.account.ams.StandInAccountApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import apiserver.ApiServerHost
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import unnamed.PushFilter

/**
 * Push registration as the app starts it (PlatApplication -> DRouter's PermissionHelper.release, which waits for
 * consent -> PushManager.init): once the user accepts the start's consent dialog, with the remote upload switch on and
 * a logged-in user, the push register id is uploaded (RegisterIdRequest, encrypted) to the API server stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class PushRegisterIdTest {
    @get:Rule
    val host = ApiServerHost()
    private val app: Application = RuntimeEnvironment.getApplication()

    /** The user accepts the consent dialog of the launcher page (SplashActivity). */
    private fun acceptConsent() {
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun registerIdIsUploadedAfterConsentForTheLoggedInUser() {
        SharedPrefsHelper.setValue("push_register_id_upload_1107", "Y") // the remote switch, as RemoteConfigStore writes it
        StandInAccountApp.signIn("1001", "Ann")
        LoginFacade.toActivityLogin(app).observeForever { }
        shadowOf(Looper.getMainLooper()).idle()

        acceptConsent()

        ApiServerHost.await { host.server.registerIds().isNotEmpty() }
        assertEquals(1, host.server.registerIds().size)
        // The upload's answer is handled here, not in the next test's start.
        ApiServerHost.await { PushFilter.getLastPushToken() != null }
    }

    /**
     * Registered while signed out: the id goes up when the user logs in (PushManager's "event_token_update" listener),
     * and a later token of the same user with the same id is not sent again (PushFilter).
     */
    @Test
    fun registerIdIsUploadedOnceTheUserLogsInAndNotAgainForTheSameUser() {
        SharedPrefsHelper.setValue("push_register_id_upload_1107", "Y")
        StandInAccountApp.signOut()
        acceptConsent()
        assertTrue(host.server.registerIds().isEmpty())

        StandInAccountApp.signIn("1001", "Ann")
        LoginFacade.toActivityLogin(app).observeForever { }
        assertTrue(ApiServerHost.await { PushFilter.getLastPushToken() != null })
        assertEquals(1, host.server.registerIds().size)

        var refreshed = false
        LoginFacade.refreshUserInfo(app).observeForever { refreshed = it != null }
        ApiServerHost.await { refreshed }
        repeat(50) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        assertEquals(1, host.server.registerIds().size)
    }
}
