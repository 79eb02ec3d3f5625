/*
 * Gives callers process-wide Executors: one that posts Runnables to the main thread, three that
 * launch each Runnable as a coroutine on the IO, Default or Unconfined dispatcher, and a
 * single-thread pool. The companion's getters and alias functions all return objects from one
 * shared instance, so different aliases for a pool share its threads. configureCoroutines tunes
 * the coroutine scheduler and only matters if it runs first.
 */
package com.cyvonia.basic.thread

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ThreadExecutor {
    companion object {
        private val INSTANCE = ThreadExecutor()

        val primaryExecutor: Executor
            @JvmName("primaryExecutorValue") get() = INSTANCE.primaryExecutor

        val secondaryExecutor: Executor
            @JvmName("secondaryExecutorValue") get() = INSTANCE.secondaryExecutor

        val defaultExecutor: Executor
            @JvmName("defaultExecutorValue") get() = INSTANCE.defaultExecutor

        val unconfinedExecutor: Executor
            @JvmName("unconfinedExecutorValue") get() = INSTANCE.unconfinedExecutor

        val singleExecutor: Executor
            get() = INSTANCE.singleExecutor

        // 配置调度器
        fun configureCoroutines() {
            // The core pool is half the cores, at least 2: 8 cores give 4, and 3 cores give 1,
            // which is raised to 2. The coroutine scheduler reads these properties when it is
            // created, so they take effect only if this runs before any dispatcher is first used.
            System.setProperty(
                "kotlinx.coroutines.scheduler.core.pool.size",
                (Runtime.getRuntime().availableProcessors() / 2).coerceAtLeast(2).toString()
            )
            System.setProperty("kotlinx.coroutines.scheduler.keep.alive.sec", "40")
            System.setProperty("kotlinx.coroutines.io.parallelism", "16")
        }

        // 判断是否是主线程
        fun isMainThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()

        private val mainThreadExecutor: Executor = MainThreadExecutor()

        // The call forms the callers use. getInstance/instance, mainExecutor and
        // getCallbackExecutor hand work to the main thread; the others name the pools above.
        val instance: Executor
            @JvmName("instanceValue") get() = mainThreadExecutor

        @JvmStatic
        fun getInstance(): Executor = mainThreadExecutor

        @JvmStatic
        fun mainExecutor(): Executor = mainThreadExecutor

        @JvmStatic
        fun getCallbackExecutor(): Executor = mainThreadExecutor

        @JvmStatic
        fun getPrimaryExecutor(): Executor = primaryExecutor

        @JvmStatic
        fun getPrimary(): Executor = primaryExecutor

        @JvmStatic
        fun getSecondaryExecutor(): Executor = secondaryExecutor

        @JvmStatic
        fun getBackgroundExecutor(): Executor = secondaryExecutor

        @JvmStatic
        fun backgroundExecutor(): Executor = secondaryExecutor

        @JvmStatic
        fun ioExecutor(): Executor = secondaryExecutor

        @JvmStatic
        fun getDefaultExecutor(): Executor = defaultExecutor

        @JvmStatic
        fun defaultExecutor(): Executor = defaultExecutor

        @JvmStatic
        fun getDefault(): Executor = defaultExecutor

        @JvmStatic
        fun getExecutor(): Executor = defaultExecutor

        @JvmStatic
        fun getWorkerExecutor(): Executor = defaultExecutor

        @JvmStatic
        fun workerExecutor(): Executor = defaultExecutor

        @JvmStatic
        fun workExecutor(): Executor = defaultExecutor

        @JvmStatic
        fun getUnconfinedExecutor(): Executor = unconfinedExecutor
    }


    /**
     * This and secondaryExecutor wrap the same Dispatchers.IO, so they share its threads.
     */
    private val primaryExecutor: Executor = CoroutineExecutor(Dispatchers.IO)

    // 次要线程池（IO 密集型任务）
    private val secondaryExecutor: Executor = CoroutineExecutor(Dispatchers.IO)

    // 通用任务线程池（CPU 密集型任务）
    private val defaultExecutor: Executor = CoroutineExecutor(Dispatchers.Default)

    // 无限制线程池（协程不绑定特定线程）
    private val unconfinedExecutor: Executor = CoroutineExecutor(Dispatchers.Unconfined)

    // 单线程池
    private val singleExecutor = Executors.newSingleThreadExecutor()

    class MainThreadExecutor : Executor {
        private val handler = Handler(Looper.getMainLooper())
        override fun execute(command: Runnable) {
            // post appends to the main looper's queue, so even a call made on the main thread runs
            // the task later, not inline.
            handler.post(command)  // 安全地提交任务到主线程
        }
    }

    class CoroutineExecutor(
        private val dispatcher: CoroutineDispatcher,
    ) : Executor {
        override fun execute(runnable: Runnable?) {
            // Each call launches in a new scope with no shared parent job, so tasks are
            // independent and can't be cancelled as a group. With Dispatchers.Unconfined the
            // runnable never suspends, so it runs in the calling thread.
            CoroutineScope(dispatcher).launch {
                runnable?.run()
            }
        }
    }
}
