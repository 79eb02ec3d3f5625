/*
 * Forwards login, token and user queries to the AccountService instance from AppServices, resolved
 * and cast once on first access of the object. Most observe-style methods return the service's
 * LiveData recast to narrower generic types; these casts are unchecked, and erasure means they are
 * not verified at runtime. The synchronous getters read the service's token or user directly. The
 * block at the end gives caller-facing names, each forwarding to one earlier member.
 */
package app.event

import account.session.AccountService
import account.session.AccountService.Response2
import account.session.AccountService.User
import account.session.AccountService.UserToken
import android.app.Activity
import android.content.Context
import androidx.lifecycle.LiveData
import app.bootstrap.AppServices

@Suppress("UNCHECKED_CAST")
object LoginFacade {
    private val loginService =
        AppServices.getService(AccountService::class.java).service as AccountService

    fun gotoH5(deepLink: String?): Boolean {
        return loginService.handleDeepLink(deepLink)
    }

    fun onLogout() {
        loginService.clear()
    }

    fun getToken(): String? {
        // Null when the service has no token.
        return loginService.token?.accessToken
    }

    fun getServiceData(): LiveData<Response2<UserToken>?> {
        return loginService.observeToken() as LiveData<Response2<UserToken>?>
    }

    fun getTempData(): LiveData<Response2<UserToken?>> {
        return loginService.fetchUserToken() as LiveData<Response2<UserToken?>>
    }

    fun getCurrentToken(): UserToken? {
        return loginService.currentToken
    }

    fun getUserInfo(): User? {
        return loginService.user
    }

    @Deprecated("弃用, IPC容易阻塞, 改用getTempToken")
    fun getShareData(): UserToken? {
        return loginService.token
    }

    fun observeLoginToken(): LiveData<Response2<UserToken>?> {
        return loginService.observeLoginToken() as LiveData<Response2<UserToken>?>
    }

    fun getOutData(): LiveData<Response2<User?>?> {
        return loginService.observeUser() as LiveData<Response2<User?>?>
    }

    fun switchLogin(context: Context) {
        // Switching accounts is done by calling the service's logout with the given context.
        loginService.logout(context)
    }

    fun isLogin(): Boolean {
        return loginService.isLoggedIn
    }

    fun isTokenExist(): Boolean {
        // Checks currentToken locally, unlike isTokenExist2, which asks the service.
        return loginService.currentToken != null
    }

    fun gotoLogin(context: Context) {
        // Triggers fetchToken and drops the returned LiveData; toActivityLogin makes the same call
        // and returns it for observing.
        loginService.fetchToken(context)
    }

    fun isSessionValid(): Boolean {
        return loginService.isSessionValid()
    }

    fun isLoginError(errorCode: String): Boolean {
        return loginService.isLoginErrorCode(errorCode)
    }

    @Deprecated("弃用, IPC容易阻塞, 改用isLogin")
    fun isTokenExist2(): Boolean {
        return loginService.isTokenExist()
    }

    fun toLogin2(context: Context): LiveData<Response2<UserToken>?> {
        return loginService.refreshToken(context) as LiveData<Response2<UserToken>?>
    }

    fun toLogin(): LiveData<Boolean?> {
        return loginService.observeLoginState() as LiveData<Boolean?>
    }

    fun onMessageLogin(): LiveData<Response2<String>> {
        return loginService.observeMessage()
    }

    fun toActivityLogin(context: Context): LiveData<Response2<UserToken>?> {
        return loginService.fetchToken(context) as LiveData<Response2<UserToken>?>
    }

    fun login(activity: Activity): LiveData<Response2<Boolean?>?> {
        // Kotlin picks this overload over login(Context) whenever the argument's static type is
        // Activity, so passing an Activity-typed value never reaches init.
        return loginService.observeAccountStatus(activity) as LiveData<Response2<Boolean?>?>
    }

    fun onConfigurationLogin(env: Int) {
        loginService.setEnvironment(env)
    }

    // The names the callers use, each on the member above that does the job.
    /** Starts the account service; the Application calls it at start. */
    fun login(context: Context) {
        // An argument statically typed as Activity resolves to login(Activity) instead, so declare
        // or cast the argument as Context to reach this overload.
        loginService.init(context)
    }

    fun getTokenLive(): LiveData<Response2<UserToken>?> = getServiceData()

    fun handleDeepLink(deepLink: String?): Boolean = gotoH5(deepLink)

    fun isLoggedIn(): Boolean = isLogin()

    /**
     * Returns the same value as isLoggedIn, because both call isLogin.
     */
    fun isLoginPending(): Boolean = isLogin()

    fun isTokenValid(): Boolean = isSessionValid()

    fun isTokenExistLegacy(): Boolean = isTokenExist2()

    fun clearSession() = onLogout()

    /**
     * This is the same call as refreshUserInfo: both go through toLogin2 to the service's
     * refreshToken.
     */
    fun observeLoginResult(context: Context): LiveData<Response2<UserToken>?> = toLogin2(context)

    fun observeActivityLogin(activity: Activity): LiveData<Response2<Boolean?>?> = login(activity)

    /**
     * Goes through toActivityLogin, so it starts the service's fetchToken.
     */
    fun observeUserInfo(context: Context): LiveData<Response2<UserToken>?> = toActivityLogin(context)

    fun refreshUserInfo(context: Context): LiveData<Response2<UserToken>?> = toLogin2(context)

    @Suppress("UNCHECKED_CAST")
    fun observeLoginEnabled(): LiveData<Boolean> = toLogin() as LiveData<Boolean>

    val userInfo: User?
        @JvmName("userInfoValue") get() = getUserInfo()
}
