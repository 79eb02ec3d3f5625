/*
 * Detects whether the system is in night mode and acts on the answer. isSystemDarkMode reads the
 * night bits of a configuration, pickIcon uses it on the application context to choose between two
 * icon URLs, and forbidAndroidPDarkMode forces light mode on older releases.
 */
package app.util6

import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.util.Log
import androidx.appcompat.app.AppCompatDelegate
import app.util2.AppUtils
import app.util2.RomUtils

/**
 * 夜间模式管理类
 */
class DarkModeUtil {
    
    companion object {
        val tag: String = "DarkModeUtil"
        
        /**
         * 禁用Android P夜间模式
         */
        fun forbidAndroidPDarkMode() {
            // Runs only on API levels up to P, and only when RomUtils.isUnknownRom is true for the
            // app context; otherwise nothing changes.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P && RomUtils.isUnknownRom(AppUtils.getAppContext())) {
                Log.d(tag, "forbidAndroidPDarkMode@Before")
                val manager =
                    AppUtils.getAppContext().getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
                // Both the system UiModeManager setting and the AppCompat default are set to
                // non-night, so AppCompat-themed screens also stay light.
                manager.nightMode = UiModeManager.MODE_NIGHT_NO
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                Log.d(tag, "forbidAndroidPDarkMode@After")
            }
        }

        /**
         * 选择最合适的图标
         */
        fun pickIcon(lightIconUrl: String?, darkIconUrl: String?): String? {
            // A null or blank dark URL falls back to the light one, which may itself be null.
            if (isSystemDarkMode(AppUtils.getAppContext()) && !darkIconUrl.isNullOrBlank()) {
                return darkIconUrl
            }
            
            return lightIconUrl
        }
        
        /**
         * 判断系统当前是否为深色模式
         */
        fun isSystemDarkMode(context: Context?): Boolean {
            return when {
                null == context -> false
                // Levels up to P always report light mode, whatever the configuration holds.
                Build.VERSION.SDK_INT <= Build.VERSION_CODES.P -> false
                else -> {
                    val value = context.resources.configuration.uiMode
                    // Masking keeps only the night bits; UI_MODE_NIGHT_UNDEFINED falls to the else
                    // branch and counts as light.
                    when (value and Configuration.UI_MODE_NIGHT_MASK) {
                        Configuration.UI_MODE_NIGHT_NO -> false
                        Configuration.UI_MODE_NIGHT_YES -> true
                        else -> false
                    }
                }
            }
        }
    }
}
