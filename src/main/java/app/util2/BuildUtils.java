package app.util2;

import android.os.Build;

/**
 * Platform-level checks: which window, keyguard and page features this Android version offers,
 * and whether this is a debug build (AppUtils.isDebuggable(), set at start).
 */
public final class BuildUtils {

    /** Window.setStatusBarColor (API 21). */
    public static boolean supportsStatusBarColor() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /** FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS with a transparent bar (API 21). */
    public static boolean supportsTransparentStatusBar() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /** A light status bar colour with dark icons (API 23); before that a dark bar is used. */
    public static boolean isImmersiveStatusBarSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /** SYSTEM_UI_FLAG_LIGHT_STATUS_BAR (API 23). */
    public static boolean supportsLightStatusBar() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /** Navigation bar colour and light navigation icons (API 26). */
    public static boolean shouldSetNavigationBar() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /** KeyguardManager.isKeyguardLocked/isKeyguardSecure and the NFC feature check (API 16). */
    public static boolean isSdkSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    /** The large-screen system feature (API 30). */
    public static boolean isVersionSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    /** Runtime permissions asked through the permission page and its broadcast (API 23). */
    public static boolean isBroadcastSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isDebugBuild() {
        return AppUtils.isDebuggable();
    }

    /** The web pages' default long press is left on only in debug builds. */
    public static boolean allowLongPress() {
        return isDebugBuild();
    }
}
