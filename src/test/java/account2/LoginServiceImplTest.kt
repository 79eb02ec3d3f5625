package account2

import account.AccountTestBase
import account.session.AccountService
import app.event.AccountFacade
import app.event.LoginFacade
import app.storage.SharedPrefsHelper
import com.cyvonia.myaccount.impl.MyAccountImpl
import com.platform.usercenter.account.ams.AcAccountManager
import com.platform.usercenter.account.ams.StandInAccountApp
import android.app.Activity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import eventbus.EventBus
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The login job as the app joins it: LoginFacade -> DRouter's AccountService (LoginServiceImpl) -> HeyTapUserImpl. */
@RunWith(RobolectricTestRunner::class)
class LoginServiceImplTest : AccountTestBase() {
    private val tokenEvents = mutableListOf<Any?>()

    private fun signInAndLogin(ssoid: String, name: String): String? {
        EventBus.getInstance().with("event_token_update").subscribe { tokenEvents.add(it) }
        StandInAccountApp.signIn(ssoid, name)
        val token = LoginFacade.toActivityLogin(app).first()?.payload?.accessToken
        LoginFacade.getOutData().first()
        return token
    }

    /** A wrap token kept for this user, as MyAccountImpl stores it after the account server's authentication. */
    private fun keepWrapToken(ssoid: String, wrapToken: String) =
        SharedPrefsHelper.instance.putString(app, MyAccountImpl.WRAP_TOKEN_KEY, JSONObject().put(ssoid, wrapToken).toString())

    @Test
    fun signedOutThenLoginReachesTokenAndUserObservers() {
        val signedOut = LoginFacade.observeLoginToken().first()
        assertFalse(LoginFacade.isLoggedIn())
        assertEquals(-202, signedOut?.code)
        assertNull(signedOut?.payload)

        val token = signInAndLogin("1001", "Ann")

        assertEquals(StandInAccountApp.currentToken().accessToken, token)
        assertTrue(LoginFacade.isLoggedIn())
        assertEquals(token, LoginFacade.getToken())
        assertEquals(token, (await { tokenEvents.lastOrNull() } as AccountService.UserToken).accessToken)
        assertEquals("Ann", LoginFacade.getUserInfo()?.userName)
        assertEquals("1001", LoginFacade.getUserInfo()?.ssoid)
    }

    @Test
    fun refreshedTokenReachesObserversAndDropsTheOldWrapToken() {
        val old = signInAndLogin("1001", "Ann")
        keepWrapToken("1001", "wrap-1")
        assertEquals("wrap-1", AccountFacade.getIdToken())

        val refreshed = LoginFacade.refreshUserInfo(app).first()

        assertEquals(StandInAccountApp.CODE_SUCCESS, refreshed?.code)
        assertNotEquals(old, refreshed?.payload?.accessToken)
        assertEquals(refreshed?.payload?.accessToken, LoginFacade.getToken())
        assertEquals(LoginFacade.getToken(), (await { tokenEvents.lastOrNull() } as AccountService.UserToken).accessToken)
        assertNull(AccountFacade.getIdToken())
    }

    @Test
    fun expiredSessionForgetsTheTokenAndRefreshLogsInAgain() {
        signInAndLogin("1001", "Ann")
        StandInAccountApp.expireSession()

        val read = LoginFacade.getTokenLive().first()
        assertEquals(StandInAccountApp.CODE_SESSION_EXPIRED, read?.code)
        assertNull(read?.payload)
        assertFalse(LoginFacade.isLoggedIn())

        val refreshed = LoginFacade.refreshUserInfo(app).first()
        assertEquals(StandInAccountApp.CODE_SUCCESS, refreshed?.code)
        assertEquals(StandInAccountApp.currentToken().accessToken, refreshed?.payload?.accessToken)
        assertTrue(LoginFacade.isLoggedIn())
    }

    @Test
    fun logoutClearsTokenUserAndWrapToken() {
        signInAndLogin("1001", "Ann")
        keepWrapToken("1001", "wrap-1")
        var loggedOut: Boolean? = null
        LoginFacade.toLogin().observeForever { loggedOut = it }
        loggedOut = null

        StandInAccountApp.signOut()

        assertEquals(true, await { loggedOut })
        assertFalse(LoginFacade.isLoggedIn())
        assertNull(LoginFacade.getToken())
        assertNull(LoginFacade.getUserInfo())
        assertNull(tokenEvents.last())
        assertNull(AccountFacade.getIdToken())
    }

    @Test
    fun accountSettingsOpenTheAccountAppsSettingsPage() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        LoginFacade.switchLogin(activity)

        assertEquals(AcAccountManager.getAccountSettingIntent(activity).action, shadowOf(activity).nextStartedActivity?.action)
    }
}
