/*
 * Reads and writes Settings.System, Secure and Global values and catches every failure, so callers
 * get a default or false instead of an exception. When the platform call throws, System and Secure
 * reads, and Secure and Global writes, retry through NativeSettings. Reads retry only on API 31
 * (S) and above, and writes on API 30 (R) and above. Global reads have no fallback. Every outcome
 * is logged under TAG.
 */
package app.util6;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import app.downloads.NativeSettings;

/**
 * {@link Settings.System}，{@link Settings.Secure}，{@link Settings.Global} 的封装工具类
 * <p></p>
 * 系统接口失败时回退到 native 接口
 */
@SuppressLint({"MissingPermission"})
public class SettingsWrapper {

    public static final String TAG = "SettingsWrapper";

    public static class SystemSettings {

        /**
         * {@link Settings.System}
         */
        public static int getInt(Context context, String key, int defaultValue) {
            // result starts at defaultValue and is also passed as the platform default, so a
            // missing key returns it. Only an exception from the platform call reaches the native
            // fallback.
            int result = defaultValue;
            try {
                result = Settings.System.getInt(context.getContentResolver(), key, result);
                Logger.warn(TAG, "Settings System getInt key is " + key + ", result = " + result);
            } catch (Exception exception) {
                Logger.warn(TAG, "Settings System getInt exception = " + exception.getMessage());
                try {
                    // Below S the native call is skipped and result stays defaultValue, although
                    // the log line still runs. If the native call throws, result also keeps
                    // defaultValue.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        result = NativeSettings.NativeSystemSettings.getInt(key, defaultValue);
                    }
                    Logger.warn(TAG, "SettingsNative System getInt key is " + key + ", result = " + result);
                } catch (Exception nativeException) {
                    Logger.warn(TAG, "SettingsNative System getInt exception = " + nativeException.getMessage());
                }
            }
            return result;
        }
    }

    public static class SecureSettings {

        /**
         * {@link Settings.Secure}
         */
        public static int getInt(Context context, String key, int defaultValue) {
            // Follows the same order as SystemSettings.getInt: platform first, then native only
            // after an exception and only on S and above; otherwise defaultValue.
            int result = defaultValue;
            try {
                result = Settings.Secure.getInt(context.getContentResolver(), key, result);
                Logger.warn(TAG, "Settings Secure getInt key is " + key + ",result=" + result);
            } catch (Exception e) {
                Logger.warn(TAG, "Settings Secure getInt exception=" + e.getMessage());
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        result = NativeSettings.NativeSecureSettings.getInt(key, defaultValue);
                    }
                    Logger.warn(TAG, "SettingsNative Secure getInt key is " + key + ", result=" + result);
                } catch (Exception nativeException) {
                    Logger.warn(TAG, "SettingsNative Secure getInt exception = " + nativeException.getMessage());
                }
            }
            return result;
        }

        /**
         * {@link Settings.Secure}
         */
        public static String getString(Context context, String key) {
            // Settings.Secure.getString returns null for an absent key, so a successful call can
            // return null. The empty string survives only when the platform call throws and the
            // native call is skipped or also throws.
            String result = "";
            try {
                result = Settings.Secure.getString(context.getContentResolver(), key);
                Logger.warn(TAG, "Settings Secure getString key is " + key + ", result = " + result);
            } catch (Exception exception) {
                Logger.warn(TAG, "Settings Secure getString exception = " + exception.getMessage());
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        result = NativeSettings.NativeSecureSettings.getString(key);
                    }
                    Logger.warn(TAG, "SettingsNative Secure getString key is " + key + ", result = " + result);
                } catch (Exception nativeException) {
                    Logger.warn(TAG, "SettingsNative Secure getString exception = " + nativeException.getMessage());
                }
            }
            return result;
        }

        /**
         * {@link Settings.Secure}
         */
        public static void putInt(Context context, String key, int value) {
            // Returns nothing: a failure on both paths, or a false native result, is only logged.
            // The write fallback needs R, one level lower than the read fallback.
            try {
                Settings.Secure.putInt(context.getContentResolver(), key, value);
                Logger.warn(TAG, "Settings Secure putInt key is " + key);
            } catch (Exception exception) {
                Logger.warn(TAG, "Settings Secure putInt exception = " + exception.getMessage());
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        boolean isSuccessful = NativeSettings.NativeSecureSettings.putInt(key, value);
                        Logger.warn(TAG, "SettingsNative Secure putInt key is " + key + ", isSuccessful = " + isSuccessful);
                    }
                } catch (Exception nativeException) {
                    Logger.warn(TAG, "SettingsNative Secure putInt exception = " + nativeException.getMessage());
                }
            }
        }

        /**
         * {@link Settings.Secure}
         */
        public static boolean putString(Context context, String key, String value) {
            // Stays false when the platform call throws and the native path is then skipped below
            // R or throws itself.
            boolean isSuccessful = false;
            try {
                isSuccessful = Settings.Secure.putString(context.getContentResolver(), key, value);
                // This holds the platform result; a false result takes the native path below.
                if (!isSuccessful) {
                    throw new IllegalStateException("Settings Secure putString returned false");
                }
                Logger.warn(TAG, "Settings Secure putString key is " + key + ", value = " + value);
            } catch (Exception exception) {
                Logger.warn(TAG, "Settings Secure putString exception = " + exception.getMessage());
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        // The native boolean becomes the return value. The catch below takes any
                        // Throwable, including errors, not only exceptions.
                        isSuccessful = NativeSettings.NativeSecureSettings.putString(key, value);
                        Logger.warn(TAG, "SettingsNative Secure putString key is " + key + ", isSuccessful = " + isSuccessful);
                    }
                } catch (Throwable throwable) {
                    Logger.warn(TAG, "SettingsNative Secure putString exception = " + throwable.getMessage());
                }
            }
            return isSuccessful;
        }
    }

    public static class GlobalSettings {

        /**
         * {@link Settings.Global}
         */
        public static int getInt(Context context, String key, int defaultValue) {
            // Global reads have no native fallback, so an exception leaves defaultValue.
            int result = defaultValue;
            try {
                result = Settings.Global.getInt(context.getContentResolver(), key, result);
                Logger.warn(TAG, "gb key is " + key + ",result=" + result);
            } catch (Exception exception) {
                Logger.warn(TAG, "gb exception=" + exception.getMessage());
            }
            return result;
        }

        /**
         * {@link Settings.Global}
         */
        public static String getString(Context context, String key) {
            // A missing key yields null from the platform call; the empty string is returned only
            // after a Throwable.
            String result = "";
            try {
                result = Settings.Global.getString(context.getContentResolver(), key);
            } catch (Throwable throwable) {
                Logger.warn(TAG, "SettingsNative Global getString exception = " + throwable.getMessage());
            }
            return result;
        }

        /**
         * {@link Settings.Global}
         */
        public static void putString(Context context, String key, String value) {
            try {
                // The boolean result is ignored, so unlike SecureSettings.putString a false result
                // does not take the native path; only an exception does.
                Settings.Global.putString(context.getContentResolver(), key, value);
                Logger.warn(TAG, "Settings Global putString key is " + key + ", value = " + value);
            } catch (Exception e) {
                Logger.warn(TAG, "Settings Global putString exception = " + e.getMessage());
                try {
                    // Needs R; below it a failed write is only logged.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        boolean isSuccessful = NativeSettings.NativeGlobalSettings.putString(key, value);
                        Logger.warn(TAG, "SettingsNative Global putString key is " + key + ", isSuccessful = " + isSuccessful);
                    }
                } catch (Throwable throwable) {
                    Logger.warn(TAG, "SettingsNative Global putString exception = " + throwable.getMessage());
                }
            }
        }
    }
}
