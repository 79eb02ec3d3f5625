package app.util2;

import device.compat.Callback2;
import device.compat.DeviceCompat;
import device.compat.HttpClient2;
import device.compat.VersionCompat;

/**
 * Routes each get and set to HttpClient2 or DeviceCompat, depending on
 * VersionCompat.isSupportedDevice() at call time.
 */
public class RequestDispatcher {

    /**
     * This is the same as fetchWithCallback with a null callback. send does the same for
     * sendWithCallback.
     */
    public static String fetch(String path, String data) {
        return fetchWithCallback(path, data, null);
    }

    public static String fetchWithCallback(String path, String data, Callback2 callback) {
        if (VersionCompat.isSupportedDevice()) {
            return HttpClient2.getSystemProperty(path, data, callback);
        }
        return DeviceCompat.getSystemProperty(path, data, callback);
    }


    public static void send(String path, String data) {
        sendWithCallback(path, data, null);
    }

    public static void sendWithCallback(String path, String data, Callback2 callback) {
        if (VersionCompat.isSupportedDevice()) {
            HttpClient2.setSystemProperty(path, data, callback);
        } else {
            DeviceCompat.setSystemProperty(path, data, callback);
        }
    }
}
