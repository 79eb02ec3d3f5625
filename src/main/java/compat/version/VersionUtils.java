package compat.version;

import android.os.Build;

public class VersionUtils {
    /**
     *
     * @return true if is android 11 or later,false otherwise.
     */
    public static boolean isAndroid11OrLater() {
        // R is API level 30, so this is true on API 30 and above.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }
}
