/*
 * Reads and writes string preferences through PrefsStore, using the DEFAULT_PREF_NAME file when no
 * file name is given. Writes use apply, so they are queued asynchronously, and a null value
 * removes the key instead of storing null.
 */
package app.web;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import prefs.PrefsStore;

public class PreferenceUtil {

    public static final String DEFAULT_PREF_NAME = "ID_H5";

    public static SharedPreferences getPreferences(Context context, String prefName) {
        String fileName;
        // A null or empty name both fall back to the default file, so putString and getString
        // always use ID_H5.
        if (TextUtils.isEmpty(prefName)) {
            fileName = DEFAULT_PREF_NAME;
        } else {
            fileName = prefName;
        }

        return PrefsStore.getInstance().getSharedPreferences(context, fileName);
    }

    public static String getString(Context context, String key, String defVal) {
        return getStringFrom(context, key, defVal, null);
    }

    public static String getStringFrom(Context context, String key, String defVal, String prefName) {
        return getPreferences(context, prefName).getString(key, defVal);
    }

    /**
     * A separate store: PrefsStore's default preferences, not the ID_H5 file used by the other
     * methods.
     */
    public static SharedPreferences getDefaultPreferences(Context context) {
        return PrefsStore.getInstance().getDefaultSharedPreferences(context);
    }

    public static String getDefaultString(Context context, String key, String defVal) {
        return getDefaultPreferences(context).getString(key, defVal);
    }

    public static void putString(Context context, String key, String value) {
        putStringTo(context, key, value, null);
    }

    public static void putStringTo(Context context, String key, String value, String prefName) {
        SharedPreferences.Editor editor = getPreferences(context, prefName).edit();

        if (value == null) {
            editor.remove(key).apply();
        } else {
            editor.putString(key, value).apply();
        }

    }
}
