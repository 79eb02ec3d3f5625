/*
 * Startup helper, all static, that runs launch setup and keeps a shared foreground flag.
 * initLaunch runs initSync on the primary executor when called on the main thread, and on the
 * calling thread otherwise. initSync first guesses the foreground state, then sets up IDs and the
 * log component, then starts the launch service. It also schedules postInit four seconds later,
 * which queues a preferences read/write check on ForegroundTaskQueue. pendingTasks is a shared
 * queue that AppLifecycleMonitor drains before each activity is created.
 */
package com.pririvan.shell.launch

import account.session.ServiceLocator
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.util.Log
import app.component.ComponentFactory
import app.component.LogcatLogger
import app.event.AnalyticsReporter
import app.event.KeyValueStore
import app.storage.SharedPrefsHelper
import app.util2.AppUtils
import app.util6.AppContextProvider
import app.util6.ForegroundTaskQueue
import app.util6.Logger
import app.util6.StdidUtils
import com.jalrovik.common.worker.BackgroundExecutor
import com.cyvonia.basic.thread.ThreadExecutor
import com.cyvonia.basic.util.JsonUtil
import java.io.File

class LaunchManager {
    companion object {
        private const val TAG: String = "LaunchManager"

        /**
         * Starts true; updateForegroundState can only set it to false, and
         * AppLifecycleMonitor.onActivityPreCreated sets it back to true.
         */
        public var foreground = true

        public fun registerLifecycleMonitor(app: Context) {
            // Each call builds a new monitor with its own counters and registers it.
            AppLifecycleMonitor().registerCallbacks(app as Application?)
        }

        public fun initLaunch(app: Context) {
            if (ThreadExecutor.isMainThread()) {
                ThreadExecutor.getPrimaryExecutor().execute{
                    initOnBackground(app)
                }
            } else {
                initSync(app)
            }
        }

        private fun initOnBackground(app: Context) {
            initSync(app)
        }

        public fun postInit() {
            // runDeferredInit does not run here; it is handed to ForegroundTaskQueue, which
            // decides when to run it.
            ForegroundTaskQueue.post(task = {runDeferredInit()})//进入页面再加载
        }

        private fun runDeferredInit() {
            KeyValueStore.clear()
            checkSpValid()
        }

        //检查sp是否可读写
        private fun checkSpValid() {
            // The timestamp is written and then read back; any mismatch, including the "" default
            // when the key cannot be read, starts the diagnostics below.
            val stamp: String = System.currentTimeMillis().toString();
            val prefsHelper = SharedPrefsHelper
            prefsHelper.setValue("CHECK_SP_KEY", stamp)

            val applicationContext = AppContextProvider.context
            val defaultStamp: String? = prefsHelper.getStringWithDefault(applicationContext, "CHECK_SP_KEY", "")
            if (stamp != defaultStamp) {
                Logger.info(TAG, "checkSpValid $stamp $defaultStamp")
                val mmkvFile = File(applicationContext!!.filesDir.getAbsolutePath() + "/mmkv")
                val mmkvDefault = File(applicationContext.filesDir.getAbsolutePath() + "/mmkv/mmkv.default")
                val checkFile = File(applicationContext.filesDir.getAbsolutePath() + File.separator + "checkDir")

                // checkDir is deleted and created again to see whether filesDir can be written
                // now; it is removed again after the report.
                if (checkFile.exists()) {
                    checkFile.delete()
                }
                checkFile.mkdir()

                val result = HashMap<String, String>()
                // Each value joins two digits, the first for the mmkv folder and the second for
                // mmkv.default; example: folder present but file missing gives "10".
                result["mmkvExists"] = (if (mmkvFile.exists()) "1" else "0") + (if (mmkvDefault.exists()) "1" else "0")
                result["mmkvRead"] = (if (mmkvFile.canRead()) "1" else "0") + (if (mmkvDefault.canRead()) "1" else "0")
                result["mmkvWrite"] = (if (mmkvFile.canWrite()) "1" else "0") + (if (mmkvDefault.canWrite()) "1" else "0")
                result["checkExist"] = if (checkFile.exists()) "1" else "0"
                // The first digit is readability and the second is writability of checkDir.
                result["checkRWrite"] = (if (checkFile.canRead()) "1" else "0") + (if (checkFile.canWrite()) "1" else "0")
                Logger.verbose(TAG, JsonUtil.toJson(result))

                AnalyticsReporter.recordEvent("tSpError", "mmkv", result);
                checkFile.delete()

                Logger.info(TAG, "checkSpValid end")
            }
        }

        /**
         * 预先判断当前是否处于前台状态
         */
        public fun updateForegroundState(app: Context) {
            try {
                // Can set foreground only to false: when the top task's activity class name
                // contains "Launcher" (any case), or when the task list is empty. Any exception is
                // logged and leaves the flag unchanged.
                val am = app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                val ts = am.getRunningTasks(1)
                if (ts != null && ts.isNotEmpty() && ts[0] != null) {
                    val aty = ts[0]?.topActivity
                    Log.d("FProcess", "aty= $aty")
                    if(aty != null){
                        if (aty.className != null && aty.className.contains("Launcher", ignoreCase = true)) {
                            foreground = false
                        }
                    }
                } else if (ts != null && ts.isEmpty()) {
                    Log.d("FProcess", "ts= null")
                    foreground = false
                }
            } catch (e: Exception) {
                Log.d("FProcess", e.message ?: "")
            }
            Log.d("FProcess", "isForegroundProcess= $foreground")
        }

        public fun initSync(app: Context) {
            // Runs before the ID and component setup, so foreground is already set when they
            // start.
            updateForegroundState(app)

            StdidUtils.initTracker(AppUtils.getAppContext())
            StdidUtils.getIdsCached(null)
            StdidUtils.getGaid()

            val host = ComponentFactory.getHost(app)
            host.register("log", LogcatLogger())

            val handler = BackgroundExecutor.getLegacyHandler()
            // postInit runs 4000 ms later on the legacy handler, after ServiceLocator's launch
            // service init below has already been called.
            handler.postDelayed({
                postInit()
            }, 4 * 1000)
            ServiceLocator.getLaunchService().init()
        }

        /**
         * Filled by other code and drained by AppLifecycleMonitor.onActivityPreCreated on the main
         * thread, which copies and clears it before running the tasks.
         */
        val pendingTasks: ArrayList<Runnable> = ArrayList<Runnable>()

    }
}
