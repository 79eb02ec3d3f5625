/*
 * Obtains an OAuth authorization code for the configured app and scope and delivers it as a
 * LiveData of Response2 carrying the result code, the code and a message. When HeyTapUserImpl
 * holds no cached token, authorize first logs in and then hands off to authorizeInBackground.
 * authorizeInBackground sends the request through AcOAuthSdkManager on a worker thread. An
 * expired-token response triggers a token refresh and a retry. Every other response goes to
 * handleAuthError for logging, a toast or fault recording before it is posted. Results are
 * delivered with postValue, so observers receive them on the main thread, and each call returns a
 * fresh LiveData.
 */
package app.account

import account.FaultEventRecorder
import account.HeyTapUserImpl
import account.session.AccountService
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.json2.JsonUtil
import app.util2.AppUtils
import app.util6.Logger as Log2
import app.util6.ToastUtil
import cardpack.config.ConfigKeys
import com.cyvonia.account.R
import com.cyvonia.basic.thread.ThreadExecutor
import com.platform.usercenter.account.ams.api.AcOauthCallback
import com.platform.usercenter.account.ams.bean.AcOauthApiResponse
import com.platform.usercenter.account.ams.bean.AcOauthRequest
import com.platform.usercenter.account.ams.bean.AcOauthResult
import com.platform.usercenter.oauth.agents.AcOAuthSdkManager

/**
 * OAuth 授权仓库 — 处理 OAuth 授权流程
 */
object OAuthRepository {

    private const val TAG = "User-AcOAuthImpl"

    // error code
    const val ERROR_PARAMS_INVALID = 5010000
    /**
     * These codes are compared with the SDK response code in handleAuthError, and
     * ERROR_TOKEN_EXPIRED is also checked in authorizeInBackground to decide on a refresh.
     */
    const val ERROR_SYSTEM = 5020000
    const val ERROR_ENV_UNSAFE = 1117001
    const val ERROR_AUTH_FAILED = 2020002
    const val ERROR_UNKNOWN_APP = 2020003
    const val ERROR_SCOPE_INVALID = 2020006
    const val ERROR_TOKEN_EXPIRED = 2020008
    const val ERROR_JUMP_INTENT = -210
    const val ERROR_REQUEST_PARAMS = -2002
    const val ERROR_APP_INFO = -2003
    const val ERROR_GET_URL = -2009
    const val ERROR_STATE_MISMATCH = -2011
    const val ERROR_EMPTY_RESPONSE = -2012
    const val ERROR_H5_FAILED = -2013
    const val ERROR_H5_OPERATION = -2014
    const val ERROR_OPENID_ONLY = -2015

    /**
     * 发起授权（自动处理登录+授权）
     */
    fun authorize(scope: String = ConfigKeys.oauthScope): LiveData<AccountService.Response2<String>> {
        // This LiveData is only filled on the login path; when a token is cached, the background
        // request's own LiveData is returned and this one goes unused.
        val liveData = MutableLiveData<AccountService.Response2<String>>()
        val cachedToken = HeyTapUserImpl.cachedToken
        if (cachedToken == null) {
            val context: Context = AppUtils.getAppContext()
            val loginLiveData = HeyTapUserImpl.loginAsync(context)
            // observeForever needs no lifecycle owner; each emission from the login LiveData
            // either starts an authorization or posts a failure.
            loginLiveData.observeForever { loginResp ->
                // 登录返回 -200 时继续调用授权接口
                if (loginResp.statusCode == -200) {
                    val authLiveData = authorizeInBackground(scope)
                    authLiveData.observeForever { authResp ->
                        liveData.postValue(authResp)
                    }
                } else {
                    // On login failure, the login status code and message are forwarded with null
                    // data, so callers get no authorization code.
                    liveData.postValue(AccountService.Response2(loginResp.statusCode, null, loginResp.message))
                }
            }
        } else {
            // With a token already cached, login is skipped.
            return authorizeInBackground(scope)
        }
        return liveData
    }

    /**
     * 在后台线程发起授权
     */
    fun authorizeInBackground(scope: String = ConfigKeys.oauthScope): LiveData<AccountService.Response2<String>> =
        authorizeInBackground(scope, true)

    /**
     * refreshOnExpiry bounds the refresh loop: the public overload passes true, and the retry
     * after a refresh passes false, so a second ERROR_TOKEN_EXPIRED is handled as an ordinary
     * error.
     */
    private fun authorizeInBackground(scope: String, refreshOnExpiry: Boolean): LiveData<AccountService.Response2<String>> {
        val liveData = MutableLiveData<AccountService.Response2<String>>()
        // Request building and the SDK call run on ThreadExecutor's executor; the LiveData is
        // returned at once and filled later from the SDK callback.
        ThreadExecutor.getExecutor().execute {
            // The state is the current time in milliseconds as a string, so successive requests
            // carry different values; a server-side state mismatch comes back as
            // ERROR_STATE_MISMATCH.
            val builder = AcOauthRequest.Builder()
            builder.setAppId(ConfigKeys.oauthAppId)
                .setAppKey(ConfigKeys.oauthAppKey)
                .setScope(scope)
                .setState(System.currentTimeMillis().toString())
            val callback = AcOauthCallback<AcOauthApiResponse> { response ->
                Log2.debug(TAG, "response: ${JsonUtil.toJson(response)}")

                // accessToken 过期或无效 -> 刷新token后再次授权
                if (response.code == ERROR_TOKEN_EXPIRED && refreshOnExpiry) {
                    Log2.debug(TAG, "accessToken过期或无效")
                    // The refresh response itself is not inspected; the retry path is chosen by
                    // whether a token is cached once the refresh emits.
                    val refreshLiveData = HeyTapUserImpl.refreshTokenAsync(AppUtils.getAppContext())
                    refreshLiveData.observeForever { refreshResp ->
                        // 刷新后重试授权
                        val retryLiveData = if (HeyTapUserImpl.cachedToken == null) {
                            // With no token after the refresh, the full authorize flow runs again,
                            // including login, and that path enables refreshOnExpiry again.
                            authorize(scope)
                        } else {
                            // With a token present, authorization is retried once, with no further
                            // refresh allowed.
                            authorizeInBackground(scope, false)
                        }
                        retryLiveData.observeForever { retryResp ->
                            liveData.postValue(retryResp)
                        }
                    }
                    // Returning here skips handleAuthError and the direct post, so callers only
                    // see the retry's result, not the expired response.
                    return@AcOauthCallback
                }

                // 处理授权错误
                handleAuthError(response.code, response.msg)

                // 返回结果（成功时用 authCode）
                val result = response.data as AcOauthResult?
                liveData.postValue(
                    AccountService.Response2(
                        response.code,
                        result?.authCode,
                        response.msg
                    )
                )
            }
            // The SDK invokes the callback with the response; the code, the authCode (null when
            // data is absent) and the message are posted whatever the code is.
            AcOAuthSdkManager.getInstance()
                .auth(AppUtils.getAppContext(), builder.build(), callback)
        }
        return liveData
    }

    /**
     * 处理授权错误码
     */
    fun handleAuthError(code: Int, msg: String?) {
        // Every listed code except ERROR_OPENID_ONLY logs and shows the same toast. Any code not
        // listed here, success included, goes to FaultEventRecorder.handleError.
        when (code) {
            // This is the only listed code that shows no toast; it is just logged.
            ERROR_OPENID_ONLY -> Log2.debug(TAG, "授权范围中只有openid时，会走静默授权，静默授权时为登录返回的错误码")
            ERROR_H5_OPERATION -> {
                Log2.debug(TAG, "oauth授权请求，H5报操作失败")
                ToastUtil.showResShort(R.string.ac_fail_support)
            }

            ERROR_H5_FAILED -> {
                Log2.debug(TAG, "oauth授权请求，H5报操作失败")
                ToastUtil.showResShort(R.string.ac_fail_support)
            }

            ERROR_EMPTY_RESPONSE -> {
                Log2.debug(TAG, "oauth授权请求，H5没有返回数据，或者返回错误的数据")
                ToastUtil.showResShort(R.string.ac_fail_support)
            }

            ERROR_STATE_MISMATCH -> {
                Log2.debug(TAG, "oauth授权请求，服务端返回的state错误")
                ToastUtil.showResShort(R.string.ac_fail_support)
            }

            ERROR_GET_URL -> {
                Log2.debug(TAG, "oauth授权获取url失败")
                ToastUtil.showResShort(R.string.ac_fail_support)
            }

            ERROR_APP_INFO -> {
                Log2.debug(TAG, "授权获取appinfo失败")
                ToastUtil.showResShort(R.string.ac_fail_support)
            }

            ERROR_REQUEST_PARAMS -> {
                Log2.debug(TAG, "授权获取请求参数失败")
                ToastUtil.showResShort(R.string.ac_fail_support)
            }

            ERROR_JUMP_INTENT -> {
                Log2.debug(TAG, "跳转Intent失败")
                ToastUtil.showResShort(R.string.ac_fail_support)
            }

            ERROR_ENV_UNSAFE -> {
                Log2.debug(TAG, "环境不安全，appId, 业务pkgName和业务的包签名不匹配，或者风控检测环境不安全")
                ToastUtil.showResShort(R.string.ac_fail_support)
            }

            ERROR_AUTH_FAILED -> {
                Log2.debug(TAG, "用户或应用身份验证失败")
                ToastUtil.showResShort(R.string.ac_fail_support)
            }

            ERROR_UNKNOWN_APP -> {
                Log2.debug(TAG, "未知的应用，检查appid和环境是否正确")
                ToastUtil.showResShort(R.string.ac_fail_support)
            }

            ERROR_SCOPE_INVALID -> {
                Log2.debug(TAG, "请求的授权范围无效、未知或格式不正确、或没有对应的授权权限（需要取开平申请）")
                ToastUtil.showResShort(R.string.ac_fail_support)
            }

            ERROR_PARAMS_INVALID -> {
                Log2.debug(TAG, "参数错误")
                ToastUtil.showResShort(R.string.ac_fail_support)
            }

            ERROR_SYSTEM -> {
                Log2.debug(TAG, "系统异常")
                ToastUtil.showResShort(R.string.ac_fail_support)
            }

            else -> FaultEventRecorder.handleError(code, msg)
        }
    }
}
