/*
 * Reads package version data and formats date strings for a build signature. It also detects app
 * upgrades by comparing the installed version with values stored in SharedPreferences. When they
 * differ, hasVersionChanged records the current name and code in static fields, and saveVersion
 * later persists those fields. So saveVersion writes nothing unless an earlier hasVersionChanged
 * call in the same process found a change. getBuildSignature joins the version name, commit and
 * date from manifest metadata, and falls back to the version name plus today's date.
 */
package app.mime;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.BaseBundle;
import android.text.TextUtils;
import android.util.Log;

import java.util.Calendar;

public class PackageVersionUtils {

    /**
     * Only 1 to 9 get a leading zero, so 5 gives "05", while 0 stays "0" and negatives stay
     * unpadded.
     */
    public static String padTwoDigits(int num) {
        return (num > 0 && num < 10) ? ("0" + num) : ("" + num);
    }

    public static String formatMonth(int month) {
        // Calendar months start at 0, so index 0 becomes "01" and index 11 becomes "12".
        return padTwoDigits(month + 1);
    }

    /**
     * Unlike padTwoDigits this also pads zero: 0 gives "00", 7 gives "07", 12 stays "12".
     */
    public static String padNonNegative(int num) {
        return (num >= 0 && num < 10) ? ("0" + num) : ("" + num);
    }

    /**
     * 获取由版本名、提交号和日期组成的构建信息
     *
     * @param context
     * @return 构建信息
     */
    public static String getBuildSignature(Context context) {
        PackageManager pm = context.getPackageManager();
        StringBuilder result = new StringBuilder();
        try {
            // A missing metaData bundle or key throws and is caught. The version name and today's
            // date are then returned instead.
            BaseBundle meta = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            result.append(getAppVersionName(context)).append("_");
            result.append(meta.get("versionCommit").toString()).append("_");
            result.append(meta.get("versionDate").toString());
            if (TextUtils.isEmpty(result.toString())) {
                result.append(getAppVersionName(context)).append("_");
                result.append(getTodayDate());
            }
        } catch (Exception e) {
            Log.e("err", "catch exception = " + e.getMessage());
            // Discards partial output appended before the failure, such as the version name and
            // underscore already written, so the fallback string starts clean.
            result.setLength(0);
            result.append(getAppVersionName(context)).append("_");
            result.append(getTodayDate());
        }
        return result.toString();
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    public static String getTodayDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now());
        // Year, month and day are joined with no separators, giving an eight-character yyyyMMdd
        // string for four-digit years, since month and day are each padded to two digits.
        return calendar.get(Calendar.YEAR) +
                formatMonth(calendar.get(Calendar.MONTH)) +
                padTwoDigits(calendar.get(Calendar.DAY_OF_MONTH));
    }

    public static String getDayOfMonth(long expectTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(expectTime);
        return padTwoDigits(calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * 获取包名信息
     *
     * @return 包名信息
     */
    public static PackageInfo getPackageInfo3(final Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            // Failure is logged and null returned instead of an exception; hasVersionChanged
            // treats that null as a change.
            return packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            Log.e("PackageUtils", "Get package info error.");
        }
        return null;
    }

    /**
     * 获取应用的版本名称
     */
    public static String getAppVersionName(Context context) {
        return getPackageVersionName(context, context.getPackageName());
    }

    /**
     * 获取APP Version 信息
     *
     * @param context 上下文对象
     * @return App package Version  Name 信息
     */
    public static String getPackageVersionName(Context context, String packName) {
        PackageManager pm = context.getPackageManager();
        // "0" survives only if the lookup throws; a package found with no version name yields null
        // instead.
        String result = "0";
        try {
            PackageInfo pi = pm.getPackageInfo(packName, 0);
            result = pi.versionName;
        } catch (Exception e) {
            Log.e("err", "catch exception = " + e.getMessage());
        }
        return result;
    }

    /**
     * Written by hasVersionChanged when a difference is found and read by saveVersion; null and 0
     * mean nothing is pending.
     */
    public static String cachedVersionName = null;
    public static int cachedVersionCode = 0;
    public static final String KEY_LAST_VERSION_NAME = "LAST_VERSION_NAME";
    public static final String KEY_LAST_VERSION_CODE = "LAST_VERSION_CODE";
    public static final String PREFS_NAME = "SP_JSBRIDGE_CACHE";
    public static final String JSBRIDGE_MAP_KEY = "JSBRIDGE_MAP";

    public static boolean hasVersionChanged(Context context) {
        PackageInfo packageInfo = getPackageInfo3(context);
        if (packageInfo == null) {
            // A change is reported, but the cached fields stay unset, so a following saveVersion
            // stores nothing.
            return true;
        }
        String currentVersionName = packageInfo.versionName;
        int currentVersionCode = packageInfo.versionCode;
        SharedPreferences preferences =
                context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // On a first run the stored name defaults to null and the code to -1, so the comparison
        // fails and a change is reported.
        if (currentVersionName.equals(preferences.getString(KEY_LAST_VERSION_NAME, null))
                && currentVersionCode == preferences.getInt(KEY_LAST_VERSION_CODE, -1)) {
            return false;
        }
        cachedVersionName = currentVersionName;
        cachedVersionCode = currentVersionCode;
        return true;
    }

    public static void saveVersion(Context context) {
        // An empty name or a zero code means no change was recorded, so the stored values are left
        // as they were; apply writes asynchronously.
        if (TextUtils.isEmpty(cachedVersionName) || cachedVersionCode == 0) {
            return;
        }
        SharedPreferences preferences =
                context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        preferences.edit()
                .putString(KEY_LAST_VERSION_NAME, cachedVersionName)
                .putInt(KEY_LAST_VERSION_CODE, cachedVersionCode)
                .apply();
    }

    public static final String TAG = "PackageUtils";
}
