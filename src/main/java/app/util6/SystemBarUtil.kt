/*
 * Reads the navigation bar's size and mode from three sources: a framework dimension resource, the
 * window's navigation bar insets, or a secure setting.
 */
package app.util6

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.util.Log
import androidx.core.view.WindowInsetsCompat

object SystemBarUtil{

    @SuppressLint("DiscouragedApi")
    fun getNavigationBarHeight(context: Context?): Int {
        var resources = context?.resources
        // Looks up the framework's own navigation_bar_height dimen; a null context gives 0.
        val resourceId = resources?.getIdentifier("navigation_bar_height", "dimen", "android")
        return if (resourceId != null && resources != null) {
            resources.getDimensionPixelSize(resourceId)
        } else 0
    }

    @SuppressLint("WrongConstant")
    fun getBottomInset(activity: Activity?): Int {
        return try {
            val decorView = activity?.window?.decorView
            val windowInsetsCompat = decorView?.rootWindowInsets?.let { WindowInsetsCompat.toWindowInsetsCompat(it) }
            // Ignoring visibility reports the bar's inset even while the bar is hidden. A missing
            // activity, window or insets gives 0, while an exception returns the fixed fallback
            // below.
            windowInsetsCompat?.getInsetsIgnoringVisibility(WindowInsetsCompat.Type.navigationBars())?.bottom ?: 0
        } catch (e: Exception) {
            Log.e("TranslucentBarUtil", "getWindowsPaddingBottom err=" + e.message)
            132
        }
    }


    fun isGestureNavigation(context: Context?): Boolean {
        // True only when the setting reads 2; 0 is passed as the fallback value.
        return SettingsWrapper.SecureSettings.getInt(context, "navigation_mode", 0) == 2
    }
}
