/*
 * Runs network requests through NetworkServices and delivers the result either to a suspended
 * coroutine or to a LiveData. Both entry points wrap the request in a CommonOsTransaction built
 * from the given context. Each hands that transaction to NetworkServices.execute with no tag and
 * one of the nested ResultCallback adapters. The adapters turn the transaction's success or
 * failure into an OsNetCommonResponse, so a failure arrives as a failed response value rather than
 * as an exception.
 */
package app.network4

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import app.util6.AppContextProvider

import com.nearme.transaction.ResultCallback

import com.nearme.network.request.IRequest
import com.cyvonia.network.core.CommonOsTransaction
import com.cyvonia.network.response.ErrorResponse
import com.cyvonia.network.response.OsNetCommonResponse

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

object NetworkApi {

    const val TAG = "NetworkApi"

    /**
     * 使用协程发送网络请求，在协程中使用，若发生异常，请由调用者自己进行处理.
     * @param request 网络请求
     * @param context 请传递 uiContext，不传递时会使用默认的 applicationContext
     */
    suspend fun <T> requestSuspend(
        request: IRequest,
        context: Context? = AppContextProvider.getContext()
    ): OsNetCommonResponse<T> {
        // The coroutine stays suspended until the callback resumes it; a continuation may be
        // resumed only once, so the transaction must report exactly one outcome.
        return suspendCancellableCoroutine { continuation ->
            val callback = ContinuationCallback<T>(continuation)
            val transaction = CommonOsTransaction<T>(context, request)
            NetworkServices.execute(transaction, null, callback)
        }
    }

    /**
     * 使用 LiveData 发送网络请求，
     * 请在观察者当调用 getSuccessValue、getError 等方法时使用 try-catch 或者自行根据类型进行判断
     * @param request 网络请求
     * @param context 请传递 uiContext，不传递时会使用默认的 applicationContext
     */
    fun <T> requestLiveData(
        request: IRequest,
        context: Context? = AppContextProvider.getContext()
    ): LiveData<OsNetCommonResponse<T>> {
        // A new LiveData is created for each call and returned at once, before the request
        // finishes; observers see a value only after a callback posts it.
        val liveData = MutableLiveData<OsNetCommonResponse<T>>()
        val callback = LiveDataCallback<T>(liveData)
        val transaction = CommonOsTransaction<T>(context, request)
        NetworkServices.execute(transaction, null, callback)
        return liveData
    }

    /**
     * This adapts ResultCallback to a suspended coroutine: onTransactionFailed is the failure
     * path and onTransactionSuccess the success path.
     */
    class ContinuationCallback<T>(
        private val continuation: CancellableContinuation<OsNetCommonResponse<T>>
    ) : ResultCallback<T> {

        override fun onTransactionFailed(type: Int, id: Int, code: Any?, errorResponse: Any?) {
            // The failure resumes the coroutine normally with a failed response, so the awaiting
            // caller gets no exception from this path; a null code or errorResponse becomes the
            // text "null", because toString on a null Any? returns that string.
            continuation.resumeWith(
                kotlin.Result.success(
                    OsNetCommonResponse.createFail(
                        ErrorResponse(code.toString(), errorResponse.toString())
                    )
                )
            )
        }

        /**
         * The code is kept in string form next to the result, so a code of 200 becomes "200".
         */
        override fun onTransactionSuccess(type: Int, id: Int, code: Any?, result: T) {
            continuation.resumeWith(
                kotlin.Result.success(
                    OsNetCommonResponse.createSuccess(
                        result,
                        code.toString()
                    )
                )
            )
        }
    }

    class LiveDataCallback<T>(private val data: MutableLiveData<OsNetCommonResponse<T>>) :
        ResultCallback<T> {

        override fun onTransactionFailed(type: Int, id: Int, code: Any?, errorResponse: Any?) {
            // postValue lets the callback run on any thread and hands the value to the main
            // thread; if several values are posted before it is dispatched, only the last one is
            // delivered.
            data.postValue(
                OsNetCommonResponse.createFail(
                    ErrorResponse(
                        code.toString(),
                        errorResponse.toString()
                    )
                )
            )
        }

        override fun onTransactionSuccess(type: Int, id: Int, code: Any?, result: T) {
            data.postValue(OsNetCommonResponse.createSuccess(result, code.toString()))
        }
    }
}
