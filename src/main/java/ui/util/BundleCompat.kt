/*
 * Reads a typed Serializable from a Bundle with the class-checked lookup on API 33 and later and a
 * safe cast before, returning null on any exception.
 */
package ui.util

import android.os.Build
import android.os.Bundle
import android.util.Log
import java.io.Serializable

@Suppress("DEPRECATION")
inline fun <reified T : Serializable> Bundle.getSerializable(key: String): T? {
    return try {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getSerializable(key, T::class.java)
        } else {
            // A stored value of another type gives null here instead of throwing.
            getSerializable(key) as? T
        }
    } catch (e: Exception) {
        Log.w("BundleCompat", "Exception getting serializable for key '$key': ${e.message}")
        null
    }
}
