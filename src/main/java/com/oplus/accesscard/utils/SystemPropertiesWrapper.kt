/*
 * Guards access to the SystemProperties wrapper class. The object's init probes for the class by
 * name once, and both getters check the available flag. When the probe failed, they return an
 * empty string or the given default instead of calling it.
 */
package com.oplus.accesscard.utils

import android.util.Log
import com.oplus.wrapper.os.SystemProperties

object SystemPropertiesWrapper {
    var available = false
        private set

    init {
        try {
            available = true
            Class.forName("com.oplus.wrapper.os.SystemProperties")
        } catch (ex: Exception) {
            available = false
            Log.e(TAG, "init error " + ex.message)
        }
    }

    fun getProperty(key: String): String {
        return if (available) {
            SystemProperties.get(key)
        }
        else ""
    }

    fun getBooleanProperty(key: String, def: Boolean): Boolean {
        return if (available) {
            SystemProperties.getBoolean(key, def)
        }
        else def
    }

    private const val TAG = "SystemPropertiesWrapper"
}
