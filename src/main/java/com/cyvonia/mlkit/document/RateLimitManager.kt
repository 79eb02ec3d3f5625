/*
 * Runs submitted blocks one at a time on a single worker thread, with room for one waiting task.
 * When a task arrives while one runs and one waits, ReplaceOldestHandler evicts the waiting task
 * so the newest runs next. submitAndGet waits for a result, mapping failures to null; submitAsync
 * does not wait.
 */
package com.cyvonia.mlkit.document

import app.util6.Logger
import java.util.concurrent.Callable
import java.util.concurrent.FutureTask
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.RejectedExecutionHandler
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class RateLimitManager {
    @JvmField
    val executor = ThreadPoolExecutor(
        1,
        1,
        0L,
        TimeUnit.MILLISECONDS,
        LinkedBlockingDeque(1),
        ReplaceOldestHandler()
    )

    /**
     * Logging and returning null keeps the future from completing exceptionally.
     */
    private fun runSafely(block: () -> Any?): Any? {
        return try {
            block.invoke()
        } catch (e: Throwable) {
            Logger.warn(TAG, "execute error $e")
            null
        }
    }
    private fun runBlock(block: () -> Any?) {
        block.invoke()
    }

    /**
     * Returns null if the block threw or returned null, or if its queued task was displaced and
     * cancelled, since get then throws.
     */
    fun <T> submitAndGet(block: () -> T): T? {
        val future = executor.submit(Callable {
            runSafely(block)
        })
        return try {
            future.get() as T?
        } catch (e: Throwable) {
            Logger.warn(TAG, "execute error $e")
            null
        }
    }

    /**
     * A task displaced from the queue here is discarded without cancel, because execute does not
     * wrap it in a FutureTask.
     */
    fun <T> submitAsync(block: () -> T) {
        try {
            executor.execute { runBlock(block) }
        } catch (e: Throwable) {
            Logger.verbose(TAG, "submit error $e")
        }
    }

    companion object {
        const val TAG: String = "RateLimitManager"
    }

    /** Drops the waiting task from the queue and enqueues the rejected one in its place. */
    class ReplaceOldestHandler : RejectedExecutionHandler {
        override fun rejectedExecution(r: Runnable?, executor: ThreadPoolExecutor?) {
            synchronized(this) {
                try {
                    // Example: A runs, B waits, C arrives; B is polled and cancelled, and C takes
                    // its slot.
                    val old = executor?.queue?.poll()
                    (old as? FutureTask<*>)?.cancel(false)
                    val res = executor?.queue?.offer(r)
                    if (res == false) {
                        (r as? FutureTask<*>)?.cancel(false)
                    }
                    Logger.debug(TAG, "rejectedExecution replace $old to $r offer res = $res")
                } catch (e: Throwable) {
                    Logger.verbose(TAG, "rejectedExecution error $e")
                }
            }
        }
    }
}
