package account2

import account.session.AccountService
import android.app.Application
import android.os.Looper
import app.bootstrap.AppServices
import app.event.LoginFacade
import app.util2.AppUtils
import com.platform.usercenter.account.ams.StandInAccountApp
import eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf

/** The login job as the app joins it: LoginFacade -> DRouter's AccountService (LoginServiceImpl) -> HeyTapUserImpl. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class LoginServiceImplTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun signedOutThenLoginReachesTokenObservers() {
        AppUtils.setAppContext(app)
        AppServices.initialize(app)
        LoginFacade.login(app)
        StandInAccountApp.signOut()
        idle()
        val tokenEvents = mutableListOf<Any?>()
        EventBus.getInstance().with("event_token_update").subscribe { tokenEvents.add(it) }

        var answer: AccountService.Response2<AccountService.UserToken>? = null
        LoginFacade.getShareData2().observeForever { answer = it }
        idle()
        assertFalse(LoginFacade.isLoggedIn())
        assertEquals(-202, answer?.code)
        assertNull(answer?.payload)

        StandInAccountApp.signIn("1001", "Ann")
        LoginFacade.toActivityLogin(app).observeForever { answer = it }
        idle()
        val token = StandInAccountApp.currentToken().accessToken
        assertEquals(token, answer?.payload?.accessToken)
        assertTrue(LoginFacade.isLoggedIn())
        assertEquals(token, LoginFacade.getToken())
        assertEquals(token, (tokenEvents.last() as AccountService.UserToken).accessToken)
        var user: AccountService.Response2<AccountService.User?>? = null
        LoginFacade.getOutData().observeForever { user = it }
        idle()
        assertEquals("Ann", user?.payload?.userName)
        assertEquals("1001", LoginFacade.getUserInfo()?.ssoid)

        var loggedOut: Boolean? = null
        LoginFacade.toLogin().observeForever { loggedOut = it }
        loggedOut = null
        StandInAccountApp.signOut()
        idle()
        assertEquals(true, loggedOut)
        assertFalse(LoginFacade.isLoggedIn())
        assertNull(tokenEvents.last())
    }
}
