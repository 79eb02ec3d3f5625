package account2

import android.app.Activity
import android.content.Context
import androidx.lifecycle.LiveData
import com.didi.drouter.annotation.Service
import account.UserAccountImpl
import account.session.AccountService
import app.login.LoginInterceptor

/**
 * Registered with DRouter as the AccountService implementation; every method forwards to
 * UserAccountImpl or LoginInterceptor without adding logic of its own.
 */
@Service(function = [AccountService::class])
class LoginServiceImpl : AccountService {

    override fun observeUser(): LiveData<AccountService.Response2<AccountService.User>> {
        return UserAccountImpl.getUserAsync()
    }

    override fun observeToken(): LiveData<AccountService.Response2<AccountService.UserToken>> {
        return UserAccountImpl.getH5Token()
    }

    override fun getToken(): AccountService.UserToken? {
        return UserAccountImpl.getCachedToken()
    }

    override fun getSessionId(): String? {
        return UserAccountImpl.getRawToken()
    }

    override fun isSessionValid(): Boolean {
        return UserAccountImpl.hasSysLogin()
    }

    override fun observeLoginToken(): LiveData<AccountService.Response2<AccountService.UserToken>> {
        return UserAccountImpl.getTokenAsync()
    }

    override fun observeLoginState(): LiveData<Boolean> {
        return UserAccountImpl.getLogoutStatus()
    }

    override fun isLoggingIn(): Boolean {
        return UserAccountImpl.getAuthorized()
    }

    override fun observeAccountStatus(activity: Activity): LiveData<AccountService.Response2<Boolean>> {
        return UserAccountImpl.startVerify(activity)
    }

    override fun handleDeepLink(deepLink: String?): Boolean {
        // The deep link, null included, is handed to LoginInterceptor unchanged.
        return LoginInterceptor.isLoginDeepLink(deepLink)
    }

    override fun init(context: Context) {
        // Any Exception from UserAccountImpl.init is caught and printed, so service setup never
        // throws to the caller.
        try {
            UserAccountImpl.init(context)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun isLoggedIn(): Boolean {
        return UserAccountImpl.hasCachedToken()
    }

    override fun isTokenExist(): Boolean {
        return UserAccountImpl.hasValidToken()
    }

    override fun getCurrentToken(): AccountService.UserToken? {
        return UserAccountImpl.fetchToken()
    }

    override fun setEnvironment(env: Int) {
        // The env value is passed through as is, with no range check here.
        UserAccountImpl.switchEnv(env)
    }

    override fun isLoginErrorCode(errorCode: String): Boolean {
        // Exact string membership in the ErrorCodes list; a code that differs only by case or
        // whitespace does not match.
        return AccountService.ErrorCodes.errorCodes().contains(errorCode)
    }

    override fun fetchUserToken(): LiveData<AccountService.Response2<AccountService.UserToken>> {
        return UserAccountImpl.getSdkToken()
    }

    override fun getUser(): AccountService.User? {
        return UserAccountImpl.getCurrentUser()
    }

    override fun fetchToken(context: Context): LiveData<AccountService.Response2<AccountService.UserToken>> {
        return UserAccountImpl.loginAsync(context)
    }

    override fun refreshToken(context: Context): LiveData<AccountService.Response2<AccountService.UserToken>> {
        return UserAccountImpl.refreshTokenAsync(context)
    }

    override fun observeMessage(): LiveData<AccountService.Response2<String>> {
        return UserAccountImpl.requestOauth()
    }

    override fun logout(context: Context) {
        UserAccountImpl.openAccountSettings(context)
    }

    override fun clear() {
        UserAccountImpl.reset()
    }
}
