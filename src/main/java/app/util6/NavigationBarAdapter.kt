/*
 * Adds the light-navigation-bar flag to a window's decor view on Android 10 and above, but only
 * when isTranslucentNavigationSupported allows it. That check consults RomUtils.isBrandCheck and
 * the ro.build.version.oplusrom property. It caches the outcome as the text "true" or "false".
 */
package app.util6

import android.os.Build
import android.util.Log
import android.view.View
import android.view.Window
import app.util2.RomUtils
import system.properties.SystemPropertyUtils as SystemPropertyReader

object NavigationBarAdapter {
    private const val TAG = "NavigationBarAdapter"
    // 缓存判断结果："true" 表示未读取到 ro.build.version.oplusrom
    private var translucentFlag: String? = null

    fun applyTranslucentNavigationBar(window: Window?) {
        try {
            if (isTranslucentNavigationSupported() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val decorView = window?.decorView ?: return
                // The flag asks for dark navigation icons. It is OR-ed in so the other visibility
                // flags stay set, and a null window returns with no change.
                decorView.systemUiVisibility =
                    decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            }
        } catch (e: Exception) {
            Log.e(TAG, "generateTranslucentBar error ${e.message}")
        }
    }

    fun isTranslucentNavigationSupported(): Boolean {
        // When the brand check fails, nothing is cached and false is returned, so the next call
        // checks again.
        if (translucentFlag.isNullOrEmpty() && RomUtils.isBrandCheck()) {
            val osVersion =
                SystemPropertyReader.get("ro.build.version.oplusrom", "")
            translucentFlag = if (osVersion.isNullOrEmpty()) "true" else "false"
        }
        return translucentFlag?.startsWith("true") == true
    }

}
