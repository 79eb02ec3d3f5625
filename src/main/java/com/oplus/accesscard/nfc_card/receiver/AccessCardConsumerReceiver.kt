/*
 * Receives the RF field on and off broadcasts and passes each one to AccessCardConsumerHelper with
 * isFromReceiver true. This lets the helper ignore the broadcast when the provider path is
 * supported. A null context or intent is logged and dropped, a null action is dropped without a
 * log, and other actions are only logged.
 */
package com.oplus.accesscard.nfc_card.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.util6.Logger as AppLogger

class AccessCardConsumerReceiver : BroadcastReceiver() {
    companion object {
        private const val TAG: String = "AccessCardConsumerReceiver"

        const val KEY_NFC_ACTION = "nfc_action"
        private const val ACTION_RF_FIELD_ON_DETECTED = "com.android.nfc_extras.action.RF_FIELD_ON_DETECTED"
        private const val ACTION_RF_FIELD_OFF_DETECTED = "com.android.nfc_extras.action.RF_FIELD_OFF_DETECTED"
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if (null == context || null == intent) {
            AppLogger.log(TAG, "context or intent is null")
            return
        }
        // A broadcast with no action returns silently, with no log entry.
        val action = intent.action ?: return
        when (action) {
            ACTION_RF_FIELD_ON_DETECTED -> {
                AccessCardConsumerHelper.handleOnDetected(context, true)
            }
            ACTION_RF_FIELD_OFF_DETECTED -> {
                AccessCardConsumerHelper.handleOffDetected(context, true)
            }
            else -> {
                AppLogger.log(TAG, "else")
            }
        }
    }
}
