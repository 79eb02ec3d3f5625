/*
 * Receives each CallbackInfo synchronously, on the thread that made the DeviceCompat call.
 */
package device.compat;

/**
 * 通用回调接口
 */
public interface CompatCallback {
    void onResult(CallbackInfo callbackInfo);
}
