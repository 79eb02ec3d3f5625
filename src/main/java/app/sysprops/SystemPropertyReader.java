/*
 * Reads Android system properties, first through the vendor wrapper on new enough vendor versions,
 * otherwise through reflection on the platform class. Any failure falls back to defaultValue.
 */
package app.sysprops;

import com.oplus.wrapper.os.SystemProperties;

import java.lang.reflect.Method;

import device.compat.VersionCompat;
import app.util6.Logger;

public class SystemPropertyReader {
    public static final String TAG = "SystemPropertyUtils";
    /**
     * volatile makes the double-checked lookup publish the Method safely, so the reflective lookup
     * happens at most once per process.
     */
    public static volatile Method getCachedMethod;

    public static String getProperty(String key, String defaultValue) {
        if (VersionCompat.isVendorVersionAtLeast(30, 1)) {
            try {
                return SystemProperties.get(key, defaultValue);
            } catch (Throwable e) {
                // A failure here is logged, then the reflection path is tried.
                Logger.log("usBasic", "SystemPropertyUtilsaddon：" + e);
            }
        }
        // Fall back to the hidden platform API via reflection.
        try {
            if (getCachedMethod == null) {
                synchronized (SystemPropertyReader.class) {
                    if (getCachedMethod == null) {
                        getCachedMethod = Class.forName("android.os.SystemProperties")
                                .getDeclaredMethod("get", String.class, String.class);
                    }
                }
            }
            // The receiver is null because the reflected get method is static.
            return (String) getCachedMethod.invoke(null, key, defaultValue);
        } catch (Throwable e) {
            Logger.log("usBasic", "SystemPropertyUtils" + e);
            return defaultValue;
        }
    }
}
