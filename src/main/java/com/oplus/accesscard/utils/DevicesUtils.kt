/*
 * Reads the device brand once, lazily, and decides whether the build counts as AOSP. It checks a
 * ROM system property only when the brand matches. A missing or empty property means AOSP.
 */
package com.oplus.accesscard.utils

import android.os.Build
import android.text.TextUtils
import android.util.Log

object DevicesUtils {

    private val TAG = "DevicesUtils"

    private var aospState: String? = null
    val brand by lazy {
        Build.BRAND
    }

    @JvmStatic
    fun isRealmeDevice(): Boolean {
        Log.i(TAG, "isRLMDevice $brand")
        return TextUtils.equals(brand, "realme")
    }

    fun isAOSP(): Boolean {
        // The result is cached as "true" or "false". On other brands it stays null, so isAOSP
        // returns false and re-checks on every call.
        if (aospState.isNullOrEmpty() && isRealmeDevice()) {
            aospState =
                if (SystemPropertiesWrapper.getProperty("ro.build.version.oplusrom").isNullOrEmpty()) "true" else "false"
        }
        Log.i(TAG, "isAOSP $aospState")
        return aospState?.startsWith("true") ?: false
    }
}
