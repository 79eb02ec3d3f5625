/*
 * Ends the card pack page when the screen turns off. The receiver is tied to an activity's
 * lifecycle: it registers itself for ACTION_SCREEN_OFF in onCreate, and it unregisters and removes
 * itself as an observer in onDestroy. Each screen-off broadcast goes through activityFinish, which
 * calls handleScreenOff when the held activity is a CardPackActivity. When ZhanRuiModeChecker
 * reports true, the time of an open-wallet action seen in onCreate or onNewIntent is recorded, and
 * a screen-off within one second after it is ignored. The companion's isScreenOff flag is shared
 * by all instances and is cleared on every screen-off.
 */
package com.cyvonia.cardpack.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.util6.Logger
import app.util6.SdkCompat
import com.cyvonia.cardpack.ui.CardPackActivity
import zenralix.ZhanRuiModeChecker
import java.lang.ref.WeakReference

class ScreenOffBroadcastReceiver(activity: AppCompatActivity) : BroadcastReceiver(), DefaultLifecycleObserver {
    companion object {
        private const val TAG = "ScreenOffReceiver"

        /**
         * Process-wide flag written through setScreenOff and cleared in activityFinish; onCreate
         * and onNewIntent copy it into isFromBackground.
         */
        var isScreenOff = false
            private set

        fun setScreenOff(isScreenOff: Boolean){
            this.isScreenOff = isScreenOff
        }
    }

    // 记录onCreate/onNewIntent时的灭屏状态
    private var isFromBackground = false

    /**
     * Wall-clock time of the last open-wallet action, or 0 when none is pending. Every
     * activityFinish call and onDestroy reset it to 0, so the one-second grace covers at most one
     * screen-off.
     */
    private var newIntentTime: Long = 0
    /**
     * Held weakly so the receiver does not keep the activity alive; when the reference is cleared,
     * each use skips its call.
     */
    private var activityRef: WeakReference<AppCompatActivity>? = WeakReference(activity)

    /**
     * Read once at construction; the open-action timing runs only when this is true.
     */
    private val heytapIntentEnabled: Boolean = ZhanRuiModeChecker.isZhanRuiDevice()

    private fun activityFinish() {
        Logger.debug(TAG, "activityFinish")

        isScreenOff = false
        isFromBackground = false

        val currentTimeMillis = System.currentTimeMillis()
        // Example: an open at 10000 ms and a screen-off at 10600 give diff 600, so the page stays;
        // at 11000 diff is 1000 and the page is handled. A zero or negative diff, as when the
        // clock moves back, does not count as inside the window.
        var diff = currentTimeMillis - newIntentTime
        Logger.info(TAG, "activityFinish onNewIntentTime=${newIntentTime} currentTimeMillis=${currentTimeMillis} diff=${diff}")
        //展锐设备上，打开钱包后1秒内的灭屏不结束页面
        if (heytapIntentEnabled && diff < 1000 && diff > 0) {
            Log.d(TAG, "activityFinish handle zhanRui")
            newIntentTime = 0
            return
        }
        // Also cleared on this path, so a stale open time cannot suppress a later screen-off.
        newIntentTime = 0
        val activity = activityRef?.get()
        if (activity is CardPackActivity) {
            activity.handleScreenOff()
        }
    }

    fun onNewIntent(action: String?) {
        Logger.debug(TAG, "onNewIntent")

        // Snapshots the shared flag at the moment the activity receives a new intent.
        isFromBackground = isScreenOff
        if (heytapIntentEnabled && ("heytap.wallet.intent.action.OPEN" == action)) {
            newIntentTime = System.currentTimeMillis()
        }
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)

        Logger.debug(TAG, "onCreate")

        if (heytapIntentEnabled) {
            var action = activityRef?.get()?.intent?.action
            if ("heytap.wallet.intent.action.OPEN" == action) {
                newIntentTime = System.currentTimeMillis()
            }
        }

        val intentFilter = IntentFilter()
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF)
        // From Android 14 on, registerReceiver is given an explicit export flag; older releases
        // use the two-argument form.
        if (SdkCompat.isAndroidUpsideDownCakeOrLater()) {
            activityRef?.get()?.registerReceiver(this,
                intentFilter,
                android.content.Context.RECEIVER_EXPORTED
            )
        } else {
            activityRef?.get()?.registerReceiver(this,
                intentFilter
            )
        }
        isFromBackground = isScreenOff
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)

        Logger.debug(TAG, "onDestroy")

        newIntentTime = 0

        // If the activity reference is already cleared, neither the unregister nor the observer
        // removal runs.
        activityRef?.get()?.unregisterReceiver(this)

        activityRef?.get()?.lifecycle?.removeObserver(this)
    }

    override fun onReceive(context: Context, intent: Intent) {
        Logger.debug(TAG, "isFromBackground===${isFromBackground}")
        // Any other action that reaches this receiver is dropped; only a screen-off finishes the
        // page.
        if (intent.action != Intent.ACTION_SCREEN_OFF) {
            return
        }

        activityFinish()
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)

        Logger.debug(TAG, "onResume")
    }
}
