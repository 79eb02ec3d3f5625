/*
 * Adds web-specific config keys and readers on top of ConfigStore's default preferences, plus a
 * way to clear a whole named preferences file.
 */
package app.webview2;

import android.content.Context;
import android.content.SharedPreferences;

import config.ConfigStore;

public class WebPrefs extends ConfigStore {

    public interface ConfigKeys {
        String KEY_SO_ENABLED = "h5_so_1105";

        String KEY_SODTS = "h5_sodts_1105";

        String KEY_KOPHR = "comm_kophr_0830";

        String KEY_COMMON_WAU = "common_kwau_0902";

        String KEY_B = "h5_b_1108";

        String KEY_R = "h5_r_1117";
    }

    /**
     * so是否开关
     *
     * @return true if enable
     */
    public static boolean isSoEnabled() {
        // The default is "true", so a missing key counts as enabled. Any stored value other than
        // "true", in any case, disables it.
        return "true".equalsIgnoreCase(
                getDefaultString(ConfigKeys.KEY_SO_ENABLED, "true"));
    }

    public static String getSodtsValue() {
        // A missing value reads as "".
        return getDefaultString(ConfigKeys.KEY_SODTS, "");
    }

    /**
     * Removes every entry in the named file and writes the change synchronously with commit, whose
     * boolean result is ignored.
     */
    public static void clearPrefs(Context context, String sharedPreferencesName) {
        SharedPreferences sharedPreferences = getPreferences(context, sharedPreferencesName);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.commit();
    }
}
