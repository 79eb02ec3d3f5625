/*
 * Tracks app visibility once registerMonitor has run. Activity callbacks remember the latest
 * created activity, mirror creation and destruction into ActivityStack and count started
 * activities, while a process lifecycle observer keeps a separate counter. Both paths turn
 * ScreenOffBroadcastReceiver's screen-off handling off when the app becomes visible and on when it
 * leaves, so the flag may be set twice per transition. Only the process counter backs
 * isForeground().
 */
package com.oplus.accesscard.nfc_card.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.oplus.accesscard.nfc_card.receiver.ScreenOffBroadcastReceiver
import app.util6.Logger as AppLogger
import java.lang.ref.WeakReference

object AppLifecycleMonitor {
    private const val TAG = "AppLifecycleMonitor"
    private var startedCount = 0
    /**
     * Weak, so a destroyed activity can still be collected. It holds the most recently created
     * activity, which is not necessarily the visible one.
     */
    private var activityRef: WeakReference<Activity>? = null
    fun getCurrentActivity(): Activity? {
        return activityRef?.get()
    }
    /**
     * ProcessLifecycleOwner dispatches onStart and onStop once per app-level transition, so this
     * counter moves between 0 and 1.
     */
    fun isForeground(): Boolean {
        return startedCount > 0
    }
    fun registerMonitor(application: Application?) {
        if (application == null) return
        AppLogger.debug(TAG, "registerMonitor")
        application.registerActivityLifecycleCallbacks(activityCallbacks)
        ProcessLifecycleOwner.get().lifecycle.addObserver(foregroundObserver)
    }
    private class ActivityCallbacks :Application.ActivityLifecycleCallbacks {
        private var startedCounter = 0
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            activityRef = WeakReference(activity)
            ActivityStack.push(activity)
        }
        override fun onActivityDestroyed(activity: Activity) {
            // Cleared only when the destroyed activity is the remembered one, so destroying an
            // older activity leaves a newer reference intact.
            if (activityRef?.get() == activity) {
                activityRef = null
            }
            ActivityStack.remove(activity)
        }
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityStarted(activity: Activity) {
            // Stops can outnumber starts: an activity started before registration that later stops
            // drives the counter to -1. Resetting it to 0 lets the next start count as the first
            // visible activity.
            if (startedCounter < 0) {
                startedCounter = 0
            }
            if (startedCounter == 0) {
                ScreenOffBroadcastReceiver.setHandlingScreenOff(false)
            }
            startedCounter++
            AppLogger.info(TAG, "onActivityStarted ${activity.javaClass.simpleName}, startedCounter=$startedCounter")
        }
        override fun onActivityStopped(activity: Activity) {
            AppLogger.debug(TAG, "onActivityStopped ${activity.javaClass.simpleName}, ${activity.isFinishing}")
            startedCounter--
            if (startedCounter <= 0) {
                ScreenOffBroadcastReceiver.setHandlingScreenOff(true)
            }
            AppLogger.info(TAG, "onActivityStopped ${activity.javaClass.simpleName}, startedCounter=$startedCounter")
        }
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    }
    private val activityCallbacks = ActivityCallbacks()
    private val foregroundObserver = object : DefaultLifecycleObserver {
        override fun onCreate(owner: LifecycleOwner) {
            super.onCreate(owner)
            val msg = "app is created. =>onCreate"
            Log.w(TAG, msg)
        }
        override fun onStart(owner: LifecycleOwner) {
            super.onStart(owner)
            startedCount++
            AppLogger.warn(TAG, "app is to foreground. =>onStart")
            ScreenOffBroadcastReceiver.setHandlingScreenOff(false)
        }
        override fun onPause(owner: LifecycleOwner) {
            AppLogger.debug(TAG, "onPause---应用切换至后台---")
        }
        override fun onResume(owner: LifecycleOwner) {
            super.onResume(owner)
            AppLogger.debug(TAG, "---应用切换至前台---onResume")
        }
        override fun onStop(owner: LifecycleOwner) {
            super.onStop(owner)
            startedCount--
            AppLogger.warn(TAG, "app is to background. =>onStop")
            if (!isForeground()) {
                ScreenOffBroadcastReceiver.setHandlingScreenOff(true)
            }
        }
    }
}
