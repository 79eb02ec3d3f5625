package util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import app.util2.AppUtils;

/**
 * This app's package name, version name and label, as the package manager reports them.
 */
public final class AppInfoUtil {
    private AppInfoUtil() {
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getVersionName(Context context) {
        return AppUtils.getVersionName(context);
    }

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        return info.loadLabel(context.getPackageManager()).toString();
    }
}
