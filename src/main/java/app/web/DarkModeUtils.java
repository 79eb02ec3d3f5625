/*
 * Reports whether dark mode is on by masking the configuration's uiMode with UI_MODE_NIGHT_MASK.
 * isDarkMode uses the supplied context and gives false on API 28 and below, while
 * isDarkModeOnAndroid9 covers exactly API 28 with the application context, and only when
 * RomUtils.isBrandCheck passes.
 */
package app.web;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import app.util2.AppUtils;
import app.util2.RomUtils;

/**
 * 工具类 for DarkMode
 */
public class DarkModeUtils {
    public static boolean isDarkMode(Context context) {
        if (context == null) {
            return false;
        }
        // API 28 and lower return false here even when night mode is set; isDarkModeOnAndroid9 is
        // the API 28 check.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            return false;
        }
        // 判断当前是否为深色模式
        int mNightMode = context.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK;
        boolean bIsNightMode = false;
        switch (mNightMode) {
            case Configuration.UI_MODE_NIGHT_NO:
                // 夜间模式未启用
                bIsNightMode = false;
                break;
            case Configuration.UI_MODE_NIGHT_YES:
                // 夜间模式已启用
                bIsNightMode = true;
                break;
            // UI_MODE_NIGHT_UNDEFINED lands here and keeps false.
            default:
                break;
        }
        return bIsNightMode;
    }

    public static boolean isAndroid9Compat() {
        return RomUtils.isBrandCheck() && android.os.Build.VERSION.SDK_INT == Build.VERSION_CODES.P;
    }

    public static boolean isDarkModeOnAndroid9() {
        if (!isAndroid9Compat()) {
            return false;
        }
        Context context = AppUtils.getAppContext();
        return context != null && (context.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }
}
