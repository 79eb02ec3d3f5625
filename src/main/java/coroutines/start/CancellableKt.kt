/*
 * Starts coroutines so that their first resume goes through the continuation's interceptor and
 * honours cancellation. Each of the three starters wraps its launch in runSafely. If starting
 * throws, runSafely fails the given completion with the throwable and then rethrows it, so both
 * the completion and the caller see the failure.
 */
package coroutines.start

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.internal.resumeCancellableWith

@InternalCoroutinesApi
public fun <T> (suspend () -> T).startCoroutineCancellable(
    completion: Continuation<T>
) {
    runSafely(completion) {
        this.createCoroutineUnintercepted(completion).intercepted().resumeCancellableWith(Result.success(Unit))
    }
}

@OptIn(InternalCoroutinesApi::class)
public fun <R, T> (suspend R.() -> T).startCoroutineCancellableWithReceiver(
    receiver: R,
    completion: Continuation<T>
) {
    runSafely(completion) {
        this.createCoroutineUnintercepted(receiver, completion).intercepted()
            .resumeCancellableWith(Result.success(Unit))
    }
}

@OptIn(InternalCoroutinesApi::class)
public fun Continuation<Unit>.startCoroutineCancellableUnit(fatalCompletion: Continuation<*>) {
    runSafely(fatalCompletion) {
        intercepted().resumeCancellableWith(Result.success(Unit))
    }
}

/**
 * Being inline, block runs in the caller's frame, and any throwable it raises goes through
 * resumeWithException.
 */
public inline fun runSafely(completion: Continuation<*>, block: () -> Unit) {
    try {
        block()
    } catch (e: Throwable) {
        resumeWithException(completion, e)
    }
}

// Fails the completion with the exception, then rethrows it.
public fun resumeWithException(completion: Continuation<*>, e: Throwable) {
    completion.resumeWith(Result.failure(e))
    throw e
}
