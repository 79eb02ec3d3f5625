package card.nfc

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Toast

/**
 * Starts an activity without letting a missing target crash the caller. When the start fails,
 * the optional string resource is shown as a toast and false comes back.
 */
object ActivityLauncher {
    private const val TAG = "ActivityLauncher"

    fun startActivitySafely(
        context: Context?,
        intent: Intent,
        gotoActivityFailToastString: Int? = null,
        options: Bundle? = null,
    ): Boolean {
        context ?: return false
        return try {
            context.startActivity(intent, options)
            true
        } catch (e: ActivityNotFoundException) {
            Log.e(TAG, "startActivity failed ${e.message}")
            gotoActivityFailToastString?.let {
                Toast.makeText(context, it, Toast.LENGTH_SHORT).show()
            }
            false
        } catch (e: SecurityException) {
            Log.e(TAG, "startActivity denied ${e.message}")
            false
        }
    }

    fun startActivity(
        context: Context?,
        intent: Intent,
        gotoActivityFailToastString: Int? = null,
        options: Bundle? = null,
    ): Boolean = startActivitySafely(context, intent, gotoActivityFailToastString, options)
}

fun Context.launch(intent: Intent, failToast: Int? = null, options: Bundle? = null): Boolean =
    ActivityLauncher.startActivitySafely(this, intent, failToast, options)

fun Context.launchActivity(intent: Intent): Boolean = ActivityLauncher.startActivitySafely(this, intent)

fun Activity.startActivitySafely(intent: Intent): Boolean = ActivityLauncher.startActivitySafely(this, intent)
