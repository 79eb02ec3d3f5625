package device.compat;

/**
 * 通用回调接口
 */
public interface Callback2 {
    /**
     * DeviceCompat calls this synchronously; check isSuccess before trusting getResult.
     */
    void onResult(CallbackInfo callbackInfo);
}
