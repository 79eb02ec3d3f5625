/*
 * Probes once, during class initialization, whether the vendor build class is loadable, and stores
 * the answer in vendorBuildAvailable. Every check below first tests that flag.
 */
package device.compat;

import android.os.Build;

import com.oplus.os.OplusBuild;

/**
 * 设备适配信息
 */
public class VersionCompat {
    public static final int MIN_SDK_INT = 34;
    public static boolean vendorBuildAvailable;

    static {
        try {
            Class.forName("com.oplus.os.OplusBuild");
            setVendorBuildAvailable(true);
        } catch (ClassNotFoundException e) {
            setVendorBuildAvailable(false);
        }
    }

    /**
     * Compares the vendor major version first, then the minor. For example, with vendor 30.2, a
     * query for (30, 1) gives true and (31, 0) gives false. Any Throwable from reading the version
     * fields gives false.
     */
    public static boolean isVendorVersionAtLeast(int major, int minor) {
        if (!vendorBuildAvailable) {
            return false;
        }
        try {
            if (OplusBuild.VERSION.SDK_VERSION > major) {
                return true;
            }
            return OplusBuild.VERSION.SDK_VERSION == major && OplusBuild.VERSION.SDK_SUB_VERSION >= minor;
        } catch (Throwable ignored) {
            return false;
        }
    }
    
    public static boolean isSupportedDevice() {
        return Build.VERSION.SDK_INT >= MIN_SDK_INT && vendorBuildAvailable;
    }

    public static void setVendorBuildAvailable(boolean available) {
        vendorBuildAvailable = available;
    }
}
