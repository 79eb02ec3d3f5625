/*
 * Reads the global folding-mode setting, which yields -1 when the key is absent, and answers
 * whether it is switched on or not set at all.
 */
package com.oplus.accesscard.nfc_card.utils

import android.content.Context
import android.provider.Settings

internal object NfcFoldingSettings {
    /** 折叠展开，对应的键值 */
    const val FOLDING_MODE_SETTING_KEY: String = "oplus_system_folding_mode"

    const val FOLDING_MODE_UNSET = -1

    const val FOLDING_MODE_NONE = 0

    const val FOLDING_MODE_ON = 1

    const val FOLDING_MODE_OFF = 2

    const val NFC_SWITCH_ENABLED = 1
    const val NFC_SWITCH_STATUS_KEY = "key_user_select_nfc_switch_status"
    const val NFC_SWITCH_AUTO_CLOSE_KEY = "key_user_select_nfc_switch_auto_close"

    /**
     * 折叠模式是否打开
     */
    fun isFoldingModeOn(context: Context): Boolean {
        val currentFoldingMode = Settings.Global.getInt(
            context.contentResolver,
            FOLDING_MODE_SETTING_KEY,
            FOLDING_MODE_UNSET
        ) //默认未设置

        // NFC_SWITCH_ENABLED is 1, the same value as FOLDING_MODE_ON, so only a setting of 1
        // returns true; 0, 2 and a missing setting return false.
        return currentFoldingMode == NFC_SWITCH_ENABLED
    }

    /**
     * 折叠模式是否未设置
     */
    fun isFoldingModeUnset(context: Context?): Boolean {
        // A null context is reported as not unset, and no setting is read.
        if (context == null) {
            return false
        }

        val currentFoldingMode =
            Settings.Global.getInt(
                context.contentResolver,
                FOLDING_MODE_SETTING_KEY,
                FOLDING_MODE_UNSET
            ) //默认未设置
        return currentFoldingMode == FOLDING_MODE_UNSET
    }
}
