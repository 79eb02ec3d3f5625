// Stand-in for the OEM system wrapper com.oplus.wrapper.os.SystemProperties (system library, not served): reads the platform's system properties.
package com.oplus.wrapper.os;

public final class SystemProperties {
    private SystemProperties() {
    }

    public static String get(String key) {
        return android.os.SystemProperties.get(key);
    }

    public static String get(String key, String def) {
        return android.os.SystemProperties.get(key, def);
    }

    public static void set(String key, String value) {
        android.os.SystemProperties.set(key, value);
    }

    public static boolean getBoolean(String key, boolean def) {
        return android.os.SystemProperties.getBoolean(key, def);
    }
}
