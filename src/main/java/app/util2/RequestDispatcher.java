/*
 * Provides paired read and write calls for named values; the two-argument forms delegate with a
 * null callback.
 */
package app.util2;

import device.compat.CompatCallback;
import device.compat.DeviceCompat;
import device.compat.VendorSystemProperties;
import device.compat.VersionCompat;

/**
 * Routes each get and set to VendorSystemProperties or DeviceCompat, depending on
 * VersionCompat.isSupportedDevice() at call time.
 */
public class RequestDispatcher {

    public static String fetch(String path, String data) {
        return fetchWithCallback(path, data, null);
    }

    /**
     * Returns the chosen backend's result unchanged and passes path and data through untouched.
     * The support check runs again on every call, so a read and a later write reach the same
     * backend only while its answer stays the same.
     */
    public static String fetchWithCallback(String path, String data, CompatCallback callback) {
        if (VersionCompat.isSupportedDevice()) {
            return VendorSystemProperties.getSystemProperty(path, data, callback);
        }
        return DeviceCompat.getSystemProperty(path, data, callback);
    }


    public static void send(String path, String data) {
        sendWithCallback(path, data, null);
    }

    public static void sendWithCallback(String path, String data, CompatCallback callback) {
        if (VersionCompat.isSupportedDevice()) {
            VendorSystemProperties.setSystemProperty(path, data, callback);
        } else {
            DeviceCompat.setSystemProperty(path, data, callback);
        }
    }
}
