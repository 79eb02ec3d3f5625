package prefs;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's key-value store over SharedPreferences: named files (an empty or null name is the
 * default file), typed reads and writes on the default file, and the per-permission "asked
 * before" flags that the permission helpers keep there.
 */
public final class PrefsStore {
    private static final String DEFAULT_FILE = "wallet_shared_prefs";
    private static final String REQUESTED_PREFIX = "permission_requested_";
    private static final PrefsStore INSTANCE = new PrefsStore();

    private PrefsStore() {
    }

    public static PrefsStore getInstance() {
        return INSTANCE;
    }

    public static PrefsStore getStore() {
        return INSTANCE;
    }

    public SharedPreferences getSharedPreferences(Context context, String name) {
        String file = (name == null || name.isEmpty()) ? DEFAULT_FILE : name;
        return context.getApplicationContext().getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    /** The framework's default preferences file of the package. */
    public SharedPreferences getDefaultSharedPreferences(Context context) {
        return getSharedPreferences(context, context.getPackageName() + "_preferences");
    }

    public SharedPreferences getPreferences(Context context) {
        return getSharedPreferences(context, DEFAULT_FILE);
    }

    public String getString(Context context, String key, String defValue) {
        return getPreferences(context).getString(key, defValue);
    }

    public void putString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    public String getConfigValue(Context context, String key, String defValue) {
        return getString(context, key, defValue);
    }

    public long getLong(Context context, String key, long defValue) {
        return getPreferences(context).getLong(key, defValue);
    }

    public void putLong(Context context, String key, long value) {
        getPreferences(context).edit().putLong(key, value).apply();
    }

    public boolean getBoolean(Context context, String key, boolean defValue) {
        return getPreferences(context).getBoolean(key, defValue);
    }

    public void putBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    /** Whether the permission was asked for (its rationale shown) before. */
    public boolean hasRequested(Activity activity, String permission, boolean defValue) {
        return getBoolean(activity, REQUESTED_PREFIX + permission, defValue);
    }

    public void setRationaleShown(Activity activity, String permission, boolean shown) {
        putBoolean(activity, REQUESTED_PREFIX + permission, shown);
    }
}
