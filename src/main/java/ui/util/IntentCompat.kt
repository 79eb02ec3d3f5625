/*
 * Reads a typed Serializable extra from an Intent with the class-checked lookup on API 33 and
 * later and a safe cast before, returning null on any exception.
 */
package ui.util

import android.content.Intent
import android.os.Build
import android.util.Log
import java.io.Serializable

inline fun <reified T : Serializable> Intent.getSerializableExtra(key: String): T? {
    return try {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.getSerializableExtra(key, T::class.java)
        } else {
            // An extra of another type gives null here instead of throwing.
            this.getSerializableExtra(key) as? T
        }
    } catch (e: Exception) {
        Log.w("BundleCompat", "Exception getting serializable for key '$key': ${e.message}")
        null
    }
}
