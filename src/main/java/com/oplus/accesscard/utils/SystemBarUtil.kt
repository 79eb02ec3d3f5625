/*
 * Helps screens draw edge to edge under the status and navigation bars. applySystemBarStyle
 * combines the DarkModeUtil result with the secure navigation_mode setting to build the
 * systemUiVisibility flags, then makes both bars transparent with contrast enforcement off. For
 * content laid out under the status bar, addStatusBarPlaceholder inserts an ImageView at index 0
 * of an AppBarLayout. Its height comes from the inset top or, when that is zero, from the platform
 * status_bar_height dimension.
 */
package com.oplus.accesscard.utils

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Insets
import android.provider.Settings
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import androidx.annotation.ColorInt
import com.google.android.material.appbar.AppBarLayout
import com.oplus.common.R
import app.util6.DarkModeUtil
import kotlin.jvm.JvmStatic

object SystemBarUtil {

    const val TAG = "SystemBarUtil"
    /**
     * Every placeholder gets this id. Any other view at index 0 of an AppBarLayout with the same
     * id would also be taken for an existing placeholder.
     */
    const val STATUS_BAR_VIEW_ID = 999

    /**
     * isGestureNavMode compares the navigation_mode secure setting against this value. A missing
     * setting reads as 0 and counts as not gesture mode.
     */
    private const val GESTURE_NAV_MODE = 2

    /**
     * 获取状态栏高度
     * @param context 上下文
     * @return 状态栏高度（像素）
     */
    @JvmStatic
    fun getStatusBarHeight(context: Context?): Int {
        val resources = context?.resources ?: return 0
        // 获取状态栏高度的资源id
        val statusBarHeightResId = resources.getIdentifier(
            "status_bar_height",
            "dimen",
            "android"
        )
        // getIdentifier returns 0 when the resource is not found, so the height falls back to 0.
        return if (statusBarHeightResId > 0) {
            resources.getDimensionPixelSize(statusBarHeightResId)
        } else {
            0
        }
    }

    /**
     * 创建状态栏占位视图
     * @param context 上下文
     * @param height 状态栏高度（像素）
     * @return 状态栏占位视图
     */
    @JvmStatic
    fun createStatusBarView(context: Context?, height: Int): View? {
        return context?.let {
            val statusBarView = ImageView(it).apply {
                scaleType = ImageView.ScaleType.FIT_XY
                id = STATUS_BAR_VIEW_ID
                // A height of 0 from the caller is replaced by the resource lookup, which can
                // itself give 0.
                layoutParams = if (height == 0) {
                    // 获取不到状态栏高度时使用的默认值
                    ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        getStatusBarHeight(context)
                    )
                } else {
                    ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        height
                    )
                }
            }
            statusBarView
        }
    }

    @JvmStatic
    fun applySystemBarStyle(window: Window?) {
        if (window == null) return
        val isDarkMode = DarkModeUtil.isSystemDarkMode(window.context)
        val isGestureNavMode = isGestureNavMode(window.context)
        Log.d(TAG, "setSystemBar: isDarkMode=$isDarkMode, isGestureNavMode=$isGestureNavMode")
        // Gesture mode also sets LAYOUT_HIDE_NAVIGATION so content extends under the navigation
        // bar. Both branches keep LAYOUT_FULLSCREEN for the status bar.
        var finalFlag = if (isGestureNavMode) {
            // 设置手势导航为全面屏的效果
            (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        } else {
            // 设置非手势导航为全面屏的效果
            (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        }

        // Clearing LIGHT_STATUS_BAR with and/inv leaves every other bit of finalFlag as it was.
        finalFlag = if (isDarkMode) {
            // 暗黑模式下状态栏文字为浅色
            finalFlag and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        } else {
            // 正常模式下状态栏文字为深色
            finalFlag or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.decorView.systemUiVisibility = finalFlag
        // With contrast enforcement off, the system does not lay a scrim over the transparent
        // colors set below.
        window.isNavigationBarContrastEnforced = false
        window.navigationBarColor = Color.TRANSPARENT
        window.isStatusBarContrastEnforced = false
        window.statusBarColor = Color.TRANSPARENT
    }

    @JvmStatic
    fun isGestureNavMode(context: Context?): Boolean {
        if (context == null) {
            return false
        }
        val navMode = Settings.Secure.getInt(
            context.contentResolver, "navigation_mode",
            0
        )
        return navMode == GESTURE_NAV_MODE
    }

    @JvmStatic
    fun isHeightBelowGestureLimit(context: Context?, height: Int): Boolean {
        if (context == null) {
            return false
        }
        // getDimension returns pixels as a Float, so height must also be in pixels. For example, a
        // 40px height against a 48px threshold gives true.
        val limitThreshold = context.resources.getDimension(
            R.dimen.navigation_gesture_taskbar_limit
        )
        return height < limitThreshold
    }

    @JvmStatic
    @Deprecated("target35 not effect.")
    fun applyNavigationBarColor(activity: Activity?, @ColorInt color: Int) {
        val window = activity?.window ?: return
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.isNavigationBarContrastEnforced = false
        window.navigationBarColor = color
    }

    /**
     * giver @param[AppBarLayout], add a placeholder view on top in order to calculate the status bar
     * height while system inset callback
     */
    @JvmStatic
    fun addStatusBarPlaceholder(appBarLayout: AppBarLayout?, statusBar: Insets?) {
        if (appBarLayout == null || statusBar == null) return
        val topInset = statusBar.top
        val placeholderView = createStatusBarView(appBarLayout.context, topInset)
        placeholderView?.let {
            // Once a placeholder sits at index 0, later inset callbacks add nothing, so its height
            // stays the one from the first call.
            if (appBarLayout.getChildAt(0).id != STATUS_BAR_VIEW_ID) {
                appBarLayout.addView(it, 0, it.layoutParams)
            }
        }
    }

}
