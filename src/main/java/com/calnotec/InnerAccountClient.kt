/*
 * Serves account data for one app id through an inner account client, sending auth, profile and
 * token-refresh requests through a shared AsyncDispatcher. Every public entry point gets a fresh
 * trace id, and login and refresh record start and end events on a trace chain before handing the
 * result to the caller. Each request first checks a cached AuthResponse and a per-API frequency
 * control, built once and stored in the matching API class's static cache, and may answer locally
 * without sending any request. getAccountTokenAsync decides between returning the cached token,
 * refreshing it and logging in again. getAccountToken wraps that flow in a blocking wait.
 */
package com.calnotec

import android.app.Activity
import android.content.Context

import androidx.annotation.WorkerThread

import com.platform.usercenter.account.ams.AcAccountConfig
import com.platform.usercenter.account.ams.AcAccountManager
import com.platform.usercenter.account.ams.apis.AcCallback
import com.platform.usercenter.account.ams.apis.beans.AcAccountToken
import com.platform.usercenter.account.ams.apis.beans.AcApiResponse
import com.platform.usercenter.account.ams.bean.AcLoginParam
import com.platform.usercenter.account.ams.ipc.AcAccountInfo
import com.platform.usercenter.account.ams.ipc.AcAuthLoginRequestBean
import com.platform.usercenter.account.ams.ipc.AuthResponse
import com.platform.usercenter.account.ams.ipc.IpcRequest
import com.platform.usercenter.account.ams.ipc.ResponseEnum
import com.platform.usercenter.account.ams.trace.AcChainManager
import com.platform.usercenter.account.ams.trace.TraceHelper
import com.platform.usercenter.common.util.AcEnvUtil
import com.platform.usercenter.common.util.AcLogUtil
import com.platform.usercenter.common.util.AcRequestHelper
import com.platform.usercenter.common.util.AcSubmitter
import com.platform.usercenter.common.util.AcThreadPoolUtils
import com.platform.usercenter.common.util.GsonUtil

import app.async.AsyncDispatcher
import foreground.AppStateMonitor

import java.lang.ref.WeakReference

/**
 * Both appId and mContext are read each time a request runs, so reassigning mContext affects
 * requests that have not started yet.
 */
class InnerAccountClient(val appId: String, var mContext: Context) : AccountClientBase(mContext) {
    /**
     * The dispatcher's timeout comes from this app's config, or the default when no config is
     * registered. getAccountToken reuses the same value as its blocking wait limit.
     */
    private val requestExecutor = AsyncDispatcher("AcInnerAccountClient", appId).apply {
        val config = AcAccountManager.getConfig(appId)
        setTimeout(config?.timeout ?: AcAccountConfig.DEFAULT_REQ_TIMEOUT)
    }
    /**
     * The API helpers are created on first use.
     */
    val authApi: AuthApi by lazy { AuthApi() }
    private val refreshTokenApi: RefreshTokenApi by lazy { RefreshTokenApi() }
    private val profileApi: GetProfileApi by lazy { GetProfileApi() }

    /**
     * Profile lookup. It answers early with ERROR_NOT_AUTH when no cached auth exists and with
     * GET_PROFILE_FREQUENTLY_ERROR when throttled. Otherwise it sends the request, and
     * ProfileRequestCallback passes the result on to onResponse.
     */
    override fun getAccountInfo(callback: AcCallback<AcApiResponse<AcAccountInfo>>) {
        val context = mContext
        // Pending trace chains are uploaded before the new request is queued.
        AcChainManager.uploadIfNeeded(context, AccountStore.getInstance(context))
        val traceId = TraceHelper.generateTraceId()
        // The dispatched block must reach innerCallback on every path. Each early return below
        // does this through onResponse, and the sent request does it through
        // ProfileRequestCallback.
        requestExecutor.executeAsync("REQUEST_ACCOUNT_INFO", traceId, callback) { innerCallback ->
            val appKey = AcAccountManager.getConfig(appId)?.appKey ?: ""
            val appContext = mContext
            val onResponse: (AcApiResponse<AcAccountInfo>) -> Unit = { res ->
                TraceLogger.log(StringBuilder().append("getAccountInfo response ").append(res.code).append(", appId: ")
                    .append(appId).append(", traceId: "), traceId, "AcInnerAccountClient")
                innerCallback.call(res)
            }
            // A profile request without a cached AuthResponse for this appId is refused locally,
            // before any frequency check counts it.
            if (AcRequestHelper.getCachedResponse(appContext, "AuthLocal", appId, AuthResponse::class.java, false, 16) as AuthResponse? == null) {
                AcLogUtil.e("AcGetProfileApi", "request error: auth token is null, traceId: $traceId")
                onResponse(AcApiResponse(ResponseEnum.ERROR_NOT_AUTH.code, ResponseEnum.ERROR_NOT_AUTH.remark))
                return@executeAsync
            }
            // The frequency control is stored in GetProfileApi's static field, so every client
            // instance and app id shares it. Only the key passed to checkFrequency separates apps.
            var cache = GetProfileApi.cache
            if (cache == null) {
                cache = ApiFrequencyControl.Builder(appContext, "profileApiControl").addStrategy("STRATEGY_ERROR").build()
                GetProfileApi.cache = cache
            }
            // A non-null result names the strategy that blocked the call. Only STRATEGY_ERROR is
            // registered here, so a block is always reported as an error.
            val strategy = cache.checkFrequency(appId + "_get_profile_api")
            if (strategy != null) {
                AcLogUtil.e("AcGetProfileApi", "request freq, interrupted by $strategy , traceId: $traceId")
                onResponse(AcApiResponse(ResponseEnum.GET_PROFILE_FREQUENTLY_ERROR.code, ResponseEnum.GET_PROFILE_FREQUENTLY_ERROR.remark))
                return@executeAsync
            }
            // Request type -1002 is sent with no payload, and the app is identified only through
            // bizAppId and bizAppKey on the basic info bean.
            val request = IpcRequest()
            request.setRequestType(-1002)
            val basicInfoBean = AcEnvUtil.getBasicInfo(appContext)
            basicInfoBean.bizAppId = appId
            basicInfoBean.bizAppKey = appKey
            AcRequestHelper.sendRequest(false, appContext, request, basicInfoBean, AcAccountInfo::class.java, traceId, false,
                ProfileRequestCallback(traceId, cache, appId, onResponse))
        }
    }

    /**
     * Blocking token getter. It refuses to run on the main thread, then waits up to the dispatcher
     * timeout for getAccountTokenAsync to deliver a result.
     */
    @WorkerThread
    override fun getAccountToken(): AcApiResponse<AcAccountToken> {
        if (AcThreadPoolUtils.isMainThread()) {
            AcLogUtil.e("AcInnerAccountClient", "getAccountToken error: main thread")
            return AcApiResponse(ResponseEnum.GET_TOKEN_IN_MAIN_ERROR.code, ResponseEnum.GET_TOKEN_IN_MAIN_ERROR.remark, null)
        }
        // The submitter hands the async result back to this waiting thread. If runWithTimeout
        // yields null, the caller gets ERROR_UNKNOWN_INNER_ERROR instead.
        val response = AcThreadPoolUtils.runWithTimeout(requestExecutor.getTimeout()) { submitter: AcSubmitter<AcApiResponse<AcAccountToken>> ->
            getAccountTokenAsync(object : AcCallback<AcApiResponse<AcAccountToken>> {
                override fun call(response: AcApiResponse<AcAccountToken>) {
                    submitter.submit(response)
                }
            })
        } ?: AcApiResponse(ResponseEnum.ERROR_UNKNOWN_INNER_ERROR.code, ResponseEnum.ERROR_UNKNOWN_INNER_ERROR.remark)
        TraceLogger.log(StringBuilderUtil.start("getAccountToken response on thread: ").append(Thread.currentThread().id)
            .append(", code: ").append(response.code).append(", appId: "), appId, "AcInnerAccountClient")
        // The trace upload runs after the wait, so it never delays the token result.
        val context = mContext
        AcChainManager.uploadIfNeeded(context, AccountStore.getInstance(context))
        return response
    }

    /**
     * Chooses between login, clearing the cache, refreshing and the cached token, based on login
     * status, the cached token and its expiry times. Every non-success result from login or
     * refresh is turned into ERROR_NOT_AUTH by tokenCallback, so callers see only a success or
     * ERROR_NOT_AUTH.
     */
    override fun getAccountTokenAsync(callback: AcCallback<AcApiResponse<AcAccountToken>>) {
        val loginStatus = AccountStatus.getLoginStatus(mContext)
        val cacheToken = authApi.getCachedToken(mContext, appId)
        AcLogUtil.s("AcInnerAccountClient", StringBuilderUtil.start("getAccountTokenAsync cache ")
            .append(GsonUtil.toJson(cacheToken)).append(", appId: ").append(appId).toString())
        AcLogUtil.i("AcInnerAccountClient", "loginStatus $loginStatus, has cache? ${cacheToken.isSuccess()}")
        val tokenCallback = object : AcCallback<AcApiResponse<AcAccountToken>> {
            override fun call(response: AcApiResponse<AcAccountToken>) {
                AcLogUtil.s("AcInnerAccountClient", "getAccountTokenAsync callback ${GsonUtil.toJson(response)}, appId: $appId")
                AcLogUtil.i("AcInnerAccountClient", "getAccountTokenAsync callback code: ${response.code}, data is null? ${response.data == null}")
                if (response.isSuccess()) {
                    callback.call(response)
                    return
                }
                callback.call(AcApiResponse(ResponseEnum.ERROR_NOT_AUTH.code, ResponseEnum.ERROR_NOT_AUTH.remark))
            }
        }
        // The branches are tested in order. Status 1 with no usable cache starts a silent login.
        // Status 2 with a cached token clears the auth cache and reports ERROR_NOT_AUTH. Having no
        // cached token reports ERROR_NOT_AUTH. An account change clears the cache and logs in.
        // Only a valid cached token reaches the expiry checks.
        if (loginStatus == 1 && !cacheToken.isSuccess()) {
            AcLogUtil.i("AcInnerAccountClient", "getAccountTokenAsync to login")
            login(mContext, false, tokenCallback)
        } else if (loginStatus == 2 && cacheToken.isSuccess() && cacheToken.data != null) {
            AcLogUtil.i("AcInnerAccountClient", "getAccountTokenAsync， ac logout, clear")
            AcRequestHelper.clearAuthCache(mContext)
            callback.call(AcApiResponse(ResponseEnum.ERROR_NOT_AUTH.code, ResponseEnum.ERROR_NOT_AUTH.remark))
        } else if (!cacheToken.isSuccess() || cacheToken.data == null) {
            AcLogUtil.i("AcInnerAccountClient", "getAccountTokenAsync no cache")
            callback.call(AcApiResponse(ResponseEnum.ERROR_NOT_AUTH.code, ResponseEnum.ERROR_NOT_AUTH.remark))
        } else if (AccountStatus.isAccountChanged(mContext)) {
            AcLogUtil.i("AcInnerAccountClient", "getAccountToken but account changed, clear authCache and login")
            AcRequestHelper.clearAuthCache(mContext)
            login(mContext, false, tokenCallback)
        } else {
            // Missing expiry fields count as 0. The expiry values are compared with
            // System.currentTimeMillis, so they are treated as milliseconds, while the advance
            // values are seconds.
            val authResponse = cacheToken.data
            val refreshTokenExp = authResponse?.refreshTokenExp ?: 0L
            val refreshTokenRfAdv = authResponse?.refreshTokenRfAdv ?: 0L
            val accessTokenExp = authResponse?.accessTokenExp ?: 0L
            val accessTokenRfAdv = authResponse?.accessTokenRfAdv ?: 0L
            // Each token is renewed the given number of seconds before it expires.
            val refreshTokenGap = refreshTokenExp - refreshTokenRfAdv * 1000L
            // Example: accessTokenExp 10,000,000 with accessTokenRfAdv 300 gives a gap of
            // 10,000,000 - 300,000 = 9,700,000, so a refresh starts once now reaches 9,700,000.
            val accessTokenGap = accessTokenExp - accessTokenRfAdv * 1000L
            // A negative gap, for example exp 0 with an advance of 5 giving -5000, skips renewal
            // and returns the cached token unchanged. When both expiry values and both advance
            // values are 0, neither gap is negative, so the next branch refreshes.
            if (refreshTokenGap < 0L || accessTokenGap < 0L) {
                AcLogUtil.i("AcInnerAccountClient", "getAccountTokenAsync expTime is null, return")
                callback.call(convertToAccountToken(cacheToken))
            } else if (refreshTokenExp == 0L && accessTokenExp == 0L) {
                AcLogUtil.i("AcInnerAccountClient", "getAccountTokenAsync refreshTokenExp=0 ,  to refresh")
                refreshAccessToken(mContext, false, tokenCallback)
            } else {
                // The refresh-token check comes first. Once the refresh token is due, a refresh
                // would be pointless, so the client logs in again. Otherwise an access token that
                // is due is refreshed.
                val now = System.currentTimeMillis()
                AcLogUtil.d("AcInnerAccountClient", "now $now, refreshTokenGap $refreshTokenGap, accessTokenGap $accessTokenGap")
                if (now >= refreshTokenGap) {
                    AcLogUtil.i("AcInnerAccountClient", "getAccountTokenAsync rf exp, to login")
                    login(mContext, false, tokenCallback)
                } else if (now >= accessTokenGap) {
                    AcLogUtil.i("AcInnerAccountClient", "getAccountTokenAsync ac exp, to refresh")
                    refreshAccessToken(mContext, false, tokenCallback)
                } else {
                    AcLogUtil.i("AcInnerAccountClient", "getAccountTokenAsync callback finish")
                    callback.call(convertToAccountToken(cacheToken))
                }
            }
        }
    }

    /**
     * Returns the account id from the cached AuthResponse. The result is ERROR_NOT_AUTH when
     * nothing is cached and PARSE_ID_ERROR when no id can be obtained.
     */
    override fun getId(): AcApiResponse<String> {
        val ret: AcApiResponse<String>
        val context = mContext
        val appId = appId
        val authToken = AcRequestHelper.getCachedResponse(context, "AuthLocal", appId, AuthResponse::class.java, false, 16) as AuthResponse?
        if (authToken != null) {
            // The cached id is updated only when the id is empty and needsIdRefresh agrees.
            if (authToken.id.isNullOrEmpty() && AcRequestHelper.needsIdRefresh(authToken)) {
                AcRequestHelper.updateCachedId(context, authToken, appId)
            }
            // The id is read again after the update attempt. The result is a success only if
            // authToken.id is non-empty at this point.
            if (!authToken.id.isNullOrEmpty()) {
                ret = AcApiResponse(ResponseEnum.SUCCESS.code, data = authToken.id)
            } else {
                AcLogUtil.e("AcGetProfileApi", "parse token to id error. id is null!")
                ret = AcApiResponse(ResponseEnum.PARSE_ID_ERROR.code, ResponseEnum.PARSE_ID_ERROR.remark)
            }
        } else {
            AcLogUtil.e("AcGetProfileApi", "Can't get id for it didn't auth login")
            ret = AcApiResponse(ResponseEnum.ERROR_NOT_AUTH.code, ResponseEnum.ERROR_NOT_AUTH.remark)
        }
        TraceLogger.log(StringBuilderUtil.start("getId response on ").append(Thread.currentThread().id)
            .append(", code: ").append(ret.code).append(", appId: "), this.appId, "AcInnerAccountClient")
        return ret
    }

    /**
     * Reports whether a cached token exists for this appId. Status 2 or an account change clears
     * the auth cache first, so later calls also find nothing.
     */
    override fun isTokenExist(): Boolean {
        val loginStatus = AccountStatus.getLoginStatus(mContext)
        if (loginStatus == 2) {
            AcLogUtil.i("AcInnerAccountClient", "isTokenExist， ac logout, clear")
            AcRequestHelper.clearAuthCache(mContext)
            return false
        } else if (AccountStatus.isAccountChanged(mContext)) {
            AcLogUtil.i("AcInnerAccountClient", "isTokenExist， ac changed, clear")
            AcRequestHelper.clearAuthCache(mContext)
            return false
        } else {
            // Only the presence of data counts here; expiry times are not checked.
            val cacheToken = authApi.getCachedToken(mContext, appId)
            val exist = cacheToken.data != null
            AcLogUtil.i("AcInnerAccountClient", "isTokenExist $exist")
            return exist
        }
    }

    /**
     * A plain login is loginWithParam with a null param.
     */
    override fun login(context: Context, isShowPage: Boolean, callback: AcCallback<AcApiResponse<AcAccountToken>>) {
        AcLogUtil.i("AcInnerAccountClient", "common login")
        loginWithParam(context, isShowPage, null, callback)
    }

    /**
     * Login flow. It records a start event on a new trace chain, throttles through AuthApi's
     * shared frequency control, then sends the auth request. loginCallback closes the chain and
     * updates the upload state before handing the result to the caller.
     */
    override fun loginWithParam(context: Context, isShowPage: Boolean, param: AcLoginParam?, callback: AcCallback<AcApiResponse<AcAccountToken>>) {
        AcLogUtil.i("AcInnerAccountClient", "loginWithParam request == $param")
        val start = System.currentTimeMillis()
        val traceId = TraceHelper.generateTraceId()
        val config = AcAccountManager.getConfig(appId)
        val chain = AcChainManager.getOrCreateChain(traceId, appId)
        // The upload state is updated with a failure flag that is true for any non-success
        // response.
        val loginCallback = object : AcCallback<AcApiResponse<AcAccountToken>> {
            override fun call(response: AcApiResponse<AcAccountToken>) {
                chain.add(mContext, TraceHelper.buildResultParams(appId, config?.appKey ?: "", response.code, response.msg),
                    System.currentTimeMillis(), System.currentTimeMillis(), "AcInnerAccountClient_login_response", "end",
                    null, TraceHelper.tokenToMap(response.data).toString(), response.isSuccess())
                val appContext = mContext
                AcChainManager.updateUploadState(appContext, AccountStore.getInstance(appContext), traceId, !response.isSuccess())
                callback.call(response)
            }
        }
        chain.add(mContext, TraceHelper.buildTraceParams(appId, config?.appKey ?: ""), start, System.currentTimeMillis(),
            "AcInnerAccountClient_login", "start", mapOf("isShowPage" to isShowPage.toString()).toString(), null)
        // The dispatcher key differs between Activity and non-Activity contexts
        // ("REQUEST_AUTH_SIGN_IN_1" versus "REQUEST_AUTH_SIGN_IN_0"), so the two kinds of login
        // request are queued under separate names.
        val requestKey = StringBuilderUtil.start("REQUEST_AUTH_SIGN_IN_").append(if (context is Activity) "1" else "0").toString()
        requestExecutor.executeAsync(requestKey, traceId, loginCallback) { innerCallback ->
            val contextRef = WeakReference(context)
            val authApi = authApi
            val appContext = mContext
            val configAppId = config?.appId ?: ""
            val configAppKey = config?.appKey ?: ""
            val onResponse: (AcApiResponse<AuthResponse>) -> Unit = { res ->
                TraceLogger.log(StringBuilder().append("login response ").append(res.code).append(", appId: ").append(appId)
                    .append(", traceId: "), traceId, "AcInnerAccountClient")
                innerCallback.call(convertToAccountToken(res))
            }
            // Both strategies are registered: a block by STRATEGY_SUCCESS serves the cached token,
            // and any other block reports AUTH_CALLED_FREQUENTLY_ERROR.
            var cache = AuthApi.cache
            if (cache == null) {
                cache = ApiFrequencyControl.Builder(appContext, "authApiControl").addStrategy("STRATEGY_SUCCESS").addStrategy("STRATEGY_ERROR").build()
                AuthApi.cache = cache
            }
            // The throttle key uses the configured appId, which is an empty string when no config
            // exists.
            val strategy = cache.checkFrequency(configAppId + "_auth_api")
            if (strategy != null) {
                AcLogUtil.e("AcAuthApi", "request freq, interrupted by $strategy , traceId: $traceId")
                if (strategy == "STRATEGY_SUCCESS") {
                    onResponse(authApi.getCachedToken(appContext, configAppId))
                    return@executeAsync
                }
                onResponse(AcApiResponse(ResponseEnum.AUTH_CALLED_FREQUENTLY_ERROR.code, ResponseEnum.AUTH_CALLED_FREQUENTLY_ERROR.remark))
                return@executeAsync
            }
            val requestStart = System.currentTimeMillis()
            val isForeground = AppStateMonitor.getInstance().isForeground()
            // The payload carries the foreground state and isShowPage, and the optional login
            // param is passed through as given.
            val json = GsonUtil.toJson(AcAuthLoginRequestBean(configAppId, configAppKey, isForeground, isShowPage, null, null, param))
            val request = IpcRequest()
            request.setRequestType(-1001)
            request.setPayload(json)
            request.setSessionId(traceId)
            TraceLogger.log(StringBuilder().append("request by isShowPage: ").append(isShowPage).append(", isForeground: ")
                .append(isForeground).append(", traceId: "), traceId, "AcAuthApi")
            val paramsMap = TraceHelper.buildTraceParams(configAppId, configAppKey)
            AcChainManager.addTraceLog(traceId, appContext, paramsMap, requestStart, System.currentTimeMillis(), "AcAuthApi_request",
                null, mapOf("isShowPage" to isShowPage, "isForeground" to isForeground).toString(), null)
            val basicInfoBean = AcEnvUtil.getBasicInfo(appContext)
            basicInfoBean.bizAppId = configAppId
            basicInfoBean.bizAppKey = configAppKey
            // AuthCallbackHandler receives the shared frequency control along with the app
            // identifiers, and finishes through onResponse, which converts the AuthResponse to an
            // AcAccountToken.
            AcRequestHelper.sendAuthRequest(true, appContext, contextRef, request, basicInfoBean, AuthResponse::class.java, traceId, true,
                AuthCallbackHandler(traceId, appContext, configAppId, configAppKey, cache, onResponse))
        }
    }

    /**
     * The public refresh path passes true, so the session client's token is refreshed too.
     * getAccountTokenAsync passes false.
     */
    override fun refreshToken(callback: AcCallback<AcApiResponse<AcAccountToken>>) {
        refreshAccessToken(mContext, true, callback)
    }

    /**
     * Refreshes the access token from the cached AuthResponse. It follows the same trace-chain
     * pattern as login, and its result reaches the caller through refreshCallback.
     */
    fun refreshAccessToken(context: Context, isRefreshOldToken: Boolean, callback: AcCallback<AcApiResponse<AcAccountToken>>) {
        val traceId = TraceHelper.generateTraceId()
        val config = AcAccountManager.getConfig(appId)
        val chain = AcChainManager.getOrCreateChain(traceId, appId)
        val start = System.currentTimeMillis()
        val refreshCallback = object : AcCallback<AcApiResponse<AcAccountToken>> {
            override fun call(response: AcApiResponse<AcAccountToken>) {
                chain.add(context, TraceHelper.buildResultParams(appId, config?.appKey ?: "", response.code, response.msg),
                    System.currentTimeMillis(), System.currentTimeMillis(), "AcInnerAccountClient_refreshToken_response",
                    "end", null, TraceHelper.tokenToMap(response.data).toString(), response.isSuccess())
                val appContext = mContext
                AcChainManager.updateUploadState(appContext, AccountStore.getInstance(appContext), traceId, !response.isSuccess())
                callback.call(response)
            }
        }
        chain.add(context, TraceHelper.buildTraceParams(appId, config?.appKey ?: ""), start, System.currentTimeMillis(),
            "AcInnerAccountClient_refreshToken", "start", null, null)
        // The work inside this block follows the same order as login: a missing cache gives
        // ERROR_NOT_AUTH, then the frequency check runs, then the request is sent.
        requestExecutor.executeAsync("REQUEST_REFRESH_TOKEN", traceId, refreshCallback) { innerCallback ->
            val refreshTokenApi = refreshTokenApi
            val configAppId = config?.appId ?: ""
            val configAppKey = config?.appKey ?: ""
            val onResponse: (AcApiResponse<AuthResponse>) -> Unit = { res ->
                TraceLogger.log(StringBuilder().append("refreshToken response ").append(res.code).append(", appId: ")
                    .append(appId).append(", traceId: "), traceId, "AcInnerAccountClient")
                innerCallback.call(convertToAccountToken(res))
            }
            // A refresh needs the cached AuthResponse, because it supplies the token being
            // refreshed and the fallback returned when throttled.
            val response = AcRequestHelper.getCachedResponse(context, "AuthLocal", configAppId, AuthResponse::class.java, false, 16) as AuthResponse?
            if (response == null) {
                AcLogUtil.e("AcRefreshTokenApi", "request error: auth token is null, traceId: $traceId")
                onResponse(AcApiResponse(ResponseEnum.ERROR_NOT_AUTH.code, ResponseEnum.ERROR_NOT_AUTH.remark))
                return@executeAsync
            }
            var cache = RefreshTokenApi.cache
            if (cache == null) {
                cache = ApiFrequencyControl.Builder(context, "refreshApiControl").addStrategy("STRATEGY_SUCCESS").addStrategy("STRATEGY_ERROR").build()
                RefreshTokenApi.cache = cache
            }
            val strategy = cache.checkFrequency(configAppId + "_refresh_token_api")
            if (strategy != null) {
                AcLogUtil.e("AcRefreshTokenApi", "request freq, interrupted by $strategy , traceId: $traceId")
                // A block by STRATEGY_SUCCESS answers SUCCESS with the still-cached AuthResponse
                // and the message "request frequently". Any other block answers
                // REFRESH_FREQUENTLY_ERROR.
                if (strategy == "STRATEGY_SUCCESS") {
                    onResponse(AcApiResponse(ResponseEnum.SUCCESS.code, "request frequently", response))
                    return@executeAsync
                }
                onResponse(AcApiResponse(ResponseEnum.REFRESH_FREQUENTLY_ERROR.code, ResponseEnum.REFRESH_FREQUENTLY_ERROR.remark))
                return@executeAsync
            }
            refreshTokenApi.refresh(context, response, configAppId, configAppKey, traceId,
                RefreshRequestCallback(traceId, context, configAppId, cache, onResponse))
            // The session client's refresh is issued after the refresh call, whatever that call's
            // result turns out to be.
            if (isRefreshOldToken) {
                SessionHelper.getClient(context).refreshToken(RefreshTokenCallback())
            }
        }
    }

    /**
     * A success response must carry data, because the !! accesses throw otherwise. A null id
     * becomes an empty string.
     */
    fun convertToAccountToken(response: AcApiResponse<AuthResponse>): AcApiResponse<AcAccountToken> {
        if (response.isSuccess()) {
            val accessToken = response.data!!.accessToken
            val deviceId = response.data!!.deviceId
            val id = response.data!!.id ?: ""
            val brand = response.data!!.brand
            val country = response.data!!.country
            val idc = response.data!!.idc
            return AcApiResponse(response.code, data = AcAccountToken(accessToken, deviceId, id, brand, country, idc))
        }
        // A failure keeps its code and message and drops any data.
        return AcApiResponse(response.code, response.msg)
    }
}
