/*
 * Adjusts an activity window's status and navigation bars: colors, translucent or edge-to-edge
 * layout and light-status-bar flags, and reads bar sizes from platform dimension resources or
 * display metrics. The color setters first set the icon flag from a resource integer, then pick a
 * color, falling back to theme colors when the ROM and build checks allow, and swallow any
 * exception. Size helpers compare the usable and real display sizes to find where the navigation
 * bar sits.
 */
package ui.statusbar;

import app.util2.AppUtils;
import app.util2.BuildUtils;
import app.util2.RomUtils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.RequiresApi;

import com.jalrovik.common.R;

public class StatusBarUtils {

    /**
     * Extra visibility bit that only setLightStatusBarFlags ORs in.
     */
    public final static int UI_FLAG = 0x00000010;

    public static void setTranslucentStatusBar(Activity activity) {
        Window window = activity.getWindow();
        // set SYSTEM_UI_FLAG
        int visibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        // Translucent flags are cleared first because while FLAG_TRANSLUCENT_STATUS is set the
        // window ignores setStatusBarColor; the layout flags let content draw under the bars.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.getDecorView().setSystemUiVisibility(visibility);
        // set WindowManager.LayoutParams
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // set status bar/navigation bar color
        window.setStatusBarColor(0);
        // With the status bar color set to 0, which is fully transparent, only the navigation bar
        // keeps a solid color, taken from a resource.
        window.setNavigationBarColor(activity.getResources().getColor(R.color.navigation_bar_color));
    }

    /**
     * A positive themeColorId is used as a color resource id; zero or negative falls back to a
     * theme color, and on an immersive ROM nothing is set so the current color stays. The icon
     * flag is applied before the color, and any exception, such as a missing resource, is caught
     * and ignored.
     */
    public static void setStatusBarColorInt(Activity activity, int themeColorId) {
        try {
            // 状态栏不需要改变
            if (!BuildUtils.supportsStatusBarColor()) {
                return;
            }
            Window window = activity.getWindow();
            setStatusBarIconTint(activity, window);
            if (themeColorId > 0) {
                window.setStatusBarColor(activity
                        .getResources().getColor(themeColorId));
            } else {
                if (!RomUtils.isImmersiveRom(activity)) {
                    // Builds with immersive status bar support get the themed status bar color;
                    // others get the color_636363 resource.
                    if (BuildUtils.isImmersiveStatusBarSupported()) {
                        window.setStatusBarColor(activity
                                .getResources().getColor(R.color.nx_status_bar_color));
                    } else {
                        window.setStatusBarColor(activity
                                .getResources().getColor(R.color.color_636363));
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Same flow as setStatusBarColorInt but with a hex string and without the
     * supportsStatusBarColor check: a non-empty string goes through Color.parseColor, whose
     * IllegalArgumentException on bad input is swallowed, leaving the color unchanged although the
     * icon flag was already applied.
     */
    public static void setStatusBarColorHex(Activity activity, String colorHex) {
        try {
            Window window = activity.getWindow();
            setStatusBarIconTint(activity, window);
            if (!TextUtils.isEmpty(colorHex)) {
                window.setStatusBarColor(Color
                        .parseColor(colorHex));
            } else {
                if (!RomUtils.isImmersiveRom(activity)) {
                    if (BuildUtils.isImmersiveStatusBarSupported()) {
                        window.setStatusBarColor(activity
                                .getResources().getColor(R.color.nx_status_bar_color));
                    } else {
                        window.setStatusBarColor(activity
                                .getResources().getColor(R.color.color_636363));
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Reads an integer resource as a flag: exactly 1 sets the light-status-bar bit, any other
     * value clears it.
     */
    public static void setStatusBarIconTint(Activity activity, Window window) {
        int icontint = activity.getResources().getInteger(R.integer.statusbar_icon_tint_boolean);
        if (icontint == 1) {
            StatusBarUtils.setLightStatusBarIcons(window);
        } else {
            StatusBarUtils.setDarkStatusBarIcons(window);
        }
    }

    /**
     * Variant without the ROM and build checks: an empty or null string always yields the themed
     * status bar color.
     */
    @TargetApi(21)
    public static void setStatusBarColorHexCompat(Activity activity, String colorHex) {
        try {
            Window window = activity.getWindow();
            setStatusBarIconTint(activity, window);
            if (!TextUtils.isEmpty(colorHex)) {
                activity.getWindow().setStatusBarColor(Color
                        .parseColor(colorHex));
            } else {
                activity.getWindow()
                        .setStatusBarColor(
                                activity.getResources().getColor(
                                        R.color.nx_status_bar_color));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Shorthand for setStatusBarMode with translucency not forced, so only an immersive ROM gets
     * the full translucent setup.
     */
    @TargetApi(19)
    public static void setTranslucentStatusBarDefault(Activity activity) {
        setStatusBarMode(activity, false);
    }

    /**
     * 设置状态栏模式
     *
     * @param activity
     * @param isTranslate 是否为透明模式
     */
    @TargetApi(19)
    public static void setStatusBarMode(Activity activity, boolean isTranslate) {
        // Immersive ROMs and callers asking for translucency get setTranslucentStatusBar;
        // otherwise builds that allow transparent bars get a transparent bar with content laid out
        // under it, and other color-capable builds fall back to FLAG_TRANSLUCENT_STATUS. Builds
        // that fail supportsStatusBarColor are left untouched.
        if (RomUtils.isImmersiveRom(activity) || isTranslate) {
            setTranslucentStatusBar(activity);
        } else {
            if (BuildUtils.supportsStatusBarColor()) {
                // add StatusBar Flag
                if (BuildUtils.supportsTransparentStatusBar()) {
                    activity.getWindow().addFlags(
                            WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    activity.getWindow()
                            .getDecorView()
                            .setSystemUiVisibility(
                                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                    activity.getWindow().setStatusBarColor(0);
                } else {
                    activity.getWindow().setFlags(
                            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                }
            }
        }
    }

    /**
     * Usable display size, which leaves out system decorations such as the navigation bar; compare
     * with getRealDisplaySize.
     */
    public static Point getDisplaySize(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display defaultDisplay = wm.getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getSize(point);
        return point;
    }

    /**
     * Looks up the platform dimension by name with no catch, so if getIdentifier returns 0 the
     * getDimensionPixelSize call throws, unlike getStatusBarHeight.
     */
    public static int getNavigationBarHeight(Context context) {
        Resources res = context.getResources();
        int resourceId = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return res.getDimensionPixelSize(resourceId);
    }

    /**
     * get nav height ==> realsize - size
     *
     * @return x--width y--height
     */
    public static Point getNavigationBarSize(Context context) {
        // The bar lies on whichever axis of the usable size falls short of the real size, and
        // width is checked first. Example: usable 1080x2160 and real 1080x2340 give (1080, 180), a
        // bottom bar; equal sizes give (0, 0).
        Point appUsableSize = getDisplaySize(context);
        Point realScreenSize = getRealDisplaySize(context);

        // navigation bar on the right
        if (appUsableSize.x < realScreenSize.x) {
            return new Point(realScreenSize.x - appUsableSize.x, appUsableSize.y);
        }

        // navigation bar at the bottom
        if (appUsableSize.y < realScreenSize.y) {
            return new Point(appUsableSize.x, realScreenSize.y - appUsableSize.y);
        }
        // navigation bar is not present
        return new Point();
    }

    /**
     * get real screen size
     */
    public static Point getRealDisplaySize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display defaultDisplay = wm.getDefaultDisplay();
        Point point = new Point();
        // getRealSize reports the whole display, including areas taken by system bars.
        defaultDisplay.getRealSize(point);
        return point;
    }

    /**
     * Returns 0 when the lookup fails and logs the error, so callers get a zero height rather than
     * an exception.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        try {
            Resources res = context.getResources();
            int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
            result = res.getDimensionPixelSize(resourceId);
        } catch (Exception e) {
            Log.e("TranslucentBarUtil", "getStatusBarHeight failed. error = " + e.getMessage());
        }
        return result;
    }

    /**
     * Top inset to reserve: the status bar height on an immersive ROM or when immersive status
     * bars are supported, else 0.
     */
    public static int getStatusBarInset(Context context) {
        if (RomUtils.isImmersiveRom(context)) {
            return getStatusBarHeight(context);
        }

        if (BuildUtils.isImmersiveStatusBarSupported()) {
            return getStatusBarHeight(context);
        } else {
            return 0;
        }
    }

    /**
     * Only y is tested: a bottom bar gives its height and a right-side bar gives the usable
     * height, both non-zero, so either returns true; only equal usable and real sizes give false.
     */
    public static boolean hasNavigationBar() {
        Point size = getNavigationBarSize(AppUtils.getAppContext());
        int designHeight = size.y;
        if (designHeight == 0) {
            return false;
        }
        return true;
    }

    /**
     * Adds a colored view of status-bar height at the top of the decor view behind a translucent
     * status bar, then makes the content view's first child fit system windows so its content is
     * padded below the bar. The content view must have a ViewGroup as its first child, and each
     * call adds another tint view.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static void setTranslucentStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        ViewGroup contentView = (ViewGroup) window.getDecorView();
        View statusBarTintView = new View(window.getContext());

        int statusBarHeight = StatusBarUtils.getStatusBarHeight(window.getContext());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
        lp.gravity = Gravity.TOP;

        statusBarTintView.setLayoutParams(lp);
        statusBarTintView.setBackgroundColor(color);
        contentView.addView(statusBarTintView);

        ViewGroup rootView = ((ViewGroup) ((ViewGroup) activity
                .findViewById(android.R.id.content)).getChildAt(0));
        rootView.setFitsSystemWindows(true);
        rootView.setClipToPadding(true);
    }

    public static void setDarkModeStatusBar(Activity activity) {
        // Immersive ROMs take the icon flag from the resource integer instead of from night mode.
        if (RomUtils.isImmersiveRom(activity)) {
            StatusBarUtils.setStatusBarIconTint(activity, activity.getWindow());
        } else {
            if (BuildUtils.supportsLightStatusBar()) {
                View decorView = activity.getWindow().getDecorView();
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // In night mode only LAYOUT_STABLE is ORed in, so an existing light-status-bar bit
                // is not cleared; otherwise the light-status-bar bit is added.
                if (((UiModeManager) activity.getSystemService(Context.UI_MODE_SERVICE)).getNightMode() == UiModeManager.MODE_NIGHT_YES) {
                    decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                } else {
                    decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                            | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }
            }
        }
    }


    /**
     * Same as setLightStatusBarIcons, but also ORs in UI_FLAG.
     */
    public static void setLightStatusBarFlags(Window window) {
        if (!BuildUtils.supportsLightStatusBar()) {
            return;
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.getDecorView().
                setSystemUiVisibility(window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | UI_FLAG);
    }

    /**
     * These icon helpers keep the existing visibility bits, add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS,
     * and do nothing on builds without light status bar support.
     */
    public static void setLightStatusBarIcons(Window window) {
        if (!BuildUtils.supportsLightStatusBar()) {
            return;
        }
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.getDecorView().
                setSystemUiVisibility(window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

    }

    public static void setDarkStatusBarIcons(Window window) {
        if (!BuildUtils.supportsLightStatusBar()) {
            return;
        }
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Clears only the light-status-bar bit with AND NOT and leaves the other bits as they
            // were.
            window.getDecorView().
                    setSystemUiVisibility(window.getDecorView().getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
