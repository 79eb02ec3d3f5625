/*
 * Content observer on the main looper that reruns RlmDoubleClickPowerSettingHelper.prepareSettings
 * on each change.
 */
package com.oplus.accesscard.nfc_card.nfc

import android.database.ContentObserver
import android.os.Handler
import android.os.Looper
import android.util.Log

/**
 * 设置智能按键监听
 */
object SmartButtonSwitchObserver:
    ContentObserver(Handler(Looper.getMainLooper())) {

    var suppressNextChange = false

    override fun onChange(selfChange: Boolean) {
        Log.d(HELPER_SIMPLE_NAME, "selfChange1: $selfChange")
        // A set flag swallows this single change and is cleared, so the next change prepares
        // settings again.
        if (suppressNextChange) {
            suppressNextChange = false
            return
        }
        RlmDoubleClickPowerSettingHelper.prepareSettings()
    }
}
