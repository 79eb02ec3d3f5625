package config;

import android.content.Context;
import android.content.SharedPreferences;

import app.util2.AppUtils;
import prefs.PrefsStore;

/**
 * The app's config values (pulled cloud config, switches, cached ids) in the app's default
 * preferences file, the same file as app.storage.SharedPrefsHelper. The calls without a context
 * use the application's.
 */
public class ConfigStore {

    public static SharedPreferences getPreferences(Context context, String name) {
        return PrefsStore.getInstance().getSharedPreferences(context, name);
    }

    private static SharedPreferences prefs(Context context) {
        return PrefsStore.getInstance().getPreferences(context != null ? context : AppUtils.getAppContext());
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static String getString(Context context, String key) {
        return getString(context, key, "");
    }

    /** The stored value, or null when there is none. */
    public static String getRawString(Context context, String key) {
        return getString(context, key, null);
    }

    public static String getDefaultString(String key, String defValue) {
        return getString(null, key, defValue);
    }

    /**
     * An offline page's value, kept in the preferences file named by its scope (the page's cache
     * group), or in the default file when the scope is empty.
     */
    public static String getH5String(Context context, String key, String defValue, String scope) {
        return h5Prefs(context, scope).getString(key, defValue);
    }

    /** A null value removes the key. */
    public static void setH5String(Context context, String key, String value, String scope) {
        SharedPreferences.Editor editor = h5Prefs(context, scope).edit();
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value);
        }
        editor.apply();
    }

    private static SharedPreferences h5Prefs(Context context, String scope) {
        return scope == null || scope.isEmpty() ? prefs(context) : getPreferences(context, scope);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void putString(String key, String value) {
        putString(null, key, value);
    }

    public static void put(Context context, String key, String value) {
        putString(context, key, value);
    }

    public static void putDefaultString(String key, String value) {
        putString(null, key, value);
    }

    /** Cloud config values arrive as strings ("true"/"false"); switches set here are booleans. */
    public static boolean getBoolean(Context context, String key, boolean defValue) {
        Object value = prefs(context).getAll().get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return value instanceof String ? Boolean.parseBoolean((String) value) : defValue;
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getBoolean(null, key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs(null).edit().putBoolean(key, value).apply();
    }

    public static long getLong(Context context, String key) {
        return prefs(context).getLong(key, 0L);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }
}
