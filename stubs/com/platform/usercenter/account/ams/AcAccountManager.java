// Stand-in for the account SDK's entry (a sign-in service, not rebuilt): hands out the stand-in
// account app's client (StandInAccountApp) for every app id after init.
package com.platform.usercenter.account.ams;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.platform.usercenter.common.constants.AccountLoginStatus;

import java.util.HashMap;
import java.util.Map;

import client.AccountClient;

public final class AcAccountManager {
    private static final Map<String, AcAccountConfig> configs = new HashMap<>();
    private static ITraceUploader traceUploader;

    private AcAccountManager() {
    }

    public static synchronized void init(Context context, AcAccountConfig config) {
        configs.put(config.getAppId(), config);
    }

    public static synchronized AcAccountConfig getConfig(String appId) {
        return configs.get(appId);
    }

    public static AccountClient getClient(String appId) {
        return StandInAccountApp.INSTANCE;
    }

    public static void setTraceUploader(ITraceUploader uploader) {
        traceUploader = uploader;
    }

    public static void registerLogoutCallback(ILogoutCallback callback) {
        synchronized (StandInAccountApp.class) {
            StandInAccountApp.logoutCallbacks.add(callback);
        }
    }

    public static void unregisterLogoutCallback(ILogoutCallback callback) {
        synchronized (StandInAccountApp.class) {
            StandInAccountApp.logoutCallbacks.remove(callback);
        }
    }

    /** The account app's settings page; this machine has none, so the system settings stand in. */
    public static Intent getAccountSettingIntent(Context context) {
        return new Intent(Settings.ACTION_SETTINGS);
    }

    public static AccountLoginStatus getAccountLoginStatus() {
        return StandInAccountApp.isSignedIn() ? AccountLoginStatus.LOGIN : AccountLoginStatus.LOGOUT;
    }
}
