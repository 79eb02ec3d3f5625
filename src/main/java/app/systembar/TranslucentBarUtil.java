/*
 * Static helpers that read system-bar heights and navigation-bar insets and set or clear a
 * window's navigation styling bits. None keeps state; the inset-based helpers read the decor
 * view's root window insets through WindowInsetsCompat and turn any exception into a fixed
 * fallback. The height helpers look up platform dimensions by name.
 */
package app.systembar;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.Window;

import androidx.annotation.RequiresApi;
import androidx.core.view.WindowInsetsCompat;

import com.oplus.accesscard.nfc_card.utils.LogUtil;
import com.oplus.accesscard.nfc_card.utils.SettingsWrapper.SecureSettings;

public class TranslucentBarUtil {
    /**
     * Looks up the platform navigation_bar_height dimension by name; unlike getStatusBarHeight,
     * any lookup exception propagates to the caller.
     */
    public static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        return resources.getDimensionPixelSize(resources.getIdentifier("navigation_bar_height", "dimen", "android"));
    }

    @RequiresApi(api = 23)
    public static int getPaddingBottomIgnoringVisibility(Activity activity) {
        try {
            return WindowInsetsCompat.toWindowInsetsCompat(activity.getWindow().getDecorView().getRootWindowInsets()).getInsetsIgnoringVisibility(WindowInsetsCompat.Type.navigationBars()).bottom;
        } catch (Exception e) {
            Log.e("TranslucentBarUtil", "getWindowsPaddingBottom err=" + e.getMessage());
            return 132;
        }
    }

    /**
     * Returns 0 when the dimension cannot be read.
     */
    public static int getStatusBarHeight(Context context) {
        try {
            Resources resources = context.getResources();
            return resources.getDimensionPixelSize(resources.getIdentifier("status_bar_height", "dimen", "android"));
        } catch (Exception e) {
            LogUtil.logInfo("TranslucentBarUtil", "getStatusBarHeight failed. error = " + e.getMessage());
            return 0;
        }
    }

    // Returns the status bar height.
    public static int getBarHeight(Context context) {
        return getStatusBarHeight(context);
    }

    @RequiresApi(api = 23)
    public static int getPaddingBottom(Activity activity) {
        try {
            return WindowInsetsCompat.toWindowInsetsCompat(activity.getWindow().getDecorView().getRootWindowInsets()).getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
        } catch (Exception e) {
            Log.e("TranslucentBarUtil", "getWindowsPaddingBottom err=" + e.getMessage());
            return 132;
        }
    }

    /**
     * Constant true, so the guards in the two window methods always pass.
     */
    public static boolean isTranslucentSupported() {
        return true;
    }

    /**
     * True only when the navigation_mode secure setting equals 2; an unset setting reads as 0 and
     * gives false.
     */
    public static boolean isGestureNavigation(Context context) {
        return SecureSettings.getInt(context, "navigation_mode", 0) == 2;
    }

    public static boolean isNavigationBarHidden(Activity activity) {
        try {
            // If the insets cannot be read, this returns false, so the bar is treated as visible.
            return !WindowInsetsCompat.toWindowInsetsCompat(activity.getWindow().getDecorView().getRootWindowInsets()).isVisible(WindowInsetsCompat.Type.navigationBars());
        } catch (Exception e) {
            return false;
        }
    }

    public static void setTranslucentNavigation(Window window) {
        if (isTranslucentSupported()) {
            window.addFlags(Integer.MIN_VALUE);
            // Adds the same window flag as clearTranslucentNavigation, then ORs bit 8192 into the
            // decor view's system UI visibility, leaving the other bits as they were.
            window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility() | 8192);
        }
    }

    public static void clearTranslucentNavigation(Window window) {
        if (isTranslucentSupported()) {
            window.addFlags(Integer.MIN_VALUE);
            // -8193 is the bitwise complement of 8192, so this clears only that bit.
            window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility() & (-8193));
        }
    }
}
