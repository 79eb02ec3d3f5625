package app.util2;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.File;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Device facts (ids, network, language, storage, memory, night mode) read through the Android API.
 * Values the platform does not hand to apps (IMEI, IMSI, ICCID without the phone permissions, the
 * board number) come back empty.
 */
public final class DeviceUtils {
    public static final String TAG = "DeviceUtils";
    /** Below this much RAM a device counts as low on memory for the thread pools. */
    public static final long LOW_MEMORY_BYTES = 3L * 1024 * 1024 * 1024;

    private static volatile String androidId;
    private static volatile String deviceId;

    /** Reads the ids once off the main thread so later callers get them from memory. */
    public static void initDevice(Context context) {
        if (context == null) {
            return;
        }
        getAndroidId(context);
        getDeviceId(context);
    }

    // ---- ids ----

    public static String getAndroidId(Context context) {
        if (TextUtils.isEmpty(androidId) && context != null) {
            try {
                androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Throwable ignored) {
            }
        }
        return androidId == null ? "" : androidId;
    }

    /** The IMEI where the app may read it, else the Android id. */
    public static String getDeviceId(Context context) {
        if (TextUtils.isEmpty(deviceId)) {
            String id = getImei(context);
            deviceId = TextUtils.isEmpty(id) ? getAndroidId(context) : id;
        }
        return deviceId;
    }

    public static String getDeviceId() {
        return getDeviceId(AppUtils.getAppContext());
    }

    /** The group id of the device; no service hands one to this app, so it is empty. */
    public static String getGid() {
        return "";
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei() : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Throwable e) {
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImsi(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Throwable e) {
            return "";
        }
    }

    /** The ICCID of the active subscription at position slot (the last one when slot is past the end). */
    @SuppressLint("MissingPermission")
    public static String getIccIdBySlot(Context context, int slot) {
        try {
            List<SubscriptionInfo> list = SubscriptionManager.from(context).getActiveSubscriptionInfoList();
            if (list == null || list.isEmpty() || slot < 0) {
                return "";
            }
            String iccId = list.get(Math.min(slot, list.size() - 1)).getIccId();
            return iccId == null ? "" : iccId;
        } catch (Throwable e) {
            return "";
        }
    }

    public static String getOperatorName(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String name = tm.getNetworkOperatorName();
            return name == null ? "" : name;
        } catch (Throwable e) {
            return "";
        }
    }

    /** The board number; not readable by apps, so empty. */
    public static String getPcba(Context context) {
        return "";
    }

    /** The hardware address of wlan0, "" when there is none. */
    public static String getMacAddress(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                if (mac == null) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    sb.append(String.format(Locale.US, "%02X:", b));
                }
                if (sb.length() > 0) {
                    sb.setLength(sb.length() - 1);
                }
                return sb.toString();
            }
        } catch (Throwable ignored) {
        }
        return "";
    }

    // ---- wifi ----

    @SuppressLint("MissingPermission")
    private static WifiInfo wifiInfo(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return wm == null ? null : wm.getConnectionInfo();
        } catch (Throwable e) {
            return null;
        }
    }

    public static String getSsid(Context context) {
        WifiInfo info = wifiInfo(context);
        String ssid = info == null ? null : info.getSSID();
        if (ssid == null || WifiManager.UNKNOWN_SSID.equals(ssid)) {
            return "";
        }
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    public static String getBssid(Context context) {
        WifiInfo info = wifiInfo(context);
        String bssid = info == null ? null : info.getBSSID();
        return bssid == null ? "" : bssid;
    }

    // ---- system and app versions ----

    public static String brandName() {
        return Build.BRAND;
    }

    public static String getModelName() {
        return Build.MODEL;
    }

    public static String getOsName() {
        return "Android";
    }

    public static int sdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String osVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getOsVersion() {
        return osVersion();
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    /** The ROM's build display id. */
    public static String getRomVersion() {
        return Build.DISPLAY;
    }

    public static String appVersion() {
        return AppUtils.getVersionName(AppUtils.getAppContext());
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getTopActivityName(Context context) {
        return AppUtils.getTopActivityName(context);
    }

    // ---- language and region ----

    private static Locale locale(Context context) {
        if (context != null) {
            Configuration configuration = context.getResources().getConfiguration();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return configuration.getLocales().get(0);
            }
            return configuration.locale;
        }
        return Locale.getDefault();
    }

    /** language-COUNTRY, e.g. zh-CN. */
    public static String getLanguage(Context context) {
        Locale locale = locale(context);
        String country = locale.getCountry();
        return TextUtils.isEmpty(country) ? locale.getLanguage() : locale.getLanguage() + "-" + country;
    }

    public static String getLanguage() {
        return getLanguage(AppUtils.getAppContext());
    }

    /** The same language-COUNTRY form, without script or variant. */
    public static String getLanguageTag(Context context) {
        return getLanguage(context);
    }

    /** The phone's region (AppUtils.getRegion()), else the locale's country. */
    public static String getRegionCode() {
        String region = AppUtils.getRegion();
        return TextUtils.isEmpty(region) ? Locale.getDefault().getCountry() : region;
    }

    // ---- display ----

    public static boolean isNightMode(Context context) {
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }

    public static boolean isDarkMode(Context context) {
        return isNightMode(context);
    }

    /** Whether web pages are to be shown without the app's theme; the device has no such switch. */
    public static boolean disableTheme() {
        return false;
    }

    /** Nothing to prepare on the public WebView API before a client is set. */
    public static void prepareWebViewClient() {
    }

    // ---- memory ----

    public static boolean isLowEndDevice(Context context) {
        if (context == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return am != null && am.isLowRamDevice();
    }

    public static boolean isLowMemoryDevice(Context context) {
        if (context == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.totalMem > 0 && info.totalMem < LOW_MEMORY_BYTES;
    }

    // ---- storage ----

    /** Free bytes on the data partition. */
    public static long getAvailableStorage() {
        try {
            StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
            return stat.getAvailableBytes();
        } catch (Throwable e) {
            return 0L;
        }
    }

    /** The app's files directory on internal storage, or its external files directory. */
    public static File getStorageDir(Context context, boolean internal) {
        File dir = internal ? null : context.getExternalFilesDir(null);
        return dir != null ? dir : context.getFilesDir();
    }

    /** The app's cache directory on internal storage, or its external cache directory. */
    public static File getCacheDirectory(Context context, boolean internal) {
        File dir = internal ? null : context.getExternalCacheDir();
        return dir != null ? dir : context.getCacheDir();
    }

    /** parent/name, created when missing. */
    public static File getSubDir(Context context, String parent, String name) {
        File dir = new File(parent, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** root/name, the directory created when missing. */
    public static File resolveFile(Context context, String root, String name) {
        return getSubDir(context, root, name);
    }
}
