package account

import account.session.AccountService
import android.app.Activity
import androidx.appcompat.app.AlertDialog
import app.event.LoginFacade
import com.platform.usercenter.account.ams.StandInAccountApp
import eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** Identity verification as the app asks for it: LoginFacade.login(activity) -> observeAccountStatus -> VerifyAgentImpl. */
@RunWith(RobolectricTestRunner::class)
class VerifyAgentImplTest : AccountTestBase() {
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(Activity::class.java).also {
            it.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)
        }.setup().get()
    }

    private fun verify(): AccountService.Response2<Boolean?>? = LoginFacade.login(activity).first()

    @Test
    fun signedInUserIsLoggedInThenVerifiedAndTheTicketKept() {
        StandInAccountApp.signIn("1002", "Bo")
        val untrusted = mutableListOf<Any?>()
        EventBus.getInstance().with("EVENT_ACCOUNT_UNTRUSTED").subscribe { untrusted.add(it) }
        AccountService.CONSTANTS.tokenCache = ""

        val answer = verify()

        assertEquals(true, answer?.payload)
        assertEquals(StandInAccountApp.currentToken().accessToken, LoginFacade.getToken())
        assertTrue(AccountService.CONSTANTS.tokenCache!!.isNotEmpty())
        assertEquals(listOf<Any?>(false), untrusted)
    }

    @Test
    fun outdatedAccountAppAsksForAnUpdateAndVerifiesNothing() {
        StandInAccountApp.signIn("1002", "Bo")
        StandInAccountApp.setVersionCode(899999)
        val before = StandInAccountApp.tokenRequestCount()

        val answer = verify()

        assertEquals(-5002, answer?.code)
        assertEquals(false, answer?.payload)
        assertTrue(ShadowDialog.getLatestDialog() is AlertDialog)
        assertEquals(before, StandInAccountApp.tokenRequestCount())
    }
}
