/*
 * Reads and writes Android system, secure and global settings through the given context's
 * ContentResolver, with one nested class per settings table. Every method runs the platform call
 * inside a try block, so any exception is logged and swallowed instead of reaching the caller.
 * That includes a SecurityException when the app lacks permission to write secure or global
 * settings. Reads then hand back the caller's default, and writes report nothing or false. Each
 * call, successful or not, is logged through LogUtil.logError with the key, and most calls log the
 * value as well.
 */
package com.oplus.accesscard.nfc_card.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;

@SuppressLint("MissingPermission")
public class SettingsWrapper {
    public static final String LOG_TAG = "SettingsWrapper";
    public static class SystemSettings {
        /**
         * Returns defaultValue both when the key is absent, through the platform overload, and
         * when the lookup throws; a null context also lands in the catch.
         */
        public static int getInt(Context context, String key, int defaultValue) {
            int result = defaultValue;
            try {
                result = Settings.System.getInt(context.getContentResolver(), key, defaultValue);
                LogUtil.logError(LOG_TAG, "Settings System getInt key is " + key + ", result = " + result);
            } catch (Exception e) {
                LogUtil.logError(LOG_TAG, "Settings System getInt exception = " + e.getMessage());
            }
            return result;
        }
    }

    public static class SecureSettings {
        public static int getInt(Context context, String key, int defaultValue) {
            int result = defaultValue;
            try {
                result = Settings.Secure.getInt(context.getContentResolver(), key, defaultValue);
                LogUtil.logError(LOG_TAG, "Settings Secure getInt key is " + key + ",result=" + result);
            } catch (Exception e) {
                LogUtil.logError(LOG_TAG, "Settings Secure getInt exception=" + e.getMessage());
            }
            return result;
        }

        /**
         * Settings.Secure.getString yields null for an unset key, so callers may get null; the
         * empty string is kept only when the call throws.
         */
        public static String getString(Context context, String key) {
            String result = "";
            try {
                result = Settings.Secure.getString(context.getContentResolver(), key);
                LogUtil.logError(LOG_TAG, "Settings Secure getString key is " + key + ", result = " + result);
            } catch (Exception e) {
                LogUtil.logError(LOG_TAG, "Settings Secure getString exception = " + e.getMessage());
            }
            return result;
        }

        /**
         * No result is returned, so a failed write is visible only in the log.
         */
        public static void putInt(Context context, String key, int value) {
            try {
                Settings.Secure.putInt(context.getContentResolver(), key, value);
                LogUtil.logError(LOG_TAG, "Settings Secure putInt key is " + key);
            } catch (Exception e) {
                LogUtil.logError(LOG_TAG, "Settings Secure putInt exception = " + e.getMessage());
            }
        }

        /**
         * Returns true once Settings.Secure.putString completes without throwing, and false after
         * any exception.
         */
        public static boolean putString(Context context, String key, String value) {
            try {
                Settings.Secure.putString(context.getContentResolver(), key, value);
                LogUtil.logError(LOG_TAG, "Settings Secure putString key is " + key + ", value = " + value);
                return true;
            } catch (Exception e) {
                LogUtil.logError(LOG_TAG, "Settings Secure putString exception = " + e.getMessage());
            }
            return false;
        }
    }

    public static class GlobalSettings {
        public static int getInt(Context context, String key, int defaultValue) {
            int result = defaultValue;
            try {
                result = Settings.Global.getInt(context.getContentResolver(), key, defaultValue);
                LogUtil.logError(LOG_TAG, "gb key is " + key + ",result=" + result);
            } catch (Exception e) {
                LogUtil.logError(LOG_TAG, "gb exception=" + e.getMessage());
            }
            return result;
        }

        /**
         * Unlike the secure putString, this global write gives the caller no result.
         */
        public static void putString(Context context, String key, String value) {
            try {
                Settings.Global.putString(context.getContentResolver(), key, value);
                LogUtil.logError(LOG_TAG, "Settings Global putString key is " + key + ", value = " + value);
            } catch (Exception e) {
                LogUtil.logError(LOG_TAG, "Settings Global putString exception = " + e.getMessage());
            }
        }
    }
}
