/*
 * Content observer on the main looper that reruns RlmDoubleClickPowerSettingHelper.prepareSettings
 * on each change unless suppressNextChange is set.
 */
package com.oplus.accesscard.nfc_card.nfc

import android.database.ContentObserver
import android.os.Handler
import android.os.Looper
import android.util.Log

object SmartButtonSceneObserver:
    ContentObserver(Handler(Looper.getMainLooper())) {
    /**
     * Cleared by the first onChange after it is set, so it absorbs one notification only.
     */
    var suppressNextChange = false

    override fun onChange(selfChange: Boolean) {
        Log.d(HELPER_SIMPLE_NAME, "selfChange3: $selfChange")
        if (suppressNextChange) {
            suppressNextChange = false
            return
        }
        RlmDoubleClickPowerSettingHelper.prepareSettings()
    }
}
