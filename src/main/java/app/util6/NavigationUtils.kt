/*
 * Reads system settings to tell whether the navigation bar is hidden, either by gesture mode or by
 * the hide setting, and adjusts window flags, colors and padding to match. isNavigationBarHidden
 * is the shared test. setupNavigationBarStyle runs it on ThreadExecutor.primaryExecutor through
 * observeNavigationHidden and applies immersive flags when the posted result arrives.
 * applyGestureInsets runs the same test inside an insets listener. The height helpers read
 * platform dimension resources from the system and need no context.
 */
package app.util6

import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.os.Build
import android.provider.Settings
import android.view.View
import android.view.Window
import android.view.WindowInsets
import android.view.WindowManager
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LiveData
import com.cyvonia.basic.structure.SingleLiveData
import com.cyvonia.basic.thread.ThreadExecutor

object NavigationUtils {

    const val TAG = "NavigationUtils"
    //手势导航设置项
    const val navigation_mode: String = "navigation_mode"

    /**
     * navigation_mode 取值：
     * NAV_MODE_NORMAL 三键导航
     * NAV_MODE_GESTURE 手势导航
     */
    const val NAV_MODE_NORMAL = 0
    const val NAV_MODE_GESTURE = 2

    /**
     * 隐藏导航键设置项，值为 2 或 3 时表示导航栏已隐藏
     */
    const val HIDE_NAVIGATION_KEY = "hide_navigationbar_enable"
    const val HIDE_NAV_ALL = 2
    const val NAV_HIDE_ON_ALT = 3
    const val NAV_HIDE_OFF = 0

    const val STATUS_BAR_HEIGHT = "status_bar_height"
    const val NAVIGATION_BAR_HEIGHT = "navigation_bar_height"
    const val RES_TYPE_DIMEN = "dimen"
    const val RES_PACKAGE_ANDROID = "android"

    /**
     * 是否为手势导航（Android R 及以上）或主动隐藏了导航栏
     */
    fun isNavigationBarHidden(context: Context): Boolean {
        val contentResolver: ContentResolver = context.contentResolver
        // On R and later, only a navigation_mode of 2 counts as hidden, and a missing setting
        // defaults to 0, which gives false. Before R the hide setting must read 2 or 3, so 0 or 1
        // give false.
        return if (SdkCompat.isAndroidROrLater()) {
            NAV_MODE_GESTURE == Settings.Secure.getInt(contentResolver, navigation_mode, NAV_MODE_NORMAL)
        } else {
            HIDE_NAV_ALL == Settings.Secure.getInt(contentResolver, HIDE_NAVIGATION_KEY, NAV_HIDE_OFF) ||
            NAV_HIDE_ON_ALT == Settings.Secure.getInt(contentResolver, HIDE_NAVIGATION_KEY, NAV_HIDE_OFF)
        }
    }

    /**
     * 是否开启了导航栏，不包括手势导航
     */
    fun isNavigationBarVisible(context: Context): Boolean {
        val contentResolver = context.contentResolver
        return if (SdkCompat.isAndroidROrLater()) {
            // This is not the exact inverse of isNavigationBarHidden. On R and later a
            // navigation_mode of 1 makes both methods return false, and before R a hide value of 1
            // does the same.
            NAV_MODE_NORMAL == Settings.Secure.getInt(contentResolver, navigation_mode, NAV_MODE_NORMAL)
        } else {
            NAV_HIDE_OFF == Settings.Secure.getInt(contentResolver, HIDE_NAVIGATION_KEY, NAV_HIDE_OFF)
        }
    }

    @RequiresApi(Build.VERSION_CODES.R)
    fun setInsetsListener(context: Context, view: View) {
        // The lambda passes both the registered view and the callback's view, so
        // applyGestureInsets can detach the listener from the view it was registered on.
        view.setOnApplyWindowInsetsListener { v: View, insets: WindowInsets ->
            applyGestureInsets(context, view, v, insets)
        }
    }

    private fun applyGestureInsets(context: Context, appChild: View, v: View, insets: WindowInsets): WindowInsets {
        // While the bar is visible the insets pass through untouched and the listener stays
        // attached, so each later dispatch runs the check again.
        if (!isNavigationBarHidden(context)) return insets
        val ins = insets.getInsets(WindowInsets.Type.statusBars())
        // Left, right and bottom padding are reset to 0, and the status bar top inset is added to
        // the current top padding, e.g. a top of 0 plus a 72 px inset gives 72.
        v.setPadding(0, v.paddingTop + ins.top, 0, 0) //加上状态栏高度
        // Detaching after the first adjustment stops the top padding from growing by another
        // status bar height on every later insets dispatch.
        appChild.setOnApplyWindowInsetsListener(null)
        return insets
    }

    private fun immerseNavigation(window: Window, isHiddenNav: Boolean) {
        Logger.debug(TAG, "immerseNavigation $isHiddenNav")
        // Flags are only ever added here, so a false value leaves any earlier immersive flags in
        // place.
        if (isHiddenNav) {
            //沉浸式
            window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
        }
    }

    fun setupNavigationBarStyle(context: AppCompatActivity) {
        val window = context.window
        //导航栏沉浸和透明处理
        observeNavigationHidden(context).observe(context, { isNavHidden: Boolean
            ->
            immerseNavigation(window, isNavHidden)
        })

        // The hidden check completes asynchronously, so the transparent color and the disabled
        // contrast scrim below are applied first and apply whatever the navigation mode.
        if (SdkCompat.isAndroidQOrLater()) {  //Android Q
            window.isNavigationBarContrastEnforced = false
        }
        window.navigationBarColor = Color.TRANSPARENT
    }

    /**
     * 读取导航栏隐藏状态并发送给监听者
     */
    private fun postNavigationHidden(context: Context, navData: SingleLiveData<Boolean>) {
        navData.postValue(isNavigationBarHidden(context))
    }

    /**
     * 属于LiveData背景执行的工作放到后台
     * @param context 上下文
     * @return 监听结果
     */
    fun observeNavigationHidden(context: Context): LiveData<Boolean> {
        // Each call makes a new LiveData and starts one background read, so one value is posted
        // per call, and postValue delivers it to observers on the main thread.
        val navData = SingleLiveData<Boolean>()  //liveData
        ThreadExecutor.primaryExecutor.execute {
            postNavigationHidden(context, navData)
        }
        return navData
    }

    /**
     * 获取底部导航栏高度
     */
    fun getNavigationBarHeight(): Int {
        val resources = Resources.getSystem()
        // getIdentifier returns 0 when the platform has no such dimension, and then the height
        // stays 0. Otherwise the value is the configured size, read whether or not the bar is
        // currently shown.
        val resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
        var height = 0
        if (resourceId != 0) {
            height = resources.getDimensionPixelSize(resourceId)
        }
        return height
    }

    /**
     * 获取状态栏高度
     */
    fun getStatusBarHeight(): Int {
        val resources = Resources.getSystem()
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        return resources.getDimensionPixelSize(resourceId)
    }

    fun setNavigationBarColorFlags(activity: Activity, color: Int) {
        val window = activity.window
        //设置导航栏颜色
        if (SdkCompat.isCrashReportEnabled()) {
            // The navigation bar color only takes effect when the window draws system bar
            // backgrounds. Both steps run only when SdkCompat.isCrashReportEnabled() returns true.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.navigationBarColor = color
        }
    }

}
