/*
 * Lets a thread block until a coroutine finishes: resumeWith stores the result and wakes waiters
 * under the object's monitor, and awaitResult waits on that monitor until a result is present.
 */
package app.coroutines.util

import kotlin.Result
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

class BlockingContinuation : Continuation<Unit> {
    var result: Result<Unit>? = null

    override fun resumeWith(result: Result<Unit>) {
        synchronized(this) {
            this.result = result
            (this as Object).notifyAll()
        }
    }

    @Throws(InterruptedException::class)
    fun awaitResult() {
        synchronized(this) {
            // Looping re-checks result after each wake-up, so a spurious wake-up just waits again;
            // getOrThrow rethrows a failed result.
            while (true) {
                val done = result
                if (done != null) return done.getOrThrow()
                (this as Object).wait()
            }
        }
    }

    override val context: CoroutineContext get() = EmptyCoroutineContext
}
