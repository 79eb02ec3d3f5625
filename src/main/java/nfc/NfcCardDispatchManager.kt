/*
 * Turns NFC foreground dispatch on and off for an Activity, so that tag intents come back to that
 * same Activity through a single-top PendingIntent. The work is split across three Runnables that
 * hold weak references to the manager and the Activity. One loads the default NfcAdapter,
 * submitted to TaskObserveManager under a timestamped key. One builds the PendingIntent and
 * enables dispatch, and one disables dispatch and cancels the intent. startObserving must come
 * first, because startNfcDispatch and stopNfcDispatch return early unless the flag is on, card
 * support is reported and observerTag has been set.
 */
package nfc

import android.app.Activity
import android.app.PendingIntent
import android.content.Intent
import android.nfc.NfcAdapter
import com.oplus.accesscard.nfc_card.nfc.TaskObserveManager
import app.util6.Logger as AppLogger
import account.session.ServiceLocator
import java.lang.ref.WeakReference

/**
 * NFC 卡调度管理器。
 *
 * 负责管理前台 NFC 事件 dispatch，将 NFC tag intent 路由到目标 Activity。
 */
class NfcCardDispatchManager {

    private var pendingIntent: PendingIntent? = null
    /**
     * Volatile, so that an adapter written by the load task is visible to the enable and disable
     * tasks; while it is still null, those tasks do nothing.
     */
    @Volatile
    private var nfcAdapter: NfcAdapter? = null
    private var dispatchOpen = false
    private var observerTag: String? = null

    fun isNfcCardAvailable(): Boolean {
        // A null card service counts as no support.
        return ServiceLocator.getNfcCardService()?.isCardSupported() ?: false
    }

    fun setOpenNfcDispatch(open: Boolean) {
        this.dispatchOpen = open
    }

    /**
     * 启动对 NFC 适配器的监听
     */
    fun startObserving(activity: Activity?) {
        if (!dispatchOpen || !isNfcCardAvailable() || activity == null) return

        // Setting the tag is what unblocks the start and stop methods.
        val key = "NfcDispatchManager" + System.currentTimeMillis()
        observerTag = key
        AppLogger.log(TAG, "initNfcData, setObservable")
        TaskObserveManager.instance.execute(
            key,
            AdapterLoadTask(WeakReference(this), WeakReference(activity))
        )
    }

    /**
     * 启用前台调度
     */
    fun startNfcDispatch(activity: Activity?) {
        if (!dispatchOpen || !isNfcCardAvailable() || observerTag.isNullOrEmpty()) {
            AppLogger.log(TAG, "startNfcDispatch failed, just return")
            return
        }

        // Runs on the calling thread, not through TaskObserveManager.
        DispatchEnableTask(WeakReference(this), WeakReference(activity)).run()
    }

    /**
     * 关闭前台调度
     */
    fun stopNfcDispatch(activity: Activity) {
        if (!dispatchOpen || !isNfcCardAvailable() || observerTag.isNullOrEmpty()) {
            AppLogger.log(TAG, "stopNfcDispatch failed, just return")
            return
        }

        DispatchDisableTask(WeakReference(this), WeakReference(activity)).run()
    }

    fun buildPendingIntent(activity: Activity?) {
        // Built once, so a later call with another Activity keeps the first intent until
        // clearPendingIntent runs.
        if (pendingIntent != null || activity == null) return
        val intent = Intent(activity, activity.javaClass)
        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        // FLAG_MUTABLE lets the system add the tag extras when it redelivers the intent.
        pendingIntent = PendingIntent.getActivity(
            activity, 0, intent,
            PendingIntent.FLAG_MUTABLE
        )
    }

    fun clearPendingIntent() {
        pendingIntent?.cancel()
        pendingIntent = null
    }

    /** 获取 NFC 适配器 */
    private class AdapterLoadTask(
        private val managerRef: WeakReference<NfcCardDispatchManager>?,
        private val activityRef: WeakReference<Activity?>?
    ) : Runnable {
        override fun run() {
            val mgr = managerRef?.get() ?: return
            if (activityRef == null) return
            mgr.nfcAdapter = NfcAdapter.getDefaultAdapter(activityRef.get())
        }
    }

    /** 启用前台调度 */
    private class DispatchEnableTask(
        private val managerRef: WeakReference<NfcCardDispatchManager>?,
        private val activityRef: WeakReference<Activity?>?
    ) : Runnable {
        override fun run() {
            val mgr = managerRef?.get() ?: return
            if (activityRef == null) return
            val adapter = mgr.nfcAdapter
            // The intent is built even when no adapter has been loaded.
            mgr.buildPendingIntent(activityRef.get())
            adapter?.run {
                try {
                    enableForegroundDispatch(activityRef.get(), mgr.pendingIntent, null, null)
                } catch (e: Exception) {
                    AppLogger.log(TAG, "enableForegroundDispatch failed ${e.message}")
                }
            }
        }
    }

    companion object {
        private const val TAG = "NfcCardDispatchManager"

        /** 关闭前台调度 */
        private class DispatchDisableTask(
            private val managerRef: WeakReference<NfcCardDispatchManager>?,
            private val activityRef: WeakReference<Activity?>?
        ) : Runnable {
            override fun run() {
                val mgr = managerRef?.get() ?: return
                if (activityRef == null) return
                val adapter = mgr.nfcAdapter
                adapter?.run {
                    try {
                        disableForegroundDispatch(activityRef.get())
                        // Reached only when disabling did not throw; on failure the current
                        // PendingIntent is kept.
                        mgr.clearPendingIntent()
                    } catch (e: Exception) {
                        AppLogger.log(TAG, "disableForegroundDispatch failed : ${e.message}")
                    }
                }
            }
        }
    }
}
