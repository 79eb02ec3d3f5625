/*
 * Tracks whether the app and its activities are in the foreground, and reports page starts. A
 * process-level observer, attached to ProcessLifecycleOwner, keeps startedCount, tells the user
 * and NFC services about background changes, and flushes analytics on every stop. A second set of
 * per-activity callbacks keeps its own started counter, keeps AppManager's activity stack in step,
 * and runs LaunchManager.pendingTasks just before an activity is created. The same callbacks pass
 * each started activity's resolved page type to the shared StartUpReporter. Nothing is observed
 * until registerCallbacks is called with a non-null application.
 */
package com.pririvan.shell.launch

import eventbus.EventBus
import account.session.ServiceLocator
import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import app.event.AnalyticsReporter
import app.event.LoginFacade
import source.MixPageTypeProvider
import app.startup.StartUpReporter
import app.util6.EnvDelegate
import app.util6.ForegroundTaskQueue
import app.util6.Logger
import app.util6.NavigationBarAdapter
import com.cyvonia.basic.interfaces.CyvoNiaTrackPage
import com.cyvonia.basic.interfaces.data.CyvoNiaPageType
import com.cyvonia.basic.thread.ThreadExecutor
import com.pririvan.shell.mgr.AppManager
import java.util.Arrays

class AppLifecycleMonitor {
    val TAG = "AppLifecycleMonitor"

    /**
     * Raised on process ON_START and lowered on ON_STOP; ProcessLifecycleOwner sends these once
     * per move between foreground and background, so the value normally swings between 0 and 1.
     */
    private var startedCount = 0
    private var createdCount = 0
    /**
     * True from process creation until the first process onStart clears it.
     */
    private var uploadPending = true

    /**
     * Shared by both observers: the activity callbacks call reportAppStart, and the process
     * observer calls clearReportPending when the app goes to the background.
     */
    var pageTracker: StartUpReporter

    /**
     * Matched against the class's simple name, so any activity with that simple name in any
     * package is skipped by page tracking.
     */
    val excludedActivities = Arrays.asList(
        "PermissionActivity"
    )

    init {
        pageTracker = StartUpReporter()
    }

    /**
     * Activities without the CyvoNiaTrackPage annotation count as MAIN; MIX and IGNORE are
     * returned as they are, for callers to handle.
     */
    private fun resolvePageType(activity: Activity): CyvoNiaPageType {
        val annotation = activity.javaClass.getAnnotation(CyvoNiaTrackPage::class.java)
        if (annotation == null) {
            return CyvoNiaPageType.MAIN
        }
        return annotation.pageType
    }

    fun isInForeground(): Boolean {
        return startedCount > 0
    }

    /**
     * 应用生命周期观察者，监听应用的进入前后台状态
     */
    private val appLifecycleObserver = object : DefaultLifecycleObserver {
        override fun onCreate(owner: LifecycleOwner) {
            super.onCreate(owner)
            ++createdCount
            Log.w(TAG, "app is created. =>onCreate")
            uploadPending = true
        }

        override fun onStart(owner: LifecycleOwner) {
            super.onStart(owner)
            ++startedCount
            Logger.warn(TAG, "app is to foreground. =>onStart")

            // Runs on every process start, before the services are told the app is no longer in
            // the background.
            ForegroundTaskQueue.onForeground()
            ServiceLocator.getUserService().onBackgroundChanged(false)
            ServiceLocator.getNfcCardService()?.setBackground(false)
            if (uploadPending) {
                // 应用回到前台了
                uploadPending = false
            }
        }

        override fun onResume(owner: LifecycleOwner) {
            super.onResume(owner)
            Logger.debug(TAG, "---应用切换至前台---onResume");
            LoginFacade.getTokenLive()
            EventBus.getBus().channel("BACK_FOREGROUND").post(true)
        }

        override fun onPause(owner: LifecycleOwner) {
            Logger.debug(TAG, "onPause---应用切换至后台---");
        }

        // Background notifications go out only when startedCount reaches 0, but the analytics job
        // below is queued on every process stop.
        override fun onStop(owner: LifecycleOwner) {
            super.onStop(owner)
            --startedCount
            Logger.warn(TAG, "app is to background. =>onStop")
            if (!isInForeground()) {
                ForegroundTaskQueue.setBackground()
                ServiceLocator.getUserService().onBackgroundChanged(true)
                ServiceLocator.getNfcCardService()?.setBackground(true)
                pageTracker.clearReportPending()
            }
             ThreadExecutor.getDefaultExecutor().execute {
                Log.d(TAG, "startUploadFile force upload event")
                 // flush is called before start, both on the default executor thread rather than
                 // the main thread.
                 AnalyticsReporter.flush()
                 AnalyticsReporter.start()
            }
        }

        override fun onDestroy(owner: LifecycleOwner) {
            super.onDestroy(owner)
            --createdCount
            Log.w(TAG, "app is destroyed. =>onDestroy")
        }
    }


    /**
     * activity生命周期的回调接口，监听打开/切换/返回的事件
     */
    private val activityCallbacks = object : Application.ActivityLifecycleCallbacks {
        // Counts started activities apart from startedCount; example: two activities start (0 to
        // 2), one stops (1, nothing sent), the other stops (0, background sent).
        private var startedCounter = 0
        // Starts at 0, so the first resume is always more than 30 seconds later and always
        // reports.
        private var lastResumeTime:Long = 0
        // Updated only for tracked pages; excluded and IGNORE pages leave it unchanged.
        var lastPageType: CyvoNiaPageType? = null

        private fun trackPageType(activity: Activity) {
            if (excludedActivities.contains(activity.javaClass.simpleName)) {
                return
            }

            // A MIX page takes its real type from MixPageTypeProvider; without that interface it
            // becomes MAIN, or throws when EnvDelegate is enabled.
            var currPageType = resolvePageType(activity)
            if(currPageType === CyvoNiaPageType.MIX){
                if(activity is MixPageTypeProvider){
                    currPageType = (activity as MixPageTypeProvider).mixPageType
                }else{
                    if(EnvDelegate.instance.isEnabled()){
                        // With EnvDelegate enabled, a MIX page that is not a MixPageTypeProvider throws
                        // out of onActivityStarted. Otherwise it is tracked as MAIN.
                        throw Exception("MixPage must implement IMixPage")
                    }else{
                        Logger.verbose(TAG, "MixPage must implement IMixPage,activity is "+ activity::class.java.simpleName)
                        currPageType = CyvoNiaPageType.MAIN
                    }
                }
            }

            if (currPageType === CyvoNiaPageType.IGNORE) {
                return
            }

            // A start is reported on the first tracked page and whenever the type changes;
            // example: MAIN, MAIN, then a different type reports on the first and the third.
            if(lastPageType == null || lastPageType != currPageType){
                Logger.info(TAG, "存在跨业务启动 activity is "+ activity::class.java.simpleName)
                pageTracker.reportAppStart(activity, true, currPageType,true)
            }
            Logger.info(TAG, "currPageType=$currPageType, lastPageType=$lastPageType")
            lastPageType = currPageType
        }

        override fun onActivityPreCreated(activity: Activity, savedInstanceState: Bundle?) {
            super.onActivityPreCreated(activity, savedInstanceState)
            Logger.debug("zzb_page", "onActivityPreCreated " + activity::class.java.simpleName)
            // The platform sends onActivityPreCreated only from API level 29; it runs on the main
            // thread before the activity's onCreate.
            LaunchManager.foreground = true
            // The list is copied and cleared before any task runs, so tasks added while these run
            // stay queued for the next activity creation. If a task throws, the rest of the copy
            // is lost, since the shared list is already empty.
            val oldList = LaunchManager.pendingTasks.toList()
            LaunchManager.pendingTasks.clear()
            val startTime = System.currentTimeMillis()
            oldList.mapIndexed  { index, runnable->
                val taskStartTime = System.currentTimeMillis()
                runnable.run()
                Log.d("zujian_time", "cost "+(System.currentTimeMillis()-taskStartTime)+" foreground -- $index" )
            }
            Log.d("zujian_time", "total cost "+(System.currentTimeMillis()-startTime)+" foreground --" )

        }

        override fun onActivityPreResumed(activity: Activity) {
            super.onActivityPreResumed(activity)
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            //将当前Activity存入自定义的堆栈中
            AppManager.pushActivity(activity)
            Logger.debug(TAG, "onActivityCreated== " + activity::class.java.simpleName + ", " + activity.referrer)
        }

        override fun onActivityStarted(activity: Activity) {
            Logger.debug(TAG, "onActivityStarted " + activity::class.java.simpleName + ", " + activity.referrer)

            // Clamped to 0 so that extra stops cannot hold back the foreground notification on the
            // next start.
            if (startedCounter < 0) {
                startedCounter = 0
            }
            // Only the first started activity sends the foreground notice; the process observer's
            // onStart sends the same calls separately.
            if (startedCounter == 0) {
                ServiceLocator.getUserService().onBackgroundChanged(false)
                ServiceLocator.getNfcCardService()?.setBackground(false)
            }
            ++startedCounter
            Log.i(TAG, "onActivityStarted " + activity::class.java.simpleName + ", startedCounter=" + startedCounter)
            trackPageType(activity)
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        }

        override fun onActivityResumed(activity: Activity) {
            Logger.debug(TAG, "onActivityResumed " + activity::class.java.simpleName + ", " + activity.referrer)
            var currentTimeMillis = System.currentTimeMillis()
            // Reports are throttled to one per 30000 ms across all activities; example: resumes at
            // t, t+10 s and t+31 s report at t and t+31 s only.
            if (currentTimeMillis - lastResumeTime >= 30000L) {
                lastResumeTime = currentTimeMillis
                // resolvePageType is used directly here, so a MIX page is reported as MIX, unlike
                // trackPageType, which resolves it.
                pageTracker.reportAppStart(activity, false, resolvePageType(activity))
            }

            NavigationBarAdapter.applyTranslucentNavigationBar(activity.window)
        }

        override fun onActivityStopped(activity: Activity) {
            Logger.debug(TAG, "onActivityStopped " + activity::class.java.simpleName + ", " + activity.isFinishing)
            --startedCounter
            // The check uses <= 0, so a stop without a matching start still reports the background
            // state.
            if (startedCounter <= 0) {
                ServiceLocator.getUserService().onBackgroundChanged(true)
                ServiceLocator.getNfcCardService()?.setBackground(true)
            }
            Log.i("hzghzg", "onActivityStopped " + activity::class.java.simpleName + ", startedCounter=" + startedCounter)
        }

        override fun onActivityPaused(activity: Activity) {
            Logger.debug(TAG, "onActivityPaused " + activity::class.java.simpleName + ", " + activity.isFinishing)
        }

        override fun onActivityDestroyed(activity: Activity) {
            Logger.debug(TAG, "onActivityDestroyed " + activity.javaClass.simpleName + ", " + activity.isFinishing)
            //将当前Activity删除出自定义的堆栈中
            AppManager.removeActivity(activity)
        }
    }


    //注册监听器，进行前后台的监听和页面的监听
    fun registerCallbacks(application: Application?) {
        // A null application skips both registrations; called from PlatApplication.onCreate on the
        // main thread, where Lifecycle.addObserver is expected to run.
        if (application != null) {
            ProcessLifecycleOwner.get().lifecycle.addObserver(appLifecycleObserver)
        }
        if (application != null) {
            application.registerActivityLifecycleCallbacks(activityCallbacks)
        }
    }

}
