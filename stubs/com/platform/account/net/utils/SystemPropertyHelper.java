// Stand-in for the account SDK's system property reader (closed SDK, not served): reads the property through the app's
// own SystemPropertyReader; "true"/"1" and "false"/"0" are read as such, anything else gives the default.
package com.platform.account.net.utils;

import android.content.Context;

import app.sysprops.SystemPropertyReader;

public final class SystemPropertyHelper {
    private SystemPropertyHelper() {
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        String value = SystemPropertyReader.getProperty(key, "");
        if ("true".equals(value) || "1".equals(value)) {
            return true;
        }
        if ("false".equals(value) || "0".equals(value)) {
            return false;
        }
        return defValue;
    }
}
