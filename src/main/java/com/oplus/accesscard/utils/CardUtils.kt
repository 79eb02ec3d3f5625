package com.oplus.accesscard.utils

import android.content.Context
import android.content.pm.ApplicationInfo

object CardUtils {
    /**
     * Timing logs are written only by a debuggable build.
     */
    fun isLogEnabled(context: Context): Boolean {
        return (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
    }
}
