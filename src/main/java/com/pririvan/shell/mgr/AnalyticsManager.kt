/*
 * Sets up Firebase Analytics and Crashlytics collection once per process, but only after
 * DataStoreManager confirms its directories are writable. The companion's flag records that setup
 * has started, so later calls skip Firebase entirely.
 */
package com.pririvan.shell.mgr

import android.content.Context
import app.util2.AppUtils
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics

class AnalyticsManager private constructor() {
    companion object {

        /**
         * Stays false when the data store check fails, so a later call can try again; once true,
         * it is never reset here.
         */
        var analyticsInitialized: Boolean = false
            @JvmStatic
            get() = field
            @JvmStatic
            set(initialized) {
                field = initialized
            }

        fun initAnalytics(context: Context) {
            val cannotInitDataStore = !DataStoreManager.ensureDataStoreDirs(context)
            if (cannotInitDataStore) {
              return
            }

            // The flag is set before Firebase is touched, so a repeated call made during or after
            // setup does nothing.
            if (!analyticsInitialized) {
                analyticsInitialized = true
                FirebaseApp.initializeApp(context)
                    .apply {
                       // Analytics is obtained from the app context, not from the context that was
                       // passed in.
                       FirebaseAnalytics.getInstance(AppUtils.getAppContext()).setAnalyticsCollectionEnabled(true)
                       FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
                   }
            }
        }
    }
}
