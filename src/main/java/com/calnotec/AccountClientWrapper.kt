/*
 * Implements AsyncAccountClient by choosing a delegate on each call and forwarding the call to it.
 * A guest, as reported by either account manager, gets a lazily built GuestClient. A non-guest
 * with a provider found by BinderProvider gets a lazily built InnerAccountClient. Otherwise the
 * call goes to the SessionHelper client, once the OP agent step has succeeded. Every public method
 * goes through withClient with an error lambda and a forwarding lambda, and the agent field is the
 * only state kept across calls.
 */
package com.calnotec

import android.content.Context
import android.os.Build
import android.text.TextUtils
import async.AsyncAccountClient
import app.sysprops.RegionConfig
import com.heytap.usercenter.accountsdk.AccountAgent
import com.heytap.usercenter.accountsdk.AccountAgentInterface
import com.platform.usercenter.account.ams.AcAccountConfig
import com.platform.usercenter.account.ams.AcAccountManager
import com.platform.usercenter.account.ams.apis.AcCallback
import com.platform.usercenter.account.ams.apis.beans.AcAccountToken
import com.platform.usercenter.account.ams.apis.beans.AcApiResponse
import com.platform.usercenter.account.ams.bean.AcLoginParam
import com.platform.usercenter.account.ams.ipc.AcAccountInfo
import com.platform.usercenter.account.ams.ipc.ResponseEnum
import com.platform.usercenter.common.constants.AcConstants
import com.platform.usercenter.common.util.AcLogUtil
import java.util.Locale

/**
 * Routes account calls to the guest client for guests and to a real account client otherwise.
 */
class AccountClientWrapper(private val appId: String, private var mContext: Context) :
    AsyncAccountClient {

    /**
     * Built only on first use, so no InnerAccountClient exists while the user is a guest or no
     * provider is found.
     */
    private val loggedInClient = lazy {
        InnerAccountClient(appId, mContext)
    }

    /**
     * guest client. see [GuestClient]
     */
    private val guestClient = lazy {
        GuestClient()
    }

    /**
     * Runs [onClient] with the client for the current account state,
     * or [onError] if the OP agent could not be created.
     */
    private fun withClient(onError: (Int, String) -> Unit, onClient: (AsyncAccountClient) -> Unit) {
        // Guest state from either source is checked first, so a guest never reaches the provider
        // check or the OP agent setup.
        if (AcAccountManager.isGuest() || AccountAgent.isGuest(null)) {
            onClient(guestClient.value)
        } else {
            if (BinderProvider.isProviderExist(mContext)) {
                onClient(loggedInClient.value)
            } else {
                // When this fails, initOpAgent has already called onError, so returning here means
                // onClient never runs for this call.
                if (!initOpAgent(onError)) {
                    return
                }
                val config = AcAccountManager.getConfig(appId)
                // The timeout is reapplied on every call from the config for appId, and falls back
                // to DEFAULT_REQ_TIMEOUT when getConfig returns null or has no timeout.
                SessionHelper.clientFor(mContext).timeoutConfig
                    .setTimeout(config?.timeout ?: AcAccountConfig.DEFAULT_REQ_TIMEOUT)
                onClient(SessionHelper.clientFor(mContext))
            }
        }
    }

    /**
     * Async methods report an agent failure through the same callback as a normal result, wrapped
     * as AcApiResponse(errno, msg).
     */
    override fun getAccountInfo(callback: AcCallback<AcApiResponse<AcAccountInfo>>) {
        withClient({ errno, msg ->
            callback.call(AcApiResponse(errno, msg))
        }) {
            it.getAccountInfo(callback)
        }
    }

    override fun getAccountToken(): AcApiResponse<AcAccountToken> {
        // withClient runs its lambdas in the calling thread, so whichever lambda assigns response
        // has done so before the return below.
        var response: AcApiResponse<AcAccountToken> =
            AcApiResponse(
                ResponseEnum.ERROR_UNKNOWN_CLIENT_ERROR.code,
                ResponseEnum.ERROR_UNKNOWN_CLIENT_ERROR.remark
            )
        withClient({ errno, msg ->
            response = AcApiResponse(errno, msg)
        }) {
            response = it.getAccountToken()
        }
        return response
    }

    override fun getAccountTokenAsync(callback: AcCallback<AcApiResponse<AcAccountToken>>) {
        withClient({ errno, msg ->
            callback.call(AcApiResponse(errno, msg))
        }) {
            it.getAccountTokenAsync(callback)
        }
    }

    override fun getH5Token(callback: AcCallback<AcApiResponse<AcAccountToken>>) {
        withClient({ errno, msg ->
            callback.call(AcApiResponse(errno, msg))
        }) {
            it.getH5Token(callback)
        }
    }

    /**
     * Works the same way as getAccountToken, with the result overwritten by whichever lambda runs.
     */
    override fun getId(): AcApiResponse<String> {
        var response: AcApiResponse<String> =
            AcApiResponse(
                ResponseEnum.ERROR_UNKNOWN_CLIENT_ERROR.code,
                ResponseEnum.ERROR_UNKNOWN_CLIENT_ERROR.remark
            )
        withClient({ errno, msg ->
            response = AcApiResponse(errno, msg)
        }) {
            response = it.getId()
        }
        return response
    }

    override fun getSdkToken(callback: AcCallback<AcApiResponse<AcAccountToken>>) {
        withClient({ errno, msg ->
            callback.call(AcApiResponse(errno, msg))
        }) {
            it.getSdkToken(callback)
        }
    }

    override fun isTokenExist(): Boolean {
        var exists = false
        // An agent failure reports false, the same answer as a missing token.
        withClient({ _, _ -> exists = false }) {
            exists = it.isTokenExist
        }
        return exists
    }

    override fun login(context: Context, isShowPage: Boolean, callback: AcCallback<AcApiResponse<AcAccountToken>>) {
        withClient({ errno, msg ->
            callback.call(AcApiResponse(errno, msg))
        }) {
            it.login(context, isShowPage, callback)
        }
    }

    override fun loginWithParam(
        context: Context,
        isShowPage: Boolean,
        request: AcLoginParam?,
        callback: AcCallback<AcApiResponse<AcAccountToken>>
    ) {
        withClient({ errno, msg ->
            callback.call(AcApiResponse(errno, msg))
        }) {
            it.loginWithParam(context, isShowPage, request, callback)
        }
    }

    override fun refreshToken(callback: AcCallback<AcApiResponse<AcAccountToken>>) {
        withClient({ errno, msg ->
            callback.call(AcApiResponse(errno, msg))
        }) {
            it.refreshToken(callback)
        }
    }

    override fun switchEnv(env: Int, isOpOverSea: Boolean?): Boolean {
        var response = false
        // Agent errors are ignored here, so the result stays false when the OP agent cannot be
        // created.
        withClient({ _, _ -> }) {
            response = it.switchEnv(env, isOpOverSea)
        }
        return response
    }

    /**
     * Assigned only in initOpAgent. While it stays null, the OP checks rerun on every non-guest
     * call without a provider. On a non-OP device it stays null, and initOpAgent returns true each
     * time.
     */
    private var agent: AccountAgentInterface? = null

    /**
     * Registers the OP account agent once on OP devices with the OP account app.
     * Returns false after calling [onError] if the agent could not be created.
     */
    private fun initOpAgent(onError: (Int, String) -> Unit): Boolean {
        if (agent == null) {
            // the device brand is recognized by the MD5 hash of its upper-case name
            val brand = Build.BRAND
            // Any exception from the brand check counts as a non-OP device rather than failing the
            // call.
            val isOpDevice = try {
                TextUtils.equals(
                    "5836b6c1f251363d1ebc8e1c2e1fb9b9",
                    com.platform.usercenter.common.util.g.b(brand.uppercase(Locale.getDefault()))
                )
            } catch (e: Throwable) {
                AcLogUtil.e("AcApkUtils", "isOpDevice failed $e")
                false
            }
            // If either condition fails, the method returns true with no agent, and the caller
            // goes on to the SessionHelper client.
            if (isOpDevice && PackageUtils.isPackageInstalled(mContext, AcConstants.PACKAGE_NAME_OPS_ACCOUNT)) {
                AcLogUtil.i("AcClientWrapper", "try to init opAgent")
                val isHt = AcAccountManager.getConfig(appId)?.isOpHeytap ?: false
                RegionConfig.init(mContext)
                AcLogUtil.i("AcClientWrapper", "initOpAgent，try to initial opAgent, isHt? $isHt")
                try {
                    // When overseas mode is off and isHt is false, the own-account wrapper is
                    // loaded with its no-arg constructor. Any other case loads the other wrapper
                    // and passes !isHt, so overseas mode with isHt false passes true.
                    val aai = if (!RegionConfig.overseasMode && !isHt) {
                        AcLogUtil.i("AcClientWrapper", "initOpAgent，try to init opOwn")
                        Class.forName("com.heytap.opsdk.OPOwnAccountAgentWrapper").newInstance()
                    } else {
                        AcLogUtil.i("AcClientWrapper", "initOpAgent，try to init opAccount")
                        Class.forName("com.heytap.OPAccountAgentWrapper")
                            .getConstructor(java.lang.Boolean.TYPE).newInstance(!isHt)
                    }
                    // The cast and the registration share the try block, so a wrapper class that
                    // is missing or not an AccountAgentInterface ends in ERROR_GET_OP_AGENT_ERROR.
                    // agent is assigned before register, so if register throws, later calls skip
                    // this setup.
                    agent = aai as AccountAgentInterface
                    AccountAgent.register(mContext, aai)
                } catch (e: Throwable) {
                    AcLogUtil.e("AcClientWrapper", "find opAgent error! $e")
                    onError(
                        ResponseEnum.ERROR_GET_OP_AGENT_ERROR.code,
                        ResponseEnum.ERROR_GET_OP_AGENT_ERROR.remark
                    )
                    return false
                }
            }
        }
        return true
    }
}
