/*
 * Keeps one shared Context in a companion object; setAppContext must run before getAppContext is
 * called.
 */
package com.oplus.accesscard.base

import android.content.Context

class AppContextHolder {

    companion object {

        /**
         * Renaming the Java getter keeps it from clashing on the JVM with getAppContext().
         */
        @get:JvmName("appContextOrNull")
        var appContext: Context? = null
            private set

        fun setAppContext(base: Context) {
            appContext = base
        }

        fun getAppContext(): Context {
            // Throws NullPointerException while nothing is stored; Kotlin callers can read
            // appContext to get null instead.
            return appContext!!
        }

    }

}
