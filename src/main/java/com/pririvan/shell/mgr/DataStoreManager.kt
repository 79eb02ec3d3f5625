/*
 * Makes sure files/datastore/aqs exists under the app's files directory and reports whether both
 * directories are writable. Any exception results in false, so callers such as AnalyticsManager
 * can use the result as a simple go/no-go check.
 */
package com.pririvan.shell.mgr

import android.content.Context
import android.util.Log
import java.io.File

object DataStoreManager {

    private const val TAG = "DataStoreManager"
    private const val DATASTORE_DIR = "datastore"
    private const val SUB_DIR = "aqs"

    fun ensureDataStoreDirs(context: Context): Boolean {
        val created = try {
            // Create datastore root directory
            val filesDir = context.getFilesDir()
            val dataStoreDir = File(filesDir, DATASTORE_DIR)
            if (!dataStoreDir.exists()) {
                // The mkdirs result is only logged; the canWrite check below decides the outcome.
                val success = dataStoreDir.mkdirs()
                Log.d(TAG, "Created datastore dir: $success")
            }

            // Create aqs sub directory
            val preferencesDir = File(dataStoreDir, SUB_DIR)
            if (!preferencesDir.exists()) {
                val success = preferencesDir.mkdirs()
                Log.d(TAG, "Created aqs dir: $success")
            }

            // Check that both directories are writable
            val writable = dataStoreDir.canWrite() && preferencesDir.canWrite()
            if (writable) {
                Log.i(TAG, "DataStore directories created successfully")
            } else {
                Log.e(TAG, "DataStore directories not writable")
            }
            writable
        } catch (e: Exception) {
            Log.e(TAG, "Failed to create DataStore directories: ${e.message}")
            false
        }

        return created
    }
}
