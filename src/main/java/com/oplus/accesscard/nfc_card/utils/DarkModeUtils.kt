/*
 * Reads night mode from a context's configuration and returns true only for an explicit night
 * setting.
 */
package com.oplus.accesscard.nfc_card.utils

import android.content.Context
import android.content.res.Configuration
import android.os.Build

/**
 * 深色模式判断工具（API 29 及以上生效）。
 */
class DarkModeUtils {
    companion object {
        val TAG: String = "DarkModeUtil"

        fun isDarkMode(context: Context?): Boolean {
            if (context == null) return false
            // A null context, or API 28 (P) or lower, gives false before the configuration is
            // read.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) return false
            // Of the masked bits only UI_MODE_NIGHT_YES counts; undefined or any other value means
            // light.
            return when (context.resources.configuration.uiMode.and(Configuration.UI_MODE_NIGHT_MASK)) {
                Configuration.UI_MODE_NIGHT_UNDEFINED -> false
                Configuration.UI_MODE_NIGHT_NO -> false
                Configuration.UI_MODE_NIGHT_YES -> true
                else -> false
            }
        }
    }
}
