// Stand-in for the vendor push SDK (closed SDK, not served). There is no push service on this machine:
// register() hands out a registration id made here (kept for the app's lifetime, reset by unRegister) and
// reports it later through the callback on the main thread, so the app's own registration and upload code runs.
package com.heytap.msp.push;

import android.content.Context;

import com.heytap.msp.push.callback.ICallBackResultService;

import java.util.UUID;

public final class HeytapPushManager {

    private static Context appContext;
    private static ICallBackResultService callback;
    private static String registerId;

    private HeytapPushManager() {
    }

    public static void init(Context context, boolean debug) {
        appContext = context == null ? null : context.getApplicationContext();
    }

    public static boolean isSupportPush(Context context) {
        return context != null;
    }

    public static synchronized void register(Context context, String appKey, String appSecret,
                                             ICallBackResultService resultService) {
        callback = resultService;
        if (appKey == null || appKey.isEmpty() || appSecret == null || appSecret.isEmpty()) {
            if (resultService != null) {
                resultService.onRegister(-1, null);
            }
            return;
        }
        getRegister();
    }

    /** The answer comes later on the main thread, as the push service's reply would. */
    public static synchronized void getRegister() {
        if (registerId == null) {
            registerId = UUID.randomUUID().toString().replace("-", "");
        }
        final ICallBackResultService target = callback;
        final String id = registerId;
        if (target != null) {
            new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> target.onRegister(0, id));
        }
    }

    public static synchronized void unRegister() {
        registerId = null;
        if (callback != null) {
            callback.onUnRegister(0);
        }
    }

    public static int getSDKVersionCode() {
        return 0;
    }

    public static String getSDKVersionName() {
        return "stand-in";
    }

    public static int getPushVersionCode() {
        return 0;
    }

    public static String getPushVersionName() {
        return "stand-in";
    }
}
