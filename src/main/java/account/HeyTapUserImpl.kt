/*
 * Wraps the account SDK client from AcAccountManager in a singleton that turns its callback-based
 * token, login, refresh and profile requests into LiveData results. Each async entry point creates
 * a MutableLiveData and runs the request on ThreadExecutor. There it either passes the SDK an
 * AccountTokenCallback or AccountInfoCallback bound to that LiveData, or posts a fixed -202
 * not-logged-in response. The access token is mirrored in cachedToken through updateUserToken,
 * which also persists the authorized flag and posts token changes on the event bus. init
 * configures the SDK once and registers the logout callback, whose onLogout clears the token and
 * user, and reset undoes this so init can run again.
 */
package account

import android.app.Activity
import android.content.Context
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import eventbus.EventBus
import client.AccountClient
import com.heytap.usercenter.accountsdk.AccountAgent
import com.cyvonia.basic.thread.ThreadExecutor
import com.platform.usercenter.account.ams.AcAccountConfig
import com.platform.usercenter.account.ams.AcAccountManager
import com.platform.usercenter.account.ams.ILogoutCallback
import com.platform.usercenter.account.ams.apis.beans.AcAccountToken
import com.platform.usercenter.common.constants.AccountLoginStatus
import com.platform.usercenter.common.util.AcLogUtil
import app.util6.Logger
import cardpack.config.ConfigKeys
import app.event.ComponentRouter
import app.event.LoginFacade
import com.cyvonia.myaccount.impl.MyAccountImpl
import app.account.OAuthRepository
import account.session.AccountService
import account.session.AccountService.Response2
import account.session.AccountService.User
import account.session.AccountService.UserToken
import app.storage.SharedPrefsHelper
import app.util2.AppUtils

internal object HeyTapUserImpl {
    const val TAG = "User-HeyTapUserImpl"

    /**
     * Preference key for authorized: init reads it, and updateUserToken writes true to it whenever
     * a non-null access token arrives.
     */
    const val HAS_AUTHORIZED_KEY = "KEY_HAS_AUTHORIZED_0704"

    private var initialized: Boolean = false

    /**
     * Starts as true, and that current value is the fallback init passes when the preference has
     * never been written.
     */
    private var authorized: Boolean = true

    var currentUser: User? = null

    fun loginAsync(context: Context): LiveData<Response2<UserToken>> {
        Logger.debug(TAG, "login")
        // The value is posted later from the worker thread, so callers must observe the returned
        // LiveData rather than read it at once.
        val result = MutableLiveData<Response2<UserToken>>()
        // Prefer the top activity; otherwise fall back to the application context
        ComponentRouter.topActivity.let { topActivity ->
            (topActivity ?: AppUtils.appContext).apply {

                // Inside apply, `this` is the chosen activity or application context, and that is
                // what login receives.
                ThreadExecutor.getInstance().execute {
                    requestAccountToken(result, this)
                }
            }
        }
        return result
    }

    /**
     * With a token present only the token is fetched; otherwise login runs with the flag true.
     * Either way the answer reaches result through AccountTokenCallback under its scene label, and
     * a null client leaves result without a value.
     */
    private fun requestAccountToken(result: MutableLiveData<Response2<UserToken>>, context: Context) {
        if (hasValidToken()) {
            val callback = AccountTokenCallback(scene = "getAccountTokenAsync", result)
            getClient()?.getAccountTokenAsync(callback)
        } else {
            val callback = AccountTokenCallback(scene = "login", result)
            getClient()?.login(context, true, callback)
        }
    }

    /**
     * Runs when the SDK calls logoutCallback. updateUserToken(null) posts null on the token-update
     * event and clears the wrap token only if a token was cached, and then the user is dropped.
     */
    private fun onLogout() {
        Logger.info(TAG, "收到 logoutCallback 回调, 账号已退出")
        logoutStatus.postValue(true)
        updateUserToken(null)

        currentUser = null
        cachedToken = null
    }

    /**
     * Returns whichever logoutStatus instance exists now; reset replaces it, so observers obtained
     * before reset stay on the old instance.
     */
    fun logoutEvent(): LiveData<Boolean> = logoutStatus

    fun refreshTokenAsync(context: Context): LiveData<Response2<UserToken>> {
        Logger.debug(TAG, "refreshToken")
        val result = MutableLiveData<Response2<UserToken>>()
        ThreadExecutor.getInstance().execute { requestRefreshToken(result, context) }
        return result
    }

    /**
     * apply makes `this` the new LiveData, which is handed to the worker and returned at once.
     */
    fun getH5Token(): LiveData<Response2<UserToken>> = MutableLiveData<Response2<UserToken>>().apply {
        ThreadExecutor.getInstance().execute { requestH5Token(this) }
    }


    fun getSdkToken(): LiveData<Response2<UserToken>> = MutableLiveData<Response2<UserToken>>().apply {
        ThreadExecutor.getInstance().execute { requestSdkToken(this) }
    }

    fun oauth(): LiveData<Response2<String>> {
        Logger.debug(TAG, "oauth")
        return OAuthRepository.authorize()
    }

    fun startVerify(activity: Activity): LiveData<Response2<Boolean>> {
        Logger.debug(TAG, "startVerifyForResult")
        return VerifyAgentImpl.startVerify(activity)
    }

    fun tokenAsync(): LiveData<Response2<UserToken>> = MutableLiveData<Response2<UserToken>>().apply {
        ThreadExecutor.getInstance().execute {
            requestToken(this)
        }
    }

    /**
     * Synchronous. It returns null whenever the client reports no token, even if cachedToken is
     * set; otherwise the cache wins, and the SDK's getAccountToken is queried only on an empty
     * cache, without storing its result.
     */
    fun fetchToken(): UserToken? {
        Logger.debug(TAG, "getToken")
        return if (hasValidToken()) {
            cachedToken ?: (getClient()?.getAccountToken()?.data?.toUserToken())
        } else {
            null
        }
    }

    fun userAsync(): LiveData<Response2<User>> {
        Logger.debug(TAG, "getUser")
        val result: MutableLiveData<Response2<User>> = MutableLiveData<Response2<User>>()
        ThreadExecutor.getInstance().execute { requestAccountInfo(result) }
        return result
    }

    fun setting(context: Context) {
        context.startActivity(AcAccountManager.getAccountSettingIntent(context))
    }

    fun hasSysLogin(): Boolean {
        val status = AcAccountManager.getAccountLoginStatus()
        val result = status == AccountLoginStatus.LOGIN
        Logger.debug(TAG, "hasSysLogin: $result")
        return result
    }

    fun isAuthorized() = authorized

    /**
     * The initialized guard makes repeated calls no-ops until reset clears it.
     */
    fun init(context: Context) {
        if (initialized) return
        initialized = true

        // SDK debug logging follows whether the app is debuggable, and the SDK's log output is
        // routed through AcLogAdapter.
        AcLogUtil.switchDebug(AppUtils.isDebuggableApp(AppUtils.appContext))

        AcLogUtil.setLogImpl(AcLogAdapter())

        val acConfig = AcAccountConfig.Builder().setAppId(ConfigKeys.appId).setAppKey(ConfigKeys.appKey).create()
        AcAccountManager.init(context, acConfig)
        AcAccountManager.setTraceUploader(TraceUploaderImpl())
        // After reset the callback is null, so a later init creates a new one before registering it.
        if (logoutCallback == null) logoutCallback = ILogoutCallback { onLogout() }
        logoutCallback?.let {
            AcAccountManager.registerLogoutCallback(it)
        }
        authorized = SharedPrefsHelper.getBoolean(context, HAS_AUTHORIZED_KEY, authorized)
    }


    fun switchEnv(env: Int) {
        getClient()?.switchEnv(env, true)
    }

    /**
     * Starts as null, so observers see no logout until onLogout posts true.
     */
    private var logoutStatus = MutableLiveData<Boolean>(null)

    private const val NOT_LOGIN_CODE = -202

    private val notLoggedInToken = Response2<UserToken>(NOT_LOGIN_CODE, null, "未登录授权")

    private val notLoggedInUser = Response2<User>(NOT_LOGIN_CODE, null, "未登录授权")

    /**
     * Three outcomes. With an SDK token, the token is fetched asynchronously. With no SDK token
     * but LoginFacade reporting a valid login, login runs with the app context and flag false.
     * Otherwise notLoggedInToken is posted and eventFlag is set. Elapsed time is logged in both
     * branches.
     */
    private fun requestToken(result: MutableLiveData<Response2<UserToken>>) {
        Log.i(TAG, "getTokenAsync start")
        val currentTime = System.currentTimeMillis()
        if (hasValidToken()) {
            val callback = AccountTokenCallback(scene = "getAccountTokenAsync", result)
            getClient()?.getAccountTokenAsync(callback)
            Log.i(TAG, "getTokenAsync time1:" + (System.currentTimeMillis() - currentTime))
        } else {
            if (LoginFacade.isLoggedIn() && LoginFacade.isTokenValid()) {
                val callback = AccountTokenCallback(scene = "login", result)
                getClient()?.login(AppUtils.appContext, false, callback)
            } else {
                result.postValue(notLoggedInToken)
                AccountService.CONSTANTS.eventFlag = true
            }
            Log.i(TAG, "getTokenAsync time2:" + (System.currentTimeMillis() - currentTime))
        }
    }

    /**
     * Same shape as requestAccountToken, but an existing token is refreshed instead of read.
     */
    private fun requestRefreshToken(result: MutableLiveData<Response2<UserToken>>, context: Context) {
        if (hasValidToken()) {
            val callback = AccountTokenCallback(scene = "refreshToken", result)
            getClient()?.refreshToken(callback)
        } else {
            val callback = AccountTokenCallback(scene = "login", result)
            getClient()?.login(context, true, callback)
        }
    }

    /**
     * Written through updateUserToken (private setter) and cleared by onLogout and reset.
     */
    var cachedToken: UserToken? = null
        private set

    /**
     * Read from AccountAgent for this app's package on every access, independently of cachedToken
     * and the client.
     */
    val rawToken: String?
        get() {
            return AccountAgent.getToken(AppUtils.appContext, AppUtils.appContext.packageName)
        }


    /**
     * Only access-token strings are compared. Example: cached "a" and new "b" sets and persists
     * authorized, clears the wrap token because "a" is not blank, replaces the cache and posts
     * "b". With both null, or both "a", nothing happens.
     */
    fun updateUserToken(token: UserToken?) {
        val newToken = token?.accessTokenValue
        // This local shadows the property, which is why the assignment below uses
        // this.cachedToken.
        val cachedToken = cachedToken?.accessTokenValue
        if (newToken != cachedToken) {
            Logger.info(TAG, "updateUserToken 已更新")
            if (token?.accessTokenValue != null) {
                authorized = true
                SharedPrefsHelper.putBoolean(AppUtils.appContext, HAS_AUTHORIZED_KEY, authorized)
            }
            if (!cachedToken.isNullOrBlank()) {
                Logger.info(TAG, "清除 clearWrapToken")
                MyAccountImpl.clearWrapToken()
            }
            this.cachedToken = token
            EventBus.getInstance().with("event_token_update").post(token)
        }
    }

    /**
     * Public counterpart taking the caller's LiveData; without an SDK token it posts
     * notLoggedInToken instead of logging in.
     */
    fun requestH5Token(result: MutableLiveData<Response2<UserToken>>) {
        if (hasValidToken()) {
            val callback = AccountTokenCallback(scene = "getH5Token", result)
            getClient()?.getH5Token(callback)
        } else {
            result.postValue(notLoggedInToken)
        }
    }


    /**
     * Same pattern as requestH5Token, but for the SDK token.
     */
    fun requestSdkToken(result: MutableLiveData<Response2<UserToken>>) {
        if (hasValidToken()) {
            val callback = AccountTokenCallback(scene = "getSdkToken", result)
            getClient()?.getSdkToken(callback)
        } else {
            result.postValue(notLoggedInToken)
        }
    }

    private fun requestAccountInfo(result: MutableLiveData<Response2<User>>) {
        if (hasValidToken()) {
            getClient()?.getAccountInfo(AccountInfoCallback(result))
        } else {
            result.postValue(notLoggedInUser)
        }

    }
    /**
     * True only when a client exists and its isTokenExist returns true, so a missing client counts
     * as no token.
     */
    fun hasValidToken(): Boolean {
        Logger.debug(TAG, "isTokenExist")
        return getClient()?.isTokenExist() == true
    }

    /**
     * Every SDK call goes through this lookup by the configured app id, and callers skip the call
     * through ?. when it returns null.
     */
    private fun getClient(appId: String = ConfigKeys.appId): AccountClient? {
        Logger.debug(TAG, "getClient")
        return AcAccountManager.getClient(appId)
    }


    /**
     * Created when the object is initialized, so the first init registers it without creating one.
     */
    private var logoutCallback: ILogoutCallback? = ILogoutCallback { onLogout() }

    fun hasCachedToken(): Boolean {
        return this.cachedToken?.accessTokenValue != null
    }

    /**
     * Unregisters and nulls the callback together, so a second call does nothing.
     */
    private fun clearLogoutCallback() {
        logoutCallback?.let {
            AcAccountManager.unregisterLogoutCallback(it)
            logoutCallback = null
        }
    }

    /**
     * Clears cached state and the logout registration; the next init reconfigures the SDK and
     * registers a fresh callback.
     */
    fun reset() {
        initialized = false
        cachedToken = null
        currentUser = null
        logoutStatus = MutableLiveData<Boolean>(null)
        clearLogoutCallback()
    }

    /**
     * Copies the SDK token's fields into UserToken in constructor order.
     */
    fun AcAccountToken.toUserToken() = UserToken(
        accessToken, brand, country, deviceId, idc, ssoid
    )

}
