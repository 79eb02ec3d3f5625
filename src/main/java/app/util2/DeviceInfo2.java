/*
 * Gathers device, SIM, app and display facts from Android system services and Build fields, mostly
 * with a fallback value instead of an exception. Most string getters use isNullOrEmpty and report
 * a missing value as EMPTY_VALUE "0", though some return "" or null. Chip-type detection reads
 * getHardwareName and stores a recognized result in DoubleSimPrefs. getChipType then reuses the
 * stored value and inspects the hardware only while nothing valid is saved.
 */
package app.util2;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import app.prefs.DoubleSimPrefs;

import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class DeviceInfo2 {
    /**
     * Matches a name whose first two characters are each M or T, followed by up to ten letters or
     * digits. detectChipType applies it to the upper-cased hardware name.
     */
    public static final Pattern HARDWARE_PATTERN = Pattern.compile("^[MT]{2}[a-zA-Z0-9]{0,10}$");
    public static final String PLATFORM_NAME = "Android";
    public static final String LANG_ZH_CN = "zh-cn";
    public static final String LANG_ZH_TW = "zh-tw";
    public static final String LANG_EN_US = "en-us";
    public static final String EMPTY_VALUE = "0";
    public static String firstCachedValue = "";
    public static String secondCachedValue = "";
    public static int noneValue = -1;
    public static int firstValue = 1;
    public static int secondValue = 2;

    public static boolean isSimReady(Context context) {
        boolean z;
        try {
            // Any failure, including a missing telephony service, counts as not ready.
            z = ((TelephonyManager) context.getSystemService("phone")).getSimState() == 5;
        } catch (Exception e) {
            e.printStackTrace();
            z = false;
        }
        return z;
    }

    public static boolean isNullOrEmpty(String str) {
        // The literal text "null" also counts as empty, so a value printed from a null reference
        // is treated as missing.
        return str == null || "null".equals(str) || "".equals(str);
    }

    public static String getOsVersion() {
        try {
            String str = Build.VERSION.RELEASE;
            return isNullOrEmpty(str) ? EMPTY_VALUE : str;
        } catch (Exception e) {
            e.printStackTrace();
            return EMPTY_VALUE;
        }
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 64).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The package name is used as the log tag, and a lookup failure gives "".
            Log.e(context.getPackageName(), "can't get the versionCode and versionName.");
            return "";
        }
    }

    public static String getCountryCode(Context context) {
        try {
            return Locale.getDefault().getCountry();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getHardwareName() {
        try {
            String str = Build.HARDWARE;
            return isNullOrEmpty(str) ? EMPTY_VALUE : str.toUpperCase();
        } catch (Exception e) {
            e.printStackTrace();
            return EMPTY_VALUE;
        }
    }

    /**
     * Only the country is checked, not the language. Any country other than CN, TW or US falls
     * back to "zh-cn", and so do exceptions.
     */
    public static String getLanguageCode(Context context) {
        String str = "zh-cn";
        try {
            if (Locale.getDefault().getCountry().equals("CN")) {
                str = "zh-cn";
            } else if (Locale.getDefault().getCountry().equals("TW")) {
                str = "zh-tw";
            } else if (Locale.getDefault().getCountry().equals("US")) {
                str = "en-us";
            }
            return str;
        } catch (Exception e) {
            e.printStackTrace();
            return "zh-cn";
        }
    }

    public static String getPhoneNumber(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
            // The number is read twice; an empty, null or "null" result gives "0".
            return !isNullOrEmpty(telephonyManager.getLine1Number()) ? telephonyManager.getLine1Number() : EMPTY_VALUE;
        } catch (Exception e) {
            return EMPTY_VALUE;
        }
    }

    /**
     * Returns BRAND when its lower-cased form equals ConfigProps.getPreferredBrand(). Otherwise
     * returns MANUFACTURER, unless it reads "unknown" in any case. A missing manufacturer gives
     * "0" before BRAND is looked at.
     */
    public static String getDeviceBrand() {
        try {
            String str = Build.MANUFACTURER;
            if (!isNullOrEmpty(str)) {
                String str2 = Build.BRAND;
                if (str2.toLowerCase().equals(ConfigProps.getPreferredBrand())) {
                    return str2;
                }
                return !str.toLowerCase().equals("unknown") ? str : EMPTY_VALUE;
            }
            return EMPTY_VALUE;
        } catch (Exception e) {
            e.printStackTrace();
            return EMPTY_VALUE;
        }
    }

    public static String getDeviceModel() {
        try {
            String str = Build.MODEL;
            return isNullOrEmpty(str) ? EMPTY_VALUE : str;
        } catch (Exception e) {
            e.printStackTrace();
            return EMPTY_VALUE;
        }
    }

    public static String getOperatorName(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
            return !isNullOrEmpty(telephonyManager.getLine1Number()) ? URLEncoder.encode(telephonyManager.getNetworkOperatorName(), "UTF-8") : EMPTY_VALUE;
        } catch (Exception e) {
            return EMPTY_VALUE;
        }
    }

    /**
     * A saved platform is reused only if it equals one of the two platform types. Any other stored
     * value sends the call to detectChipType, and an exception gives 0.
     */
    public static int getChipType(Context context) {
        try {
            int mobilePlatform = DoubleSimPrefs.getMobilePlatform(context);
            return (mobilePlatform == DoubleSimPrefs.platformType2 || mobilePlatform == DoubleSimPrefs.platformType1) ? mobilePlatform : detectChipType(context);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }


    /**
     * Checks for "QCOM" first, then HARDWARE_PATTERN, and saves a match in DoubleSimPrefs so later
     * getChipType calls skip detection. An unrecognized name returns 0 without saving anything, so
     * detection repeats on every call.
     */
    public static int detectChipType(Context context) {
        try {
            if (getHardwareName().equals("QCOM")) {
                DoubleSimPrefs.setMobilePlatform(context, DoubleSimPrefs.platformType2);
                return DoubleSimPrefs.platformType2;
            } else if (HARDWARE_PATTERN.matcher(getHardwareName()).find()) {
                DoubleSimPrefs.setMobilePlatform(context, DoubleSimPrefs.platformType1);
                return DoubleSimPrefs.platformType1;
            } else {
                return 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Returns null both when the running-process list is unavailable and when no entry has the
     * given pid.
     */
    public static String getProcessNameByPid(Context context, int i) {
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = ((ActivityManager) context.getSystemService("activity")).getRunningAppProcesses();
        if (runningAppProcesses == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningAppProcesses) {
            if (runningAppProcessInfo.pid == i) {
                return runningAppProcessInfo.processName;
            }
        }
        return null;
    }

    /**
     * Returns "width,height" in pixels, for example "1080,2340"; any failure gives "0".
     */
    public static String getScreenResolution(Context context) {
        try {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((WindowManager) context.getSystemService("window")).getDefaultDisplay().getMetrics(displayMetrics);
            int i = displayMetrics.widthPixels;
            int i2 = displayMetrics.heightPixels;
            return i + "," + i2;
        } catch (Exception e) {
            return EMPTY_VALUE;
        }
    }

    public static int getSdkVersion() {
        try {
            return Build.VERSION.SDK_INT;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static String getSerialNumber() {
        return Build.SERIAL;
    }


    public static String getImsi(Context context) {
        try {
            // From SDK 29 onward the subscriber ID is not requested and "" is returned.
            if (Build.VERSION.SDK_INT >= 29) {
                return "";
            }
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
            return telephonyManager.getSubscriberId();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }



    /**
     * Compares ConfigProps.getSharedUserId() with this package's sharedUserId, ignoring case. A
     * package without a shared user id gives false, and so does a failed lookup.
     */
    public static boolean isSameSharedUser(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (packageInfo != null) {
                return ConfigProps.getSharedUserId().equalsIgnoreCase(packageInfo.sharedUserId);
            }
            return false;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }


}
