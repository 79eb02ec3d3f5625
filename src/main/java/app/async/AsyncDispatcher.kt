/*
 * Collapses concurrent requests with the same methodId into one run. The first caller's run block
 * executes, while later callers within the timeout only add their callback to that methodId's
 * chain. When run reports through the inner callback, requestFinishImpl hands the one response to
 * every chained callback and clears the three maps, so the next call starts afresh. A methodId
 * whose start time is older than timeout, or lies in the future, is treated as stale: its waiting
 * callbacks get a timeout error and a new run begins.
 */
package app.async

import app.callback.TraceCallback
import com.platform.usercenter.account.ams.AcAccountConfig
import com.platform.usercenter.account.ams.apis.AcCallback
import com.platform.usercenter.account.ams.apis.beans.AcApiResponse
import com.platform.usercenter.account.ams.ipc.ResponseEnum
import com.platform.usercenter.common.util.AcLogUtil
import com.platform.usercenter.common.util.AcThreadPoolUtils

import java.util.ArrayList
import java.util.HashMap

class AsyncDispatcher(
    val tag: String,
    private val baseAppId: String
) {
    /**
     * Milliseconds, compared against the age of a methodId's start time in isExecuting.
     */
    var timeout: Long = AcAccountConfig.DEFAULT_REQ_TIMEOUT
    private val executingTimes = HashMap<String, Long>() // <methodId,timestamp>
    /**
     * Callbacks waiting on one methodId, in the order they registered; all of them receive the
     * same response.
     */
    private val pendingCallbacks = HashMap<String, ArrayList<TraceCallback>>()  // <methodId, chain>
    /**
     * Inner callback of the run currently in flight, per methodId.
     */
    private val callbacks = HashMap<String, AcCallback<Any>>()

    /**
     * Appends to the existing chain or creates one, so a repeated traceId is simply added again.
     */
    private fun registerCallback(
        methodId: String,
        traceId: String,
        callback: AcCallback<Any>
    ) {

        val traceCallback = TraceCallback(traceId, callback)
        if (pendingCallbacks.containsKey(methodId)) {
            pendingCallbacks[methodId]!!.add(traceCallback)
            return
        }
        val chain: ArrayList<TraceCallback> = ArrayList()
        pendingCallbacks[methodId] = chain
        chain.add(traceCallback)
    }


    fun <T> executeAsync(
        methodId: String,
        traceId: String,
        callback: AcCallback<AcApiResponse<T>>,
        run: (AcCallback<Any>) -> Unit
    ) {
        AcLogUtil.i(
            tag,
            "executeAsync $methodId , appId: $baseAppId, traceId: $traceId"
        )

        AcThreadPoolUtils.f.g {
            executeAsyncImpl(methodId, traceId, callback, run)
        }
    }

    fun <T : Any?> executeAsyncImpl(
        methodId: String,
        traceId: String,
        callback: AcCallback<AcApiResponse<T>>,
        run: (AcCallback<Any>) -> Unit
    ) {
        // isExecuting must run before registerCallback. On timeout it flushes the old chain, and
        // this caller, not yet registered, joins the fresh chain instead of receiving the timeout
        // error.
        val execute = isExecuting(methodId)
        AcLogUtil.i(
            tag,
            "executeAsyncImpl $methodId , isExecuting: $execute, appId: $baseAppId, traceId: $traceId"
        )

        // The cast relies on type erasure. run must later pass an AcApiResponse, because
        // requestFinishImpl casts the response to one.
        registerCallback(methodId, traceId, callback as AcCallback<Any>)
        // Only the caller that found no live run starts run; the rest just wait in the chain.
        if (!execute) {
            val innerCallback = object : AcCallback<Any> {
                override fun call(response: Any) {
                    requestFinish(traceId, methodId, response)
                }
            }
            callbacks[methodId] = innerCallback
            AcThreadPoolUtils.f.h {
                AcLogUtil.i(
                    tag,
                    "executeAsyncImpl $methodId on " + Thread.currentThread().id + ", appId: " + baseAppId
                )
                run(innerCallback)
            }
        }
    }

    // A call is still running if it started within the timeout; a stale one is finished with a timeout error.
    private fun isExecuting(methodId: String): Boolean {
        val now = System.currentTimeMillis()
        val pre = executingTimes[methodId] ?: run {
            executingTimes[methodId] = now
            0L
        }
        AcLogUtil.i(tag, "isExecuting pre = $pre, current = $now , timeout = $timeout")
        if (pre > 0) {
            // Example: if timeout were 30000, a pre of 1000 and a now of 32000 give an age of
            // 31000, so the call is stale. A pre later than now is also treated as stale.
            if (now - pre > timeout || pre > now) {
                onAsyncTimeout(methodId)

                // Must follow onAsyncTimeout, whose requestFinishImpl removes this methodId's
                // start time; writing it afterwards records the new run's start.
                executingTimes[methodId] = now
                return false
            }
            return true
        }
        return false
    }

    private fun onAsyncTimeout(methodId: String) {
        AcLogUtil.e(tag, "onAsyncTimeout, methodId: $methodId, appId: $baseAppId")
        callbacks.remove(methodId)
        val failure = ResponseEnum.ERROR_REQUEST_TIMEOUT

        requestFinishImpl(methodId, AcApiResponse<Any?>(failure.code, failure.remark))
    }

    private fun requestFinish(traceId: String, methodId: String, response: Any) {
        AcLogUtil.i(
            tag,
            "requestFinish response traceId:$traceId $methodId on ${Thread.currentThread().id},appId: $baseAppId}"
        )
        AcThreadPoolUtils.f.g {
            requestFinishImpl(methodId, response)
        }
    }

    private fun requestFinishImpl(methodId: String, response: Any?) {
        // Any response that is not an AcApiResponse fails here with a ClassCastException.
        val r: AcApiResponse<Any> = response as AcApiResponse<Any>
        AcLogUtil.i(
            tag,
            "requestFinishImpl response $methodId on ${Thread.currentThread().id}, code: ${r.code}, appId: $baseAppId, size: ${pendingCallbacks[methodId]?.size}"
        )

        // The chain is removed before the loop, so a caller registering now starts a new chain
        // rather than being handed this response.
        val chain = pendingCallbacks.remove(methodId)
        if (chain != null) {
            for (traceCallback in chain) {
                AcLogUtil.i(tag, "requestFinishImpl callback traceId: " + traceCallback.traceId)
                AcThreadPoolUtils.f.f {
                    AcLogUtil.i(
                        tag,
                        "runOnSchedulerCallBackThread callback call traceId: " + traceCallback.traceId
                    )
                    traceCallback.callback.call(response)
                    AcLogUtil.i(
                        tag,
                        "runOnSchedulerCallBackThread callback finish traceId: " + traceCallback.traceId
                    )
                }
            }
        }

        callbacks.remove(methodId)
        // With the start time cleared, the next isExecuting sees pre as 0 and begins a new run.
        executingTimes.remove(methodId)
    }
}
