/*
 * Runs coroutine bodies at once on the current thread without dispatching, then passes any
 * immediate outcome to the owner. startUndispatchedCoroutine sets the completion's thread context
 * around the first run and reports through resumeWith. The ScopeCoroutine helpers turn a direct
 * result or a thrown exception into a completion state via makeCompletingOnce. They then return
 * the unboxed value, throw a cause, or return COROUTINE_SUSPENDED while work continues. The
 * helpers differ in which failures they rethrow.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package coroutines.start

import app.coroutines.util.probeCoroutineCreated
import app.coroutines.util.probeCoroutineResumed
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.unboxState

public fun <R, T> (suspend R.() -> T).startUndispatchedCoroutine(
    receiver: R,
    completion: Continuation<T>
) {
    val cont = completion.probeCoroutineCreated()

    val result = try {
        val context = cont.context
        // The context is swapped only for the synchronous first run, and finally restores it even
        // when the body throws.
        val oldValue = updateThreadContext(context, null)
        try {
            probeCoroutineResumed(cont)
            startCoroutineUninterceptedOrReturn(receiver, cont)
        } finally {
            restoreThreadContext(context, oldValue)
        }
    } catch (e: Throwable) {
        // A throw during the first run fails the continuation, and the return skips the success
        // path below.
        cont.resumeWith(Result.failure(e))
        return
    }
    // COROUTINE_SUSPENDED means the body will resume cont itself later.
    if (result != COROUTINE_SUSPENDED) {
        @Suppress("UNCHECKED_CAST")
        cont.resumeWith(Result.success(result as T))
    }
}


public fun <T, R> ScopeCoroutine<in T>.undispatchedAwait(receiver: R, block: suspend R.() -> T): Any? {
    val result = try {
        block.startCoroutineUninterceptedOrReturn(receiver, this)
    } catch (e: Throwable) {
        CompletedExceptionally(e)
    }
    if (result != COROUTINE_SUSPENDED){
        // COMPLETING_WAITING_CHILDREN means children are still running, so the caller suspends.
        val state = makeCompletingOnce(result)
        return if (state != COMPLETING_WAITING_CHILDREN) {
            if (state is CompletedExceptionally) {
                throw state.cause
            } else {
                unboxState(state)
            }
        } else COROUTINE_SUSPENDED
    }
    return COROUTINE_SUSPENDED
}

public fun <T, R> ScopeCoroutine<in T>.undispatchedAwaitTimeout(
    receiver: R,
    block: suspend R.() -> T
): Any? {
    val result = try {
        block.startCoroutineUninterceptedOrReturn(receiver, this)
    } catch (e: Throwable) {
        CompletedExceptionally(e)
    }
    if (result != COROUTINE_SUSPENDED) {
        return when (val state = makeCompletingOnce(result)) {
            COMPLETING_WAITING_CHILDREN -> COROUTINE_SUSPENDED
            is CompletedExceptionally -> {
                val ca = state.cause
                // A timeout raised by this same coroutine gives way to the body's own outcome: its
                // exception is thrown or its value returned. A timeout from any other coroutine is
                // rethrown.
                if (ca is TimeoutCancellationException && ca.coroutine === this)
                    if (result is CompletedExceptionally) throw result.cause else result
                else
                    throw ca
            }

            else -> unboxState(state)
        }
    }
    // Reached only when result is COROUTINE_SUSPENDED.
    return result
}

public fun <T> ScopeCoroutine<in T>.undispatchedCatchIf(
    shouldThrow: (Throwable) -> Boolean,
    startBlock: () -> Any?
): Any? {
    val result =
        try {
            startBlock()
        } catch (e: Throwable) {
            CompletedExceptionally(e)
        }
    // else we fall through and return COROUTINE_SUSPENDED

    if (result != COROUTINE_SUSPENDED) {
        val state = makeCompletingOnce(result)
        return when {
            state == COMPLETING_WAITING_CHILDREN -> COROUTINE_SUSPENDED
            state is CompletedExceptionally -> {
                // When shouldThrow is true, the state's cause is thrown. Otherwise the body's own
                // exception is thrown or its raw result is returned.
                if (shouldThrow(state.cause)) {
                    throw state.cause
                } else {
                    if (result is CompletedExceptionally) throw result.cause
                    else result
                }
            }
            else -> unboxState(state)
        }
    }
    return COROUTINE_SUSPENDED
}
