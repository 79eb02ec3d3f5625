/*
 * Wraps night-mode handling for the app context. forbidDarkMode forces light mode on older,
 * unrecognized systems, isDarkMode reads the night bits of the configuration, and pickIcon uses
 * that answer to choose an icon URL.
 */
package app.ui

import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.util.Log
import androidx.appcompat.app.AppCompatDelegate
import app.util2.AppUtils
import app.util2.RomUtils

class DarkModeUtil {

    companion object {

        private val TAG = "DarkModeUtil"

        fun getTag() = TAG

        fun forbidDarkMode() {
            // Applies only at API level P or lower on a ROM that RomUtils reports as unknown. It
            // then sets both the system UiModeManager and the AppCompat default to light.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P && RomUtils.isUnknownRom(
                    AppUtils.getAppContext()
                )
            ) {
                Log.d(getTag(), "forbidAndroidPDarkMode@Before")
                val uiMode = AppUtils.getAppContext()
                    .getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
                uiMode.nightMode = UiModeManager.MODE_NIGHT_NO
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                Log.d(getTag(), "forbidAndroidPDarkMode@After")
            }
        }

        fun pickIcon(lightIconUrl: String?, darkIconUrl: String?): String? {
            return if (isDarkMode(AppUtils.getAppContext())) {
                // A null or blank dark URL falls back to the light one, which may itself be null.
                if (!darkIconUrl.isNullOrBlank()) darkIconUrl else lightIconUrl
            } else {
                lightIconUrl
            }
        }

        /**
         * 判断是否处于黑暗模式。
         *
         * @param context 用于获取配置uiMode数据的上下文
         * @return true 表示处于深色模式，false 表示其他情况。
         */
        fun isDarkMode(context: Context?): Boolean {
            if (context == null) {
                return false
            }
            // Up to API P this reports false whatever the configuration says. Above it, only
            // UI_MODE_NIGHT_YES gives true, and an undefined night mode gives false.
            return if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                false
            } else when (context.resources.configuration.uiMode
                    and Configuration.UI_MODE_NIGHT_MASK) {
                Configuration.UI_MODE_NIGHT_NO -> false
                Configuration.UI_MODE_NIGHT_YES -> true
                else -> false
            }
        }
    }
}
