/*
 * Listens for ACTION_SCREEN_OFF while an activity exists and, on receipt, finishes that activity
 * if it implements FinishCallback. When ZhanRuiModeChecker reports true, a launch or new intent
 * carrying the double-power-click action is time-stamped, and a screen-off within one second of it
 * is ignored. onCreate registers the receiver and onDestroy unregisters it, so the activity has to
 * add this object as a lifecycle observer for either to run.
 */
package com.oplus.accesscard.nfc_card.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.util6.Logger as AppLogger
import java.lang.ref.WeakReference
import zenralix.ZhanRuiModeChecker

class ScreenOffBroadcastReceiver(activity: AppCompatActivity):
    BroadcastReceiver(), DefaultLifecycleObserver {
    private var lastDoublePowerClickTime:Long = 0L
    private var isDoublePowerEnabled:Boolean=ZhanRuiModeChecker.isZhanRuiDevice()
    private var isFromBackground=false
    /**
     * Held weakly; once the activity is collected, registering, unregistering and finishing all do
     * nothing.
     */
    private var activityRef: WeakReference<AppCompatActivity>?= WeakReference(activity)
    private val doublePowerClickAction="ACTION_DOUBLE_POWER_CLICK"
    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        AppLogger.info(TAG,"onCreate")
        // Stamps the click time when the activity was started by the double-power action, so a
        // screen-off right after launch is ignored.
        if(isDoublePowerEnabled && doublePowerClickAction==activityRef?.get()?.intent?.action){
            lastDoublePowerClickTime=System.currentTimeMillis()
        }
        val intentFilter= IntentFilter().apply {
            addAction(Intent.ACTION_SCREEN_OFF)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            activityRef?.get()?.registerReceiver(this, intentFilter, 2)
        } else {
            activityRef?.get()?.registerReceiver(this, intentFilter)
        }
        // Takes a snapshot of the shared companion flag; handleNewIntent refreshes it and
        // handleActivityFinish clears it.
        isFromBackground = isHandlingScreenOff
    }

    /**
     * 由需要在息屏时结束的 Activity 实现
     */
    interface FinishCallback {
        fun onFinish()
    }

    fun handleNewIntent(action: String?) {
        AppLogger.info(TAG, "onNewIntent")
        isFromBackground = isHandlingScreenOff
        // A repeated double-power click restarts the one-second window.
        if (isDoublePowerEnabled && doublePowerClickAction == action) {
            lastDoublePowerClickTime = System.currentTimeMillis()
        }
    }

    fun handleActivityFinish() {
        AppLogger.info(TAG, "activityFinish")

        // Clears the shared flag before deciding, so it is reset even when finishing is skipped.
        isHandlingScreenOff=false
        isFromBackground=false

        val currentTimeMillis = System.currentTimeMillis()
        // If no click was recorded, the stamp is 0, so diff equals the current epoch time and the
        // activity finishes. A click at T followed by a screen-off at T+400 ms gives a diff of
        // 400, which is skipped.
        val diff = currentTimeMillis - lastDoublePowerClickTime
        AppLogger.debug(
            TAG, "activityFinish"
                    + " onNewIntentTime=" + lastDoublePowerClickTime
                    + " currentTimeMillis=" + currentTimeMillis
                    + " diff=" + diff
        )

        // 双击电源键后一秒内收到的息屏广播不结束页面
        if (isDoublePowerEnabled && diff < 1000 && diff > 0) {
            Log.d(
                TAG,
                "activityFinish handle zhanRui"
            )
            // Clearing the stamp means one click suppresses only the first screen-off after it.
            lastDoublePowerClickTime = 0L
            return
        }

        lastDoublePowerClickTime = 0L

        val activity = activityRef?.get()
        // Activities that do not implement FinishCallback stay open.
        if (activity is FinishCallback) {
            (activity as ScreenOffBroadcastReceiver.FinishCallback).onFinish()
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        AppLogger.info(TAG, "isFromBackground===$isFromBackground")
        if (Intent.ACTION_SCREEN_OFF != intent.action) {
            return
        }
        handleActivityFinish()
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        AppLogger.info(TAG,"onResume")

    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        AppLogger.info(TAG,"onDestroy")
        lastDoublePowerClickTime=0L
        activityRef?.get()?.unregisterReceiver(this)
        activityRef?.get()?.lifecycle?.removeObserver(this)

    }

    companion object {
        private const val TAG = "ScreenOffReceiver"
        /**
         * Shared by every instance in the process; set through setHandlingScreenOff and reset to
         * false by handleActivityFinish.
         */
        private var isHandlingScreenOff=false

        /**
         * 是否在处理息屏的过程
         */
        fun isHandlingScreenOff(): Boolean {
            return isHandlingScreenOff
        }

        fun setHandlingScreenOff(onHandle: Boolean) {
            this.isHandlingScreenOff = onHandle
        }
    }
}
