/*
 * Static helpers over one private SharedPreferences file. They offer typed get and put pairs for
 * boolean, int, long and String, plus named accessors for a double-SIM flag and a mobile platform
 * number. Each call fetches the preferences afresh through getPreferences, and the class caches no
 * state. Writes use commit, which writes synchronously and returns a success flag that every put
 * here discards.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class DoubleSimPrefs {
    public static final String preferenceName = "doublesim_preference";
    public static final String doubleSimKey = "sp_name_is_double_sim";
    /**
     * setMobilePlatform stores any int it is given; nothing here limits it to these two values.
     */
    public static int platformType1 = 1;
    public static int platformType2 = 2;
    public static final String mobilePlatformKey = "sp_name_mobile_platform";

    public static SharedPreferences getPreferences(Context ctx) {
        // Every accessor reads this one file; its name is the package name followed by
        // preferenceName, opened private.
        return ctx.getSharedPreferences(ctx.getPackageName() + preferenceName, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context ctx, String key, boolean defValue) {
        return getPreferences(ctx).getBoolean(key, defValue);
    }

    public static boolean isDoubleSim(Context ctx) {
        // This defaults to false, so a device reads as not double-SIM until setDoubleSim(true) has
        // been stored.
        return getBoolean(ctx, doubleSimKey, false);
    }

    public static void setDoubleSim(Context ctx, boolean isDoubleSim) {
        putBoolean(ctx, doubleSimKey, isDoubleSim);
    }

    public static void setMobilePlatform(Context ctx, int platform) {
        putInt(ctx, mobilePlatformKey, platform);
    }

    public static int getMobilePlatform(Context ctx) {
        // An unset platform reads as 0, which matches neither platformType1 nor platformType2, so
        // callers can tell an unset value apart.
        return getInt(ctx, mobilePlatformKey);
    }

    public static void putBoolean(Context ctx, String key, boolean value) {
        getPreferences(ctx).edit().putBoolean(key, value).commit();
    }

    public static int getInt(Context ctx, String key, int defValue) {
        return getPreferences(ctx).getInt(key, defValue);
    }

    public static void putInt(Context ctx, String key, int value) {
        getPreferences(ctx).edit().putInt(key, value).commit();
    }

    public static long getLong(Context ctx, String key, long defValue) {
        return getPreferences(ctx).getLong(key, defValue);
    }

    public static void putLong(Context ctx, String key, long value) {
        getPreferences(ctx).edit().putLong(key, value).commit();
    }

    public static String getString(Context ctx, String key, String defValue) {
        return getPreferences(ctx).getString(key, defValue);
    }

    public static void putString(Context ctx, String key, String value) {
        getPreferences(ctx).edit().putString(key, value).commit();
    }

    public static boolean getBoolean(Context ctx, String key) {
        return getBoolean(ctx, key, false);
    }

    public static int getInt(Context ctx, String key) {
        return getInt(ctx, key, 0);
    }

    public static long getLong(Context ctx, String key) {
        return getLong(ctx, key, 0);
    }

    public static String getString(Context ctx, String key) {
        // A missing key yields null here, unlike the numeric and boolean overloads, which fall
        // back to 0 or false.
        return getString(ctx, key, null);
    }
}
