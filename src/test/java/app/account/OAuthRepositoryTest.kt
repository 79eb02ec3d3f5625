package app.account

import account.session.AccountService
import android.app.Application
import android.os.Looper
import app.bootstrap.AppServices
import app.event.LoginFacade
import app.util2.AppUtils
import com.platform.usercenter.account.ams.StandInAccountApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf

/** OAuth as the wrap-token flow asks for it: LoginFacade.onMessageLogin -> HeyTapUserImpl.oauth -> OAuthRepository. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class OAuthRepositoryTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    /** Signs out and lets the logout reach its observers, so no posted value is left for the next test. */
    @After
    fun tearDown() {
        StandInAccountApp.signOut()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun <T> await(block: () -> T?): T? {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            block()?.let { return it }
            Thread.sleep(10)
        }
        return null
    }

    @Test
    fun expiredSessionIsRefreshedAndTheCodeStillComes() {
        AppUtils.setAppContext(app)
        AppServices.initialize(app)
        LoginFacade.login(app)
        StandInAccountApp.signOut()
        StandInAccountApp.signIn("1003", "Cy")
        var login: AccountService.Response2<AccountService.UserToken>? = null
        LoginFacade.toActivityLogin(app).observeForever { login = it }
        val oldToken = await { login }?.payload?.accessToken
        StandInAccountApp.expireSession()

        var answer: AccountService.Response2<String>? = null
        LoginFacade.onMessageLogin().observeForever { answer = it }

        assertEquals(-200, await { answer }?.code)
        assertNotNull(answer?.payload)
        assertNotEquals(oldToken, LoginFacade.getToken())
        assertEquals(StandInAccountApp.currentToken().accessToken, LoginFacade.getToken())
    }
}
