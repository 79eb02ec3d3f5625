/*
 * Exposes device capability checks as companion properties that are re-evaluated on every read;
 * the version checks compare the running SDK_INT against fixed platform codes.
 */
package com.oplus.accesscard.nfc_card.utils

import android.os.Build

class ApiLevels {
    companion object ApiChecks {
        /**
         * These seven flags return true unconditionally, whatever the device or OS version.
         */
        val isLegacySupported get() = true
        val isBaseSupported get() = true
        val isBasicSupported get() = true
        val isCompatSupported get() = true
        val isDefaultSupported get() = true
        val isFallbackSupported get() = true
        val isStandardSupported get() = true
        val isApi29OrLater get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
        val isApi30OrLater get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
        val isApi31OrLater get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
        val isApi33OrLater get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
        val isApi34OrLater get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE
    }
}
