/*
 * Applies status bar icon style and gesture-navigation layout changes to activities. Each
 * applyImmersive variant first sets light or dark status bar icons through both the legacy
 * systemUiVisibility flags and WindowCompat. Only when isGestureNavigation is true does it hand
 * navigation bar styling to NavigationUtils and turn off fitsSystemWindows on the given views.
 * Gesture mode is detected from system settings, and only on Android R and later.
 */
package app.util6

import android.app.Activity
import android.graphics.Insets
import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import ui.statusbar.StatusBarUtils
import app.util6.AppContextProvider as AppEnvironment

object StatusBarUtil {

    /**
     * setLightStatusBarFlags uses this value in place of the platform light status bar flag on its
     * isLogPolicyEnabled branch.
     */
    const val MAX_LIGHT_FLAG = 16

    /**
     * 手势导航下适配，将状态栏或沉浸部分 view 设置 Padding 向下或向上兼容沉浸区域
     *
     * @param toolbar    toolbar 或者 statusBarView (toolbar方式，如果toolbar为状态栏沉浸方式，传null，在布局中设置状态栏Height高度即可)
     * @param fitSystemView   需要关闭 FitsSystemWindows 的根布局或者沉浸根布局
     */
    fun applyFitSystemWindows(toolbar: View?, vararg fitSystemView: View?) {
        if (isGestureNavigation()) {
            // The other sides of the toolbar padding are reset to 0, and the top equals the status
            // bar height, so the toolbar content sits below the bar.
            toolbar?.setPadding(0, StatusBarUtils.getStatusBarHeight(AppEnvironment.getContext()), 0, 0)
            //如果根布局是沉浸方式，同时调用 disableFitsSystemWindows
            disableFitsSystemWindows(*fitSystemView)
        }
    }

    /**
     * 沉浸导航栏设置
     *
     * @param activity Activity
     */
    fun setupNavigationBar(activity: AppCompatActivity) {
        NavigationUtils.setupNavigationBarStyle(activity)
    }

    fun isGestureNavigation(): Boolean {
        // Before R this always returns false, and so does a missing context, so every gesture-only
        // branch in this object is skipped in those cases.
        if (SdkCompat.isAndroidROrLater()) {
            val context = AppEnvironment.getContext()
            if (context != null && NavigationUtils.isNavigationBarHidden(context)) {
                return true
            }
        }
        return false
    }

    /**
     * 对设置未沉浸区域的 Activity 设置状态栏上适配
     * 同时控制手势导航下，支持沉浸区域下的手势的支持
     */
    fun applyImmersiveWithAnchor(activity: AppCompatActivity, anchorView: View?, forceLightStatusBar: Boolean? = null,
        vararg fitSystemView: View?) {
        applyStatusBarStyle(activity, forceLightStatusBar)
        //手势导航下逻辑控制
        if (isGestureNavigation()) {
            setupNavigationBar(activity)
            // The insets listener adds the status bar inset to anchorView's top padding once and
            // then removes itself.
            anchorView?.let { NavigationUtils.setInsetsListener(activity, anchorView) }
            //如果根布局是沉浸方式，同时调用 disableFitsSystemWindows
            disableFitsSystemWindows(*fitSystemView)
        }
    }

    /**
     * 对沉浸式的 Activity 设置状态栏上适配，同时控制手势导航下，支持沉浸区域下的手势的支持
     */
    fun applyImmersive(activity: AppCompatActivity, forceLightStatusBar: Boolean? = null, vararg fitSystemView: View?) {
        applyStatusBarStyle(activity, forceLightStatusBar)
        //手势导航下逻辑控制
        if (isGestureNavigation()) {
            setupNavigationBar(activity)
            //如果根布局是沉浸方式，同时调用 disableFitsSystemWindows
            disableFitsSystemWindows(*fitSystemView)
        }
    }

    /**
     * 关闭传入 View 的 FitsSystemWindows，使底部导航栏区域完全沉浸
     */
    fun disableFitsSystemWindows(vararg fitSystemView: View?) {
        // Null entries are skipped, and an empty argument list does nothing.
        fitSystemView?.forEach { fitView ->
            fitView?.fitsSystemWindows = false
        }
    }
  
    fun setLightStatusBars(window: Window, lightMode: Boolean) {
        val controller = WindowCompat.getInsetsController(window, window.decorView)
        // Light appearance means dark status bar icons, suited to a light background.
        controller.isAppearanceLightStatusBars = lightMode
    }

    fun setLightStatusBarFlags(window: Window, lightMode: Boolean) {
        if (SdkCompat.isCrashReportEnabled()) {
            var mFlags = window.decorView.systemUiVisibility
            //设置状态栏字体颜色
            if (SdkCompat.isTrackingEnabled()) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            }
            if (SdkCompat.isPreviewEnabled()) {
                // Only the one bit is set or cleared, so the other system UI flags already on the
                // decor view are kept.
                mFlags = if (lightMode) {
                    mFlags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                } else {
                    mFlags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
                }
            } else if (SdkCompat.isLogPolicyEnabled()) {
                mFlags = if (lightMode) {
                    mFlags or MAX_LIGHT_FLAG
                } else {
                    mFlags and MAX_LIGHT_FLAG.inv()
                }
            }
            window.decorView.systemUiVisibility = mFlags
        }
    }

    fun applyStatusBarStyle(activity: Activity, forceLightStatusBar: Boolean?) {
        //force 优先
        val lightMode = forceLightStatusBar ?: !DarkModeUtil.isSystemDarkMode(activity)
        // The flag path, itself gated by SdkCompat checks, and the WindowCompat controller both
        // receive the same value.
        setLightStatusBarFlags(activity.window, lightMode)
        setLightStatusBars(activity.window, lightMode)
    }
    
    @RequiresApi(Build.VERSION_CODES.Q)
    fun applyNavigationBarColor(activity: AppCompatActivity, navigationBars: Insets, color: Int, top: Int, forceLightStatusBar: Boolean? = null,
        vararg fitSystemView: View?) {
        //导航栏这里只有高度改变时才判断
        if (navigationBars.bottom > DisplayUtil.dpToPx(activity, 20f)) {
            // The bar is colored and padded only when its bottom inset exceeds 20dp in pixels. For
            // example, if 20dp converts to 60 px, a 126 px inset gets the color and 126 px of
            // bottom padding, while a 48 px inset gets neither.
            activity.window.navigationBarColor = color
            activity.window.decorView.setBackgroundColor(color)
            activity.window.decorView.rootView.setPadding(0, top, 0, navigationBars.bottom)
        } else {
            // A thin bottom inset keeps only the top padding, so content extends under the
            // navigation area.
            activity.window.decorView.rootView.setPadding(0, top, 0, 0)
        }
        // Immersive setup runs after the padding in both branches.
        applyImmersive(activity, forceLightStatusBar, *fitSystemView)
    }

    /**
     * 手势导航下设置导航栏颜色
     *
     * @param activity Activity
     * @param color    导航栏颜色
     */
    fun setNavigationBarColor(activity: Activity?, color: Int) {
        // This does nothing outside gesture navigation or without an activity, and NavigationUtils
        // applies a further SdkCompat check.
        if (isGestureNavigation() && activity != null) {
            NavigationUtils.setNavigationBarColorFlags(activity, color)
        }
    }

}
