package app.coroutines.util

import kotlin.SinceKotlin
import kotlin.coroutines.startCoroutine

/**
 * Starts the suspending block and blocks the current thread until it completes.
 *
 * @throws InterruptedException if the current thread was interrupted while waiting
 */
@SinceKotlin("1.3")
@Throws(InterruptedException::class)
public fun runBlocking(block: suspend () -> Unit) {
    val continuation = BlockingContinuation()
    // If the block finishes without suspending, the result is already set and awaitResult returns
    // without waiting.
    block.startCoroutine(continuation)
    // Blocks until resumeWith runs. If that resume needs this thread, the wait never ends.
    continuation.awaitResult()
}
