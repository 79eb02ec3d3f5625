package app.account

import account.AccountTestBase
import app.event.LoginFacade
import com.platform.usercenter.account.ams.StandInAccountApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** OAuth as the wrap-token flow asks for it: LoginFacade.onMessageLogin -> HeyTapUserImpl.oauth -> OAuthRepository. */
@RunWith(RobolectricTestRunner::class)
class OAuthRepositoryTest : AccountTestBase() {

    @Test
    fun expiredSessionIsRefreshedAndTheCodeStillComes() {
        StandInAccountApp.signIn("1003", "Cy")
        val oldToken = LoginFacade.toActivityLogin(app).first()?.payload?.accessToken
        StandInAccountApp.expireSession()

        val answer = LoginFacade.onMessageLogin().first()

        assertEquals(StandInAccountApp.CODE_SUCCESS, answer?.code)
        assertNotNull(answer?.payload)
        assertNotEquals(oldToken, LoginFacade.getToken())
        assertEquals(StandInAccountApp.currentToken().accessToken, LoginFacade.getToken())
    }

    @Test
    fun signedOutUserWhoDoesNotLogInGetsTheLoginCodeAndNoOAuthCode() {
        val answer = LoginFacade.onMessageLogin().first()

        assertEquals(StandInAccountApp.CODE_NOT_AUTHORIZED, answer?.code)
        assertNull(answer?.payload)
        assertNull(LoginFacade.getToken())
    }
}
