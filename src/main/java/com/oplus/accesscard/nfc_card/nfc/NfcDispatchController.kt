/*
 * Thin wrapper that creates a fresh NfcCardDispatchManager on each startDispatch and forwards
 * resume and pause to it; resume and pause do nothing until startDispatch has run.
 */
package com.oplus.accesscard.nfc_card.nfc

import android.app.Activity

/**
 * NfcDispatchController
 *
 * @Description: nfc 前台 dispatch 控制
 */
class NfcDispatchController {

    var dispatchManager: NfcCardDispatchManager? = null

    fun startDispatch(open: Boolean, activity: Activity) {
        // Replaces any earlier manager, dropping its observer key and adapter.
        dispatchManager = NfcCardDispatchManager()
        dispatchManager?.setDispatchEnabled(open)
        dispatchManager?.initNfcDispatch(activity)
    }

    fun resumeNfcDispatch(activity: Activity) {
        if (dispatchManager == null || dispatchManager == null) {
            return
        }
        dispatchManager?.startNfcDispatch(activity)
    }

    fun pauseNfcDispatch(activity: Activity) {
        if (dispatchManager == null || dispatchManager == null) {
            return
        }
        dispatchManager?.stopNfcDispatch(activity)
    }
}
