/*
 * Implements AccountApi for guest mode by refusing every operation. Each callback-based method
 * invokes its callback at once with an ERROR_GUEST_MODE response built from that enum's code and
 * remark. Each synchronous method returns the same response, and the boolean queries return false.
 * Every method except switchEnv logs its name under the AcGuestClient tag. No state is kept, so
 * any instance behaves the same as any other.
 */
package com.calnotec

import android.content.Context
import client.AccountApi
import com.platform.usercenter.account.ams.apis.AcCallback
import com.platform.usercenter.account.ams.apis.beans.AcAccountToken
import com.platform.usercenter.account.ams.apis.beans.AcApiResponse
import com.platform.usercenter.account.ams.bean.AcLoginParam
import com.platform.usercenter.account.ams.ipc.AcAccountInfo
import com.platform.usercenter.account.ams.ipc.ResponseEnum
import com.platform.usercenter.common.util.AcLogUtil

private const val TAG = "AcGuestClient"

class GuestClient : AccountApi {

    /**
     * The callback runs before this method returns, on the caller's thread, so callers must not
     * expect it to fire later.
     */
    override fun getAccountInfo(callback: AcCallback<AcApiResponse<AcAccountInfo>>) {
        AcLogUtil.i(TAG, "getAccountInfo")
        val response = ResponseEnum.ERROR_GUEST_MODE
        callback.call(AcApiResponse(response.code, response.remark))
    }

    /**
     * The response is built only from the error code and remark, so callers should branch on the
     * code rather than look for a token.
     */
    override fun getAccountToken(): AcApiResponse<AcAccountToken> {
        AcLogUtil.i(TAG, "getAccountToken")
        val response = ResponseEnum.ERROR_GUEST_MODE
        return AcApiResponse(response.code, response.remark)
    }

    override fun getAccountTokenAsync(callback: AcCallback<AcApiResponse<AcAccountToken>>) {
        AcLogUtil.i(TAG, "getAccountTokenAsync")
        val response = ResponseEnum.ERROR_GUEST_MODE
        callback.call(AcApiResponse(response.code, response.remark))
    }

    override fun getH5Token(callback: AcCallback<AcApiResponse<AcAccountToken>>) {
        AcLogUtil.i(TAG, "getH5Token")
        val response = ResponseEnum.ERROR_GUEST_MODE
        callback.call(AcApiResponse(response.code, response.remark))
    }

    override fun getId(): AcApiResponse<String> {
        AcLogUtil.i(TAG, "getId")
        val response = ResponseEnum.ERROR_GUEST_MODE
        return AcApiResponse(response.code, response.remark)
    }

    override fun getSdkToken(callback: AcCallback<AcApiResponse<AcAccountToken>>) {
        AcLogUtil.i(TAG, "getSdkToken")
        val response = ResponseEnum.ERROR_GUEST_MODE
        callback.call(AcApiResponse(response.code, response.remark))
    }

    /**
     * Answers false without consulting any storage, consistent with getAccountToken refusing.
     */
    override fun isTokenExist(): Boolean {
        AcLogUtil.i(TAG, "isTokenExist")
        return false
    }

    /**
     * Both context and qrLogin are ignored, and no login screen is started.
     */
    override fun login(context: Context, qrLogin: Boolean, callback: AcCallback<AcApiResponse<AcAccountToken>>) {
        AcLogUtil.i(TAG, "login")
        val response = ResponseEnum.ERROR_GUEST_MODE
        callback.call(AcApiResponse(response.code, response.remark))
    }

    /**
     * Ignores both arguments and returns false without logging.
     */
    override fun switchEnv(code: Int, update: Boolean?): Boolean = false


    override fun loginWithParam(
        context: Context,
        qrLogin: Boolean,
        param: AcLoginParam?,
        callback: AcCallback<AcApiResponse<AcAccountToken>>
    ) {
        // The logged label is loginWithRequest, so search the logs for that string when tracing
        // this method.
        AcLogUtil.i(TAG, "loginWithRequest")
        val response = ResponseEnum.ERROR_GUEST_MODE
        callback.call(AcApiResponse(response.code, response.remark))
    }

    override fun refreshToken(callback: AcCallback<AcApiResponse<AcAccountToken>>) {
        AcLogUtil.i(TAG, "refreshToken")
        val response = ResponseEnum.ERROR_GUEST_MODE
        callback.call(AcApiResponse(response.code, response.remark))
    }
}
