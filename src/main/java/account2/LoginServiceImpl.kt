/*
 * Exposes the account session to other modules as the DRouter-registered AccountService, mapping
 * each interface member onto one call of HeyTapUserImpl, LoginInterceptor or
 * AccountService.ErrorCodes. The class keeps no state of its own, so every read reflects whatever
 * HeyTapUserImpl holds at call time. init(context) is the only member here that guards against
 * exceptions.
 */
package account2

import android.app.Activity
import android.content.Context
import androidx.lifecycle.LiveData
import com.didi.drouter.annotation.Service
import account.HeyTapUserImpl
import account.session.AccountService
import app.login.LoginInterceptor

/**
 * Registered with DRouter as the AccountService implementation; every method forwards to
 * HeyTapUserImpl or LoginInterceptor without adding logic of its own.
 */
@Service(function = [AccountService::class])
class LoginServiceImpl : AccountService {

    override fun observeUser(): LiveData<AccountService.Response2<AccountService.User>> {
        return HeyTapUserImpl.userAsync()
    }

    override fun observeToken(): LiveData<AccountService.Response2<AccountService.UserToken>> {
        return HeyTapUserImpl.getH5Token()
    }

    /**
     * Reads the cachedToken property, whereas currentToken below calls fetchToken(), so the two
     * members use different HeyTapUserImpl entry points.
     */
    override val token: AccountService.UserToken?
        get() = HeyTapUserImpl.cachedToken

    override fun getSessionId(): String? {
        return HeyTapUserImpl.rawToken
    }

    override fun isSessionValid(): Boolean {
        return HeyTapUserImpl.hasSysLogin()
    }

    override fun observeLoginToken(): LiveData<AccountService.Response2<AccountService.UserToken>> {
        return HeyTapUserImpl.tokenAsync()
    }

    override fun observeLoginState(): LiveData<Boolean> {
        // The login-state stream comes from HeyTapUserImpl.logoutEvent(), so any Boolean it emits
        // reaches observers of this method unchanged.
        return HeyTapUserImpl.logoutEvent()
    }

    override fun isLoggingIn(): Boolean {
        return HeyTapUserImpl.isAuthorized()
    }

    override fun observeAccountStatus(activity: Activity): LiveData<AccountService.Response2<Boolean>> {
        return HeyTapUserImpl.startVerify(activity)
    }

    override fun handleDeepLink(deepLink: String?): Boolean {
        return LoginInterceptor.isLoginDeepLink(deepLink)
    }

    override fun init(context: Context) {
        // Any Exception from HeyTapUserImpl.init is caught and printed, so service setup never
        // throws to the caller.
        try {
            HeyTapUserImpl.init(context)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Backed by hasCachedToken(), while isTokenExist() uses hasValidToken() and isSessionValid()
     * uses hasSysLogin(); these are three distinct checks.
     */
    override val isLoggedIn: Boolean
        get() = HeyTapUserImpl.hasCachedToken()

    override fun isTokenExist(): Boolean {
        return HeyTapUserImpl.hasValidToken()
    }

    override val currentToken: AccountService.UserToken?
        get() = HeyTapUserImpl.fetchToken()

    override fun setEnvironment(env: Int) {
        HeyTapUserImpl.switchEnv(env)
    }

    override fun isLoginErrorCode(errorCode: String): Boolean {
        // Unlike the other members, this does not ask HeyTapUserImpl; it tests whether errorCode
        // is in the collection returned by AccountService.ErrorCodes.errorCodes().
        return AccountService.ErrorCodes.errorCodes().contains(errorCode)
    }

    override fun fetchUserToken(): LiveData<AccountService.Response2<AccountService.UserToken>> {
        return HeyTapUserImpl.getSdkToken()
    }

    override val user: AccountService.User?
        get() = HeyTapUserImpl.currentUser

    override fun fetchToken(context: Context): LiveData<AccountService.Response2<AccountService.UserToken>> {
        return HeyTapUserImpl.loginAsync(context)
    }

    override fun refreshToken(context: Context): LiveData<AccountService.Response2<AccountService.UserToken>> {
        return HeyTapUserImpl.refreshTokenAsync(context)
    }

    override fun observeMessage(): LiveData<AccountService.Response2<String>> {
        return HeyTapUserImpl.oauth()
    }

    override fun logout(context: Context) {
        // Logging out goes through HeyTapUserImpl.setting(context); resetting the stored state is
        // the separate clear() path via reset().
        HeyTapUserImpl.setting(context)
    }

    override fun clear() {
        HeyTapUserImpl.reset()
    }
}
