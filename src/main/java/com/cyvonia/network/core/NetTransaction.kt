/*
 * Runs one network request as a transaction and reports its outcome to the transaction's listener.
 * execute may deliver a cached response first and then the network response, and both go through
 * deliverResponse: successes go to notifyResult with source 2 for local cache and 1 for network,
 * and failures go to handleErrorResponse. handleErrorResponse sorts the error code against the
 * AccountService code sets and either reports it or posts a login, verify or wrap retry to the
 * main thread. A verify or wrap retry waits for a LiveData result from the top activity and, on
 * success, restarts this same object through refreshAccountState. The ticket and businessId caches
 * in AccountService are shared by all transactions.
 */
package com.cyvonia.network.core

import account.session.AccountService
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import app.component2.ComponentManager
import app.event.AccountFacade
import app.event.ComponentRouter
import app.event.LoginFacade
import app.network4.NetworkServices
import app.util2.AppUtils
import app.util2.StringUtils
import app.util6.Logger
import app.util6.NetworkUtil
import eventbus.EventBus
import com.nearme.network.INetRequestEngine
import com.nearme.network.exception.BaseDALException
import com.nearme.network.internal.NetWorkError
import com.nearme.network.request.IRequest
import com.nearme.transaction.BaseTransaction
import com.cyvonia.network.response.BaseOsNetResponse
import com.cyvonia.network.response.ErrorResponse

/**
 * A transaction wrapper for network request.
 */
abstract class NetTransaction<T>(context: Context?, val type: Int, priority: BaseTransaction.Priority) :
    BaseTransaction<T>(context, type, priority) {
    private val TAG = "BaseNetTransaction"

    /**
     * account error code
     */
    private val ACCOUNT_ERROR_CODE = "222"

    /**
     * Sentinel returned by the base getDefaultCode; buildErrorResponse keeps the HTTP code when
     * the default code equals it.
     */
    private val UNKNOWN_CODE = -1

    companion object {
        /**
         * The counter is raised before the check, so with MAX_RETRY_COUNT 1 the first call retries
         * (count 1) and the second reports the error (count 2); counters live on the instance and
         * are not reset, so one object gets one login retry.
         */
        fun onLoginRetry(transaction: NetTransaction<*>, errorRsp: ErrorResponse) {
            ++transaction.retryLoginCount
            if (transaction.retryLoginCount > MAX_RETRY_COUNT) {
                transaction.notifyError(errorRsp)
            } else {
                transaction.onRetryAfterLogin()
            }
        }

        /**
         * Same counting as onLoginRetry with its own counter; the retry waits on
         * observeVerifyResult instead of running at once.
         */
        fun onVerifyRetry(transaction: NetTransaction<*>, errorRsp: ErrorResponse) {
            ++transaction.retryVerifyCount
            if (transaction.retryVerifyCount > MAX_RETRY_COUNT) {
                transaction.notifyError(errorRsp)
            } else {
                transaction.observeVerifyResult()
            }
        }

        fun onWrapRetry(transaction: NetTransaction<*>, errorRsp: ErrorResponse) {
            ++transaction.retryWrapCount
            if (transaction.retryWrapCount > MAX_RETRY_COUNT) {
                transaction.notifyError(errorRsp)
            } else {
                transaction.observeWrapResult()
            }
        }

        /**
         * Any non-null payload counts as success and restarts the transaction; a null result or
         * payload reports CODE_RESULT_EMPTY with the result message, if any.
         */
        private fun handleWrapResult(
            transaction: NetTransaction<*>,
            result: AccountService.Response2<*>?
        ) {
            if (result?.payload != null) {
                transaction.refreshAccountState()
            } else {
                transaction.notifyFailure(CODE_RESULT_EMPTY, result?.message);
            }
        }

        /**
         * Only a payload of exactly true counts as verified; null or false reports CODE_FLAG_FALSE
         * with the status code as text, which is "null" when result itself is null.
         */
        private fun handleVerifyResult(
            transaction: NetTransaction<*>,
            result: AccountService.Response2<*>?
        ) {
            if (result?.payload == true) {
                transaction.refreshAccountState()
                val request = transaction.getRequest()
                if (request is AutoDealCallback) {
                    request.onAutoDealVerify(true)
                }
            } else {
                transaction.notifyFailure(CODE_FLAG_FALSE, result?.statusCode.toString());
            }
        }


        /**
         * Compared with the HTTP code string in buildErrorResponse for codes found in
         * errorMsgResIds.
         */
        const val CODE_412 = "412"
        const val CODE_400 = "400"

        val MAX_RETRY_COUNT = 1

        val CODE_NO_RESULT = 99990;
        val CODE_FLAG_FALSE = 99991;
        val CODE_RESULT_EMPTY = 99992;

        /**
         * Used both as the cacheType that means cache only and as the source code passed to
         * notifyResult for cached data.
         */
        val CACHE_SOURCE_LOCAL = 2

        /** The code a result served from the local cache carries (CACHE_SOURCE_LOCAL); network results carry 1. */
        @JvmStatic
        fun getLocalErrorCode(): Int = CACHE_SOURCE_LOCAL
        /**
         * Maps an HTTP code string to a string resource id; it is shared by every transaction, and
         * only codes present here get a resource message and the 412/400 remapping.
         */
        var errorMsgResIds = hashMapOf<String, Int>()
    }

    var retryLoginCount = 0
    var retryVerifyCount = 0
    var retryWrapCount = 0


    /**
     * Returns cached data when cacheType is CACHE_SOURCE_LOCAL and a cache hit occurs; otherwise
     * returns network data, or null when the call failed or returned nothing.
     */
    override fun execute(): T? {
        val request: IRequest? = getRequest()
        if (request == null) {
            deliverNetworkResponse(null);
            return null
        }

        // Only OsPostRequest and OsGetRequest supply base parameters here; other request types
        // start with a null header.
        var header: HashMap<String, String>? = null
        if (request is OsPostRequest) {
            header = request.getHeader();
        } else if (request is OsGetRequest) {
            header = request.getHeader()
        }

        // A blank cache value adds no header; a missing map is created so a ticket can still be
        // sent.
        if (request is AutoDealCallback && request.needTicket()
        ) {
            header = if (null != header) header else HashMap<String, String>()
            if (!AccountService.tokenCache.isNullOrBlank()) {
                header["x-a-ticket"] = AccountService.tokenCache.toString()
            }

            if (!AccountService.deepLinkCache.isNullOrBlank()) {
                header["businessId"] = AccountService.deepLinkCache.toString()
            }

            Logger.debug(TAG, "ticket req url:${request.url}, businessId: ${AccountService.deepLinkCache}")
        }

        //request for network
        var response: BaseOsNetResponse<T?>? = null;
        var data: T? = null;
        try {
            val cacheType: Int = request.cacheType
            // cacheType 0 skips the cache. Cache failures are logged and swallowed so the network
            // request still runs.
            if (cacheType != 0) {
                try {
                    //request for cache
                    response = getNetEngine().requestCache(
                        null,
                        request,
                        header
                    );
                } catch (cacheError: Throwable) {
                    logThrowable(cacheError, true);
                }
                val cacheRsp: BaseOsNetResponse<T?>? = response
                // When cacheType equals CACHE_SOURCE_LOCAL a hit ends here; any other nonzero type
                // delivers the cache and then the network result, so a listener can be notified
                // twice, and a local-type miss falls through to the network.
                if (cacheRsp != null) {
                    deliverResponse(cacheRsp, true);
                    if (cacheType == CACHE_SOURCE_LOCAL) {
                        return cacheRsp.getData();
                    }
                }
            }

            // The cached response is dropped first, so a failure of this call is not delivered
            // as that cached response.
            response = null
            response = getNetEngine().request(null, request, header);
            if (response != null) {
                data = response.getData();
            }
        } catch (error: Throwable) {
            // Since response was reset to null, a throwable other than NetWorkError makes
            // buildErrorResponse return null, which deliverResponse reports with the default code.
            error.printStackTrace();
            response = buildErrorResponse(response, request, error);
        }

        // Cleared only after success, so a failed ticketed request leaves the ticket for the next
        // attempt.
        if (request is AutoDealCallback && request.needTicket() &&
            (response != null && response.isSuccess)
        ) {
            AccountService.tokenCache = ""
            AccountService.deepLinkCache = ""
            Logger.debug(TAG, "ticket clear url:${request.url}")
        }

        deliverNetworkResponse(response);
        return data;

    }


    /**
     * Checks run in order: no errorResp, retry disabled, successCodes, pendingCodes, failureCodes,
     * ACCOUNT_ERROR_CODE; a code in several sets is handled by the first match.
     */
    fun handleErrorResponse(netResp: BaseOsNetResponse<T?>) {
        val errorRsp: ErrorResponse? = netResp.errorResp
        if (errorRsp == null) {
            val defaultCode: Int = getDefaultCode()
            val msg = getErrorMessage(defaultCode)
            val eRsp = ErrorResponse(defaultCode.toString(), msg)
            notifyError(eRsp);
            return
        }

        val request: IRequest? = getRequest()
        var requestUrl: String? = "";
        if (request != null) {
            requestUrl = request.url
        }
        Log.e(
            TAG,
            "${errorRsp.code} msg=${errorRsp.msg}(${
                StringUtils.stripQuery(
                    requestUrl
                )
            })"
        )
        //return origin error result if this request doesn't support request login error.
        if (!request!!.needRetryAuthFail()) {
            notifyError(errorRsp)
            return
        }
        //account
        if (errorRsp.code in AccountService.successCodes) {
            if (request is AutoDealCallback && request.isAutoDealRetryLogin()) {
                retryOnLoginAsync(errorRsp);
            } else {
                notifyError(errorRsp);
            }
            return
        }



        if (errorRsp.code in AccountService.pendingCodes) {
            // Posted for every pending code, whether or not a verify retry follows.
            EventBus.getInstance().channel("EVENT_ACCOUNT_UNTRUSTED").post(true)
            // For this one code the shared ticket and businessId are cleared, so later ticketed
            // requests go without them.
            if (errorRsp.code == "0100012017") {
                AccountService.tokenCache = "";
                AccountService.deepLinkCache = "";
            }

            if (request is AutoDealCallback && request.isAutoDealVerify()) {
                retryOnVerifyAsync(errorRsp);
            } else {
                notifyError(errorRsp);
            }
            return;
        }


        if (errorRsp.code in AccountService.failureCodes) {
            if (request is AutoDealCallback && request.isAutoDealWrap()) {
                retryOnWrapAsync(errorRsp);
            } else {
                notifyError(errorRsp);
            }
            return;
        }

        //other errors
        if (TextUtils.equals(ACCOUNT_ERROR_CODE, (errorRsp.code))) {
            // The base onAccountError does nothing, so errors with this code reach the listener
            // only if a subclass overrides it.
            onAccountError(errorRsp)
        } else {
            notifyError(errorRsp)
        }
    }

    protected open fun onAccountError(errorRsp: ErrorResponse?) {

    }

    protected fun deliverNetworkResponse(response: BaseOsNetResponse<T?>?) {
        deliverResponse(response, false);
    }

    /**
     * Called once per cache hit and once for the network result; with a null response the error
     * comes from the subclass default code and message.
     */
    protected fun deliverResponse(response: BaseOsNetResponse<T?>?, localCache: Boolean) {
        Log.i(TAG, "thread:" + Thread.currentThread().name)
        if (response == null) {
            val defaultCode: Int = getDefaultCode()
            val msg = getErrorMessage(defaultCode)
            notifyError(ErrorResponse(defaultCode.toString(), msg));
        } else {
            if (response.isSuccess) {
                notifyResult(response.getData(), if (localCache) CACHE_SOURCE_LOCAL else 1);
            } else {
                //error
                handleErrorResponse(response);
            }
        }
    }

    protected fun logThrowable(throwable: Throwable, requestCache: Boolean) {
        val msg = """
     printThrowableLog::printThrowableLog:
     requestCache:$requestCache
     Throwable msg:$throwable
     """.trimIndent()
        Log.e(this@NetTransaction.TAG, msg)
    }

    protected abstract fun getRequest(): IRequest


    /**
     * Subclasses override this and getErrorMessage to supply the code and text for null or
     * unlisted failures.
     */
    protected open fun getDefaultCode(): Int {
        return UNKNOWN_CODE
    }

    protected open fun getErrorMessage(statusCode: Int): String {
        return ""
    }

    /**
     * Synchronous and outside the delivery path: no listener is notified, and the result is cast
     * to whatever E the caller expects.
     */
    @Throws(BaseDALException::class)
    protected fun <E> requestSync(request: IRequest?): E {
        return requestSyncWithHeaders(request, null)
    }

    @Throws(BaseDALException::class)
    protected fun <E> requestSyncWithHeaders(request: IRequest?, header: HashMap<String, String>?): E {
        return getNetEngine().request(null, request, header)
    }

    /**
     * Posted to the main looper because the retry paths call LiveData.observeForever, which must
     * run on the main thread.
     */
    protected fun retryOnLoginAsync(errorResp: ErrorResponse) {
        Handler(Looper.getMainLooper()).post { onLoginRetry(this, errorResp) }
    }

    /**
     * Without a top activity nothing is delivered at all. The observer removes itself on its first
     * emission, so handleVerifyResult runs once.
     */
    protected open fun observeVerifyResult() {
        val activity = ComponentRouter.getTopActivity()
        activity?.let {
            val response2Live: LiveData<AccountService.Response2<Boolean?>?> =
                LoginFacade.observeActivityLogin(activity)
            response2Live.observeForever(object : Observer<AccountService.Response2<Boolean?>?> {
                override fun onChanged(result: AccountService.Response2<Boolean?>?) {
                    response2Live.removeObserver(this)
                    handleVerifyResult(this@NetTransaction, result)
                }
            })
        }
    }

    /**
     * Same pattern as observeVerifyResult: no top activity means no callback, and the observer
     * removes itself on its first emission.
     */
    protected open fun observeWrapResult() {
        val activity = ComponentRouter.getTopActivity()
        activity?.let {

            // Same flow as observeVerifyResult through a different facade whose payload is a
            // String, checked only for non-null in handleWrapResult.
            val response2Live: LiveData<AccountService.Response2<String>> = AccountFacade.observerAccountLogin(activity)
            response2Live.observeForever(object : Observer<AccountService.Response2<String>> {
                override fun onChanged(result: AccountService.Response2<String>) {
                    response2Live.removeObserver(this)
                    handleWrapResult(
                        this@NetTransaction,
                        result
                    )
                }
            })
        }
    }

    /**
     * Only NetWorkError produces a new error response; any other throwable returns the response unchanged.
     * For listed codes the message is looked up before 412 and 400 are replaced by NetworkUtil
     * types, so the message follows the HTTP code.
     */
    private fun buildErrorResponse(response: BaseOsNetResponse<T?>?, request: IRequest, error: Throwable): BaseOsNetResponse<T?>? {
        // Example: NetWorkError 412 listed in errorMsgResIds gets that resource message and code
        // NetworkUtil.getOtherType(); an unlisted 503 with default code UNKNOWN_CODE keeps "503"
        // and the message from getErrorMessage(503). The code always comes from an Int, so toInt
        // parses.
        var netResponse: BaseOsNetResponse<T?>? = response
        if (error is NetWorkError) {
            var errorResp = ErrorResponse()
            errorResp.code = "" + error.responseCode
            if (errorMsgResIds.containsKey(errorResp.code)) {
                errorResp.msg = AppUtils.getAppContext().getString(errorMsgResIds.get(errorResp.code)!!)
                if (errorResp.code == CODE_412) {
                    errorResp.code = "" + NetworkUtil.getOtherType()
                } else if (errorResp.code == CODE_400) {
                    errorResp.code = "" + NetworkUtil.getServerErrorType()
                }
            } else {
                val defaultCode = getDefaultCode()
                if (defaultCode != UNKNOWN_CODE) {
                    errorResp.code =  "" + defaultCode
                }
                errorResp.msg = getErrorMessage(errorResp.code!!.toInt())
            }

            Log.e(TAG, "code=" + errorResp.code + " msg=" + errorResp.msg);

            try {
                val clz = request.resultDtoClass
                // resultDtoClass must be a BaseOsNetResponse with an accessible no-arg
                // constructor; if instantiation fails, the response is returned, and a class of another type
                // makes the cast throw.
                val instance = clz.newInstance() as BaseOsNetResponse<T?>
                netResponse = instance
                instance.errorResp = errorResp
            } catch (e: InstantiationException) {
                e.printStackTrace()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            }
        }

        // Every throwable is logged here, even when it yields no new response.
        logThrowable(error, false)
        return netResponse
    }

    protected fun retryOnVerifyAsync(errorResp: ErrorResponse) {
        Handler(Looper.getMainLooper()).post { onVerifyRetry(this, errorResp) }
    }

    protected fun retryOnWrapAsync(errorResp: ErrorResponse) {
        Handler(Looper.getMainLooper()).post { onWrapRetry(this, errorResp) }
    }

    protected open fun onRetryAfterLogin() {

    }

    /**
     * Restarts this same object on the background scheduler, so execute runs again with the retry
     * counters it already has.
     */
    protected fun refreshAccountState() {
        NetworkServices.getTransactionManager()
            .startTransaction(this, NetworkServices.getScheduler().backgroundScheduler())
    }


    /**
     * The engine is looked up by name on every call.
     */
    private fun getNetEngine(): INetRequestEngine {
        return ComponentManager.getInstance(AppUtils.getAppContext())
            .getComponent("netengine") as INetRequestEngine
    }

    /**
     * An ErrorListener receives the whole ErrorResponse with what and serialId, but nothing is
     * sent when the transaction is canceled; any other listener, or none, gets notifyFailure with
     * code and message.
     */
    protected open fun notifyError(errorRsp: ErrorResponse) {
        val reference = listenerRef
        if (reference?.get() != null && reference.get() is ErrorListener) {
            Log.d(TAG, "notifyErrorRsp2")
            if (!this.isCanceled) {
                Log.d(TAG, "notifyErrorRsp3")
                val errorListener = reference.get() as ErrorListener?
                if (errorListener != null) {
                    Log.d(TAG, "notifyErrorRsp4")
                    errorListener.notifyErrorResponse(this.what, this.serialId, errorRsp)
                }
            }
        } else {
            Log.d(TAG, "notifyErrorRsp5")
            this.notifyFailure(errorRsp.code, errorRsp.msg)
        }
    }
}
