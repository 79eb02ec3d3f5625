package com.oplus.accesscard.base

import android.content.Context

class AppContextHolder {

    companion object {

        private var appContext: Context? = null

        fun setAppContext(base: Context) {
            appContext = base
        }

        fun getAppContext(): Context {
            // Throws NullPointerException if setAppContext has not run before this call.
            return appContext!!
        }

    }

}
