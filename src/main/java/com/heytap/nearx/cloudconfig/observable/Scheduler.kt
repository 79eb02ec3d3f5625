/*
 * Decides where work runs. The shared io() scheduler sends tasks to a static executor, by default
 * a pool of five threads, which setIoExecutor can replace; main() sends tasks to the Android main
 * thread. getDispatcher reads ioExecutor on every call, so a replaced executor affects dispatchers
 * obtained afterwards but not ones already returned.
 */
package com.heytap.nearx.cloudconfig.observable

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class Scheduler(val onMain: Boolean = false) {
    val mainWorker by lazy { MainThreadDispatcher() }

    companion object {
        private val ioScheduler: Scheduler = Scheduler()
        private val mainScheduler: Scheduler = Scheduler(true)
        private var ioExecutor: ExecutorService = Executors.newFixedThreadPool(5)
        @JvmStatic
        fun io(): Scheduler = ioScheduler
        fun setIoExecutor(executor: ExecutorService) {
            ioExecutor = executor
        }

        @JvmStatic
        fun main(): Scheduler = mainScheduler

        /**
         * Runs the task directly on the current io executor, without going through any Scheduler
         * instance.
         */
        fun execute2(task: Runnable) {
            ioExecutor.execute(task)
        }
    }

    fun getDispatcher(): Dispatcher {
        return if (onMain) mainWorker else ExecutorDispatcher(ioExecutor)
    }

    private class MainThreadTask(
        val action: Runnable
    ) : Runnable {
        override fun run() {
            action.run()
        }
    }

    class MainThreadDispatcher : Dispatcher {

        val handler = Handler(Looper.getMainLooper())
        override fun execute3(action: Runnable) {
            val myLooper = Looper.myLooper()
            // When already on the main looper, the action runs inline with no post delay;
            // otherwise it is queued on the main-thread handler.
            if (myLooper == Looper.getMainLooper()) {
                action.run()
            } else {
                handler.post(MainThreadTask(action))
            }
        }
    }

    class ExecutorDispatcher(val executor: Executor) : Dispatcher {
        override fun execute3(action: Runnable) {
            executor.execute(action)

        }
    }

    interface Dispatcher {
        fun execute3(action: Runnable)
    }
}
