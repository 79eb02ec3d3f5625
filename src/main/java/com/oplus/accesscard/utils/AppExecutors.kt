/*
 * Creates one shared set of four executors when the companion object builds INSTANCE, and hands
 * them out through static getters so callers reuse the same threads. Background work can go to a
 * single-thread queue that runs tasks in submission order, a fixed pool sized to the CPU count, or
 * a growing cached pool. mainExecutor hands work back to the UI thread.
 */
package com.oplus.accesscard.utils

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * 提供全局可用的线程池
 *
 */
class AppExecutors {

    /**
     * Read once at construction. On an 8-core device, boundedExecutor gets a core and maximum size
     * of 8, and extra tasks wait in its unbounded queue.
     */
    private val availableProcessors = Runtime.getRuntime().availableProcessors()

    /**
     * 单线程串行
     */
    val serialExecutor: Executor = Executors.newSingleThreadExecutor()

    /**
     * 有界线程池，线程数等于CPU数
     */
    val boundedExecutor: Executor = ThreadPoolExecutor(
        availableProcessors, availableProcessors,
        0, TimeUnit.SECONDS, LinkedBlockingQueue()
    )

    /**
     * 无界线程池，线程自动回收，如果没有任务线程池中没有线程，添加任务时自动创建一个线程，
     */
    val cachedExecutor: Executor = Executors.newCachedThreadPool()

    /**
     * Main线程
     */
    val mainExecutor: Executor = MainThreadExecutor()

    private class MainThreadExecutor : Executor {
        private val mainHandler = Handler(Looper.getMainLooper())
        override fun execute(command: Runnable) {
            // The command is posted to the main looper's queue, so it runs later on the UI thread
            // even when execute is called from the UI thread itself.
            mainHandler.post(command)
        }
    }

    companion object {
        private val INSTANCE = AppExecutors()

        /**
         * 获取线程池实例
         */
        fun getInstance() = INSTANCE

        /**
         * 获取缓存线程池
         */
        fun getCachedExecutor() = getInstance().cachedExecutor

        /**
         * 获取串行线程池
         */
        fun getSerialExecutor() = getInstance().serialExecutor

        /**
         * 获取MainLooper
         */
        fun getMainExecutor() = getInstance().mainExecutor

        /**
         * 获取有界线程池
         */
        fun getBoundedExecutor() = getInstance().boundedExecutor

        /**
         * 是否是主线程
         */
        fun isMainThread() = Looper.myLooper() == Looper.getMainLooper()
    }
}
