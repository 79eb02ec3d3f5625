/*
 * Runs one IRequest as a high-priority NetTransaction and sends its outcome to a single
 * ResultCallback listener. Success and failure reach the listener only while the transaction is
 * not canceled. An ErrorResponse goes to ErrorListener.notifyErrorResponse when the listener is an
 * ErrorListener, and otherwise becomes a failure carrying the response's code and message. Account
 * errors drive a bounded retry that resets network config and refreshes account state. A retry
 * after login waits for one user-info update, then either refreshes or gives up.
 */
package com.cyvonia.network.core

import account.session.AccountService
import android.content.Context
import android.util.Log
import com.nearme.transaction.ResultCallback
import com.nearme.network.request.IRequest
import com.nearme.transaction.BaseTransaction
import com.cyvonia.network.R
import com.cyvonia.network.response.ErrorResponse
import eventbus.EventBus
import app.event.LoginFacade
import app.network4.NetworkConfigImpl
import app.net.header.NoNetworkUtil
import app.util2.AppUtils
import androidx.lifecycle.Observer

class CommonOsTransaction<T> constructor(
    context: Context?, request: IRequest
) : NetTransaction<T>(
    context, 1000, BaseTransaction.Priority.HIGH
) {
    private var listener: ResultCallback<T>? = null
    private val tag = "CommonOsTransaction"
    private var request: IRequest? = null

    private var retryCount = 0

    init {
        // Writes into a map shared by all NetTransaction instances, so each construction registers
        // the same two message resources for CODE_412 and CODE_400 again.
        NetTransaction.errorMsgResIds[NetTransaction.CODE_412] = R.string.common_network_fail_412
        NetTransaction.errorMsgResIds[NetTransaction.CODE_400] = R.string.comm_loading_failed_try_again_later
        this.request = request
    }

    override fun getRequest(): IRequest {
        // Only init assigns request, and it takes the non-null constructor argument, so this
        // assertion holds.
        return request!!
    }

    override fun notifyResult(result: T, resultCode: Any?) {
        // A canceled transaction or a missing listener drops the result silently.
        if (!isCanceled && listener != null) {
            listener?.onTransactionSuccess(what, serialId, resultCode, result)
        }
    }

    override fun setListener(listener: ResultCallback<T>?) {
        // Null clears the listener, so later notify calls do nothing.
        if (listener == null) {
            this.listener = null
        } else {
            this.listener = listener
        }
    }

    override fun onAccountError(error: ErrorResponse?) {
        // The count is kept per transaction. Once it exceeds MAX_RETRY_COUNT the error is reported
        // instead of refreshing config and account state again.
        retryCount++
        if (retryCount > NetTransaction.MAX_RETRY_COUNT) {
            // A null error past the limit is reported as CODE_NO_RESULT.
            if (error != null) {
                notifyError(error)
            } else {
                notifyFailure(NetTransaction.CODE_NO_RESULT, null)
            }
        } else {
            NetworkConfigImpl.reset()
            refreshAccountState()
        }
    }

    override fun onRetryAfterLogin() {
        // A null payload clears the session, reports CODE_NO_RESULT with the response message, and
        // posts the login-cancel event.
        val userInfo = LoginFacade.observeUserInfo(AppUtils.getAppContext())
        // observeForever has no lifecycle owner, so removing the observer on the first onChanged
        // is what limits it to exactly one emission.
        userInfo.observeForever(object : Observer<AccountService.Response2<AccountService.UserToken>?> {
            override fun onChanged(response: AccountService.Response2<AccountService.UserToken>?) {
                userInfo.removeObserver(this)
                if (response?.payload != null) {
                    refreshAccountState()
                } else {
                    LoginFacade.clearSession()
                    notifyFailure(NetTransaction.CODE_NO_RESULT, response?.message)
                    val evt = EventBus.getInstance().with("EVENT_ACCOUNT_FAIL_AND_LOGIN_CANCEL")
                    evt.post(true)
                }
            }
        })
    }


    override fun getDefaultCode(): Int {
        // The default code is the current network type as reported by NoNetworkUtil.
        return NoNetworkUtil.getNetworkType(AppUtils.getAppContext(), "")
    }

    override fun notifyFailure(resultCode: Any?, failedReason: Any?) {
        // Same rule as notifyResult: nothing is delivered once canceled or without a listener.
        if (!isCanceled && listener != null) {
            listener!!.onTransactionFailed(what, serialId, resultCode, failedReason)
        }
    }

    override fun getErrorMessage(statusCode: Int): String {
        return NoNetworkUtil.getErrorMessage(AppUtils.getAppContext(), statusCode)
    }

    @Suppress("UNCHECKED_CAST")
    override fun notifyError(errorResp: ErrorResponse) {
        // An ErrorListener gets the full ErrorResponse, but only while the transaction is not
        // canceled; any other listener gets notifyFailure with the response's code and msg, either
        // of which may be null.
        if(listener is ErrorListener<*>) {
            Log.d(tag, "notifyErrorRsp2")
            if (!isCanceled) {
                Log.d(tag, "notifyErrorRsp3")
                if(listener!=null) {
                    Log.d(tag, "notifyErrorRsp4")
                    (listener as ErrorListener<T>).notifyErrorResponse(what, serialId,
                        errorResp)
                }
            }
        }else{
            Log.d(tag, "notifyErrorRsp5 ")
            notifyFailure(errorResp.code, errorResp.msg)
        }
    }
}
