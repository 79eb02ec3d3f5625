/*
 * Queues startup Runnables until the CTA flag is passed, then, in the main process only, runs them
 * once on the calling thread and starts the remaining initialization on the primary executor. That
 * initialization runs in order: Launch, device status dispatch, analytics, remote config, and
 * finally a reflective WebView provider preload. tryStartAfterCta only sets the flag itself in
 * debuggable builds.
 */
package com.pririvan.shell.mgr

import android.util.Log
import app.util2.AppUtils
import app.remoteconfig2.RemoteConfigStore
import app.util6.DeviceStatusDispatcher
import app.util6.Logger
import com.cyvonia.basic.thread.ThreadExecutor
import com.pririvan.shell.launch.LaunchManager

/**
 * CTA通过之前挂起的启动任务，在CTA通过后统一执行
 */
class CtaDelayStartManager private constructor() {
    companion object {
        private const val TAG = "CtaDelayStartManager"
        /**
         * Holds tasks in insertion order until runPendingTasks drains it.
         */
        private val pendingTasks = mutableListOf<Runnable>()

        private val isCtaPassed: Boolean
            get() = ctaPassed

        @Volatile
        var ctaPassed: Boolean = false
            @JvmStatic get() = field
            @JvmStatic set(passed) {
                field = passed
            }

        /**
         * Returns the live list rather than a copy, so changes made by callers alter the queue.
         */
        fun getPendingTasks(): MutableList<Runnable> {
            return pendingTasks
        }

        @JvmStatic
        fun addPendingTask(task: Runnable) {
            getPendingTasks().add(task)
        }

        fun tryStartAfterCta() {
            val st = System.currentTimeMillis()
            if (AppUtils.isDebuggable()) {
                // The check makes repeated calls a no-op once the flag is passed.
                if(!isCtaPassed){
                    ctaPassed = true
                    onAppFirstWakedUp()
                }
            }
            val commitTime: Long = System.currentTimeMillis() - st
            Log.i(TAG, "tryStartAfterCtaPass --- time：$commitTime")
        }

        fun onAppFirstWakedUp() {
            Logger.warn(TAG, "doWhenAppFirstWakedUp start")

            // In other processes, queued tasks are neither run nor cleared.
            if (AppUtils.isMainProcess(AppUtils.getAppContext())) {
                runPendingTasks()
                ThreadExecutor.getPrimaryExecutor().execute(Runnable {
                    runAfterCtaInit()
                })
            }
            Logger.warn(TAG, "doWhenAppFirstWakedUp complete")
        }

        private fun runPendingTasks() {
            // Copying before clearing means each queued task runs at most once, and tasks added
            // while these run wait for a later drain.
            val tasks = ArrayList(getPendingTasks())
            getPendingTasks().clear()
            val startTime = System.currentTimeMillis()
            for (i in tasks.indices) {
                val itemST = System.currentTimeMillis()
                // A task that throws ends the loop, and the tasks after it, already cleared from
                // the queue, do not run.
                tasks.get(i).run()
                val itemTime: Long = System.currentTimeMillis() - itemST
                Log.d("CtaDelayStartManager_time", "cost $itemTime afterCta --- $i")
            }
            val totalTime: Long = System.currentTimeMillis() - startTime
            Log.d("CtaDelayStartManager_time", "total cost $totalTime afterCta ---")
        }

        private fun runAfterCtaInit() {
            val context = AppUtils.getAppContext()
            // 初始化Launch组件
            LaunchManager.initLaunch(context)
            DeviceStatusDispatcher.ensureInitialized()
            // This may return without setting up Firebase if the data store directories cannot be
            // made writable.
            AnalyticsManager.initAnalytics(AppUtils.getAppContext())
            RemoteConfigStore.initialize()
            scheduleWebViewInit()
        }

        private fun scheduleWebViewInit() {
            // Keeps the preload off the main thread: from the main thread it goes to the default
            // executor; from any other thread it runs inline.
            if (ThreadExecutor.isMainThread()) {
                val commonExecutor = ThreadExecutor.getDefaultExecutor()
                commonExecutor.execute(Runnable {
                    initWebViewFactory()
                })
            } else {
                preloadWebView()
            }
        }

        private fun initWebViewFactory() {
            preloadWebView()
        }

        private fun preloadWebView() {
            try {
                val st = System.currentTimeMillis()
                val factoryClass = Class.forName("android.webkit.WebViewFactory")
                val method = factoryClass.getDeclaredMethod("getProvider")
                method.setAccessible(true)
                // getProvider is static, so it is invoked with a null receiver; failures are
                // caught and logged only at verbose level, and only when a message exists.
                method.invoke(null)

                val commitTime: Long = System.currentTimeMillis() - st
                Logger.info("WebViewInitService", "WebViewFactory.getProvider() called via reflection" + commitTime)
            } catch (e: Exception) {
                e.message?.let { Logger.verbose("WebViewInitService", it) }
            }
        }
    }
}
