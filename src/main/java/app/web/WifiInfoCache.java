/*
 * Caches the Wi-Fi BSSID and SSID in ConfigStore for up to 30 minutes, each under its own
 * timestamp key, so most calls reuse the stored value instead of querying DeviceUtils.
 */
package app.web;

import app.util2.AppUtils;
import app.util2.DeviceUtils;
import config.ConfigStore;

/**
 * 将wifi  信息进行缓存 30 分钟
 *
 */
public class WifiInfoCache {
    public static final String SSID_TIME_KEY = "last_ssid_time";
    public static final String BSSID_TIME_KEY = "last_bssid_time";
    public static final String SSID_KEY = "last_wifi_ssid";
    public static final String BSSID_KEY = "last_wifi_bssid";

    public static String getWifiBssid() {
        long bssidTime = ConfigStore.getLong(AppUtils.getAppContext(), BSSID_TIME_KEY);
        // 30 * 60 * 1000 is 1,800,000 ms. A value stored 31 minutes ago is expired and refreshed;
        // one stored 29 minutes ago is reused.
        boolean isExpire = System.currentTimeMillis() - bssidTime > 30 * 60 * 1000;
        String bssid = ConfigStore.getString(AppUtils.getAppContext(), BSSID_KEY);
        // A null stored value also forces a fresh read. The new timestamp is written even if the
        // fresh value is null, and that null then triggers another read on the next call.
        if (isExpire || bssid == null) {
            bssid = DeviceUtils.getBssid(AppUtils.getAppContext());
            ConfigStore.putLong(AppUtils.getAppContext(), BSSID_TIME_KEY, System.currentTimeMillis());
            ConfigStore.putString(BSSID_KEY, bssid);
        }
        return bssid;
    }

    public static String getWifiSsid() {
        long ssidTime = ConfigStore.getLong(AppUtils.getAppContext(), SSID_TIME_KEY);
        boolean isExpire = System.currentTimeMillis() - ssidTime > 30 * 60 * 1000;
        String ssid = ConfigStore.getString(AppUtils.getAppContext(), SSID_KEY);
        if (isExpire || ssid == null) {
            ssid = DeviceUtils.getSsid(AppUtils.getAppContext());
            ConfigStore.putLong(AppUtils.getAppContext(), SSID_TIME_KEY, System.currentTimeMillis());
            ConfigStore.putString(SSID_KEY, ssid);
        }
        return ssid;
    }
}
