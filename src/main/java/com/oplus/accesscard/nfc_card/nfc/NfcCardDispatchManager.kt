/*
 * Manages Android foreground NFC dispatch for one activity. initNfcDispatch builds a single-top
 * PendingIntent back to the activity and submits a task, under a time-based observer key, that
 * fetches the default NfcAdapter. startNfcDispatch and stopNfcDispatch register tasks under that
 * same key to enable or disable foreground dispatch. Every entry point returns early unless
 * setDispatchEnabled(true) was called and NfcBusinessUtil.isNfcPaymentReady passes. start and stop
 * also need the key, so they do nothing before initNfcDispatch. The tasks hold the manager and
 * activity through weak references and do nothing once the manager is gone or before the adapter
 * has been fetched.
 */
package com.oplus.accesscard.nfc_card.nfc

import android.app.Activity
import android.app.PendingIntent
import android.content.Intent
import android.nfc.NfcAdapter
import android.text.TextUtils
import com.oplus.accesscard.base.AppContextHolder
import app.util6.Logger as AppLogger
import java.lang.ref.WeakReference

/**
 * NfcCardDispatchManager
 *
 * @Description: 前台 nfc监听
 */
class NfcCardDispatchManager {
    companion object {
        private const val TAG = "NfcCardDispatchManager"

        class ForegroundDisableTask(
            private val managerRef: WeakReference<NfcCardDispatchManager>?,
            private val activityRef: WeakReference<Activity>?,
        ): Runnable {

            override fun run() {
                // Returns when the manager has been collected or its adapter is not yet set; any
                // exception from disableForegroundDispatch is logged at debug level.
                managerRef?.get()?.takeIf {
                    activityRef != null && it.nfcAdapter != null
                } ?: return
                try {
                    managerRef?.get()?.nfcAdapter?.disableForegroundDispatch(
                        activityRef?.get()
                    )
                } catch (e: Exception) {
                    AppLogger.debug(
                        TAG, "disableForegroundDispatch failed : ${e.message}")
                }
            }

        }
    }

    /**
     * Written by ForegroundAdapterFetchTask and read by the enable and disable tasks; volatile
     * makes the write visible to whichever thread runs them.
     */
    @Volatile
    private var nfcAdapter: NfcAdapter? = null

    private var pendingIntent: PendingIntent? = null

    /**
     * False until setDispatchEnabled(true); while false, init, start and stop all return
     * immediately.
     */
    private var dispatchEnabled = false

    /**
     * Set only by initNfcDispatch; start and stop bail out while it is null or empty.
     */
    private var observerKey: String? = null
    /**
     * 判断当前设备是否具备NFC支付能力
     */
    private fun isDefaultCardReady(): Boolean {
        return NfcBusinessUtil.isNfcPaymentReady(AppContextHolder.getAppContext())
    }

    fun initNfcDispatch(activity: Activity?) {
        if (!dispatchEnabled || !isDefaultCardReady()) {
            return
        }
        activity ?: return
        // SINGLE_TOP delivers a discovered tag to the running instance through onNewIntent instead
        // of starting a new one, and FLAG_MUTABLE lets the NFC system add the tag extras to the
        // intent.
        val intent = Intent(activity, activity.javaClass).apply {
            flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        }
        pendingIntent = PendingIntent.getActivity(
            activity,
            0,
            intent,
            PendingIntent.FLAG_MUTABLE
        )
        // Built from the current millis, so each init call makes a new key and later start/stop
        // tasks are registered under the latest one.
        observerKey = "NfcDispatchManager${System.currentTimeMillis()}"
        AppLogger.debug(TAG, "initNfcData, setObservable")
        TaskObserveManager.instance.execute(
            observerKey,
            ForegroundAdapterFetchTask(
                WeakReference(this),
                WeakReference(activity)
            )
        )
    }

    fun setDispatchEnabled(openNfcDispatch: Boolean) {
        this.dispatchEnabled = openNfcDispatch
    }

    fun startNfcDispatch(activity: Activity?) {
        if (!dispatchEnabled || !isDefaultCardReady() || TextUtils.isEmpty(
                observerKey
            )
        ) {
            AppLogger.debug(TAG, "startNfcDispatch failed, just return")
            return
        }
        TaskObserveManager.instance.addObserver(
            observerKey,
            ForegroundEnableTask(
                WeakReference(this),
                WeakReference(activity)
            )
        )
    }

    fun stopNfcDispatch(activity: Activity) {
        if (!dispatchEnabled || !isDefaultCardReady() || TextUtils.isEmpty(
                observerKey
            )
        ) {
            AppLogger.debug(TAG, "stopNfcDispatch failed, just return")
            return
        }
        TaskObserveManager.instance.addObserver(
            observerKey,
            ForegroundDisableTask(
                WeakReference(this),
                WeakReference(activity)
            )
        )
    }

    class ForegroundAdapterFetchTask(
        private val managerRef: WeakReference<NfcCardDispatchManager>?,
        private val activityRef: WeakReference<Activity>?,
    ): Runnable {

        override fun run() {
            managerRef?.get()?.takeIf {
                activityRef != null
            } ?: return
            // The stored adapter may be null on a device without NFC, in which case the enable and
            // disable tasks return without acting.
            managerRef?.get()?.nfcAdapter = NfcAdapter.getDefaultAdapter(activityRef?.get())
        }

    }

    class ForegroundEnableTask(
        private val managerRef: WeakReference<NfcCardDispatchManager>?,
        private val activityRef: WeakReference<Activity>?,
    ) : Runnable {

        override fun run() {
            managerRef?.get()?.takeIf {
                activityRef != null && it.nfcAdapter != null
            } ?: return
            try {
                // Null intent filters and tech lists mean every discovered tag is dispatched to
                // this activity while it is in the foreground.
                managerRef?.get()?.nfcAdapter?.enableForegroundDispatch(
                    activityRef?.get(),
                    managerRef?.get()?.pendingIntent,
                    null,
                    null
                )
            } catch (e: Exception) {
                AppLogger.debug(
                    TAG,
                    "enableForegroundDispatch failed"
                )
            }
        }

    }
}
