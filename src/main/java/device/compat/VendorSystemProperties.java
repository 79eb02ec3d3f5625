package device.compat;

import com.oplus.wrapper.os.SystemProperties;

/**
 * The system property path that RequestDispatcher and DeviceCompat take on devices with the vendor
 * build (VersionCompat.isSupportedDevice()): reads and writes go through the vendor's
 * SystemProperties wrapper, and each call reports to the callback like DeviceCompat's.
 */
public class VendorSystemProperties {
    public static final String TAG = "HttpClient2";

    /** The callback that reports go to; null means no reports. */
    public static CompatCallback resolveCallback(CompatCallback callback) {
        return callback;
    }

    public static String getSystemProperty(String key, String defaultValue, CompatCallback callback) {
        CallbackInfo callbackInfo = new CallbackInfo().setClassName(TAG).setMethodName("getSystemProperties").setInvokeParams(new Object[]{key, defaultValue});
        CompatCallback callback2 = resolveCallback(callback);
        String value = defaultValue;
        try {
            value = SystemProperties.get(key, defaultValue);
            callbackInfo.setSuccess(true);
        } catch (Throwable th) {
            callbackInfo.setMsg(th.getMessage());
        }
        if (callback2 != null) {
            callbackInfo.setResult(value);
            callback2.onResult(callbackInfo);
        }
        return value;
    }

    public static void setSystemProperty(String key, String value, CompatCallback callback) {
        CallbackInfo callbackInfo = new CallbackInfo().setClassName(TAG).setMethodName("setSystemProperties").setInvokeParams(new Object[]{key, value});
        CompatCallback callback2 = resolveCallback(callback);
        try {
            SystemProperties.set(key, value);
            callbackInfo.setSuccess(true);
        } catch (Throwable th) {
            callbackInfo.setMsg(th.getMessage());
        }
        if (callback2 != null) {
            callback2.onResult(callbackInfo);
        }
    }
}
