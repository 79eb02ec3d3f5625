/*
 * Reads secure navigation settings to tell gesture navigation from button navigation, and adjusts
 * the window's system bars to match. Under gesture navigation, setNavigationBarTransparent lays
 * content out behind the bars, and the top-inset listener pads a view once. installInsetsListener
 * wires the view to applyTopInsetPadding, which adds the status bar height a single time and then
 * detaches itself.
 */
package com.oplus.accesscard.nfc_card.utils

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.provider.Settings
import android.view.View
import android.view.WindowInsets
import android.view.WindowManager
import androidx.annotation.RequiresApi

/**
 * 导航栏工具类
 */
object NavigationBarUtil {
    const val HIDE_NAVIGATION_BAR_KEY = "hide_navigationbar_enable"
    const val NAV_MODE_GESTURE_CODE = 0
    const val NAV_MODE_BUTTON_CODE = 2
    const val NAV_MODE_HIDDEN_CODE = 3
    const val NAVIGATION_MODE_KEY = "navigation_mode"
    const val NAVIGATION_MODE_BUTTON_CODE = 0
    const val NAVIGATION_MODE_GESTURE_CODE = 2

    const val STATUS_BAR_HEIGHT_RES = "status_bar_height"
    const val NAVIGATION_BAR_HEIGHT_RES = "navigation_bar_height"
    const val DIMEN_RES_TYPE = "dimen"
    const val ANDROID_PACKAGE = "android"

    /**
     * 应用顶部优化
     */
    private fun applyTopInsetPadding(
        context: Context,
        listenerView: View,
        paddingView: View,
        insets: WindowInsets,
    ): WindowInsets {
        // When gesture navigation is off, the insets pass through and the listener stays
        // installed, so the check repeats on later dispatches.
        if (!isGestureNavigation(context)) return insets

        val statusInsets = insets.getInsets(WindowInsets.Type.statusBars())
        // Adds the status bar inset to the existing top padding and sets left, right and bottom
        // padding to 0.
        paddingView.setPadding(
            0,
            paddingView.paddingTop + statusInsets.top, 0,
            0
        )
        // Detaching after the first application stops later inset dispatches from adding the
        // status bar height again.
        listenerView.setOnApplyWindowInsetsListener(null)
        return insets
    }

    /**
     * 安装监听器，为view顶部加上状态栏高度
     */
    @RequiresApi(30)
    fun installInsetsListener(context: Context, view: View) {
        // The API 30 requirement comes from WindowInsets.Type and getInsets, which the listener
        // uses.
        view.setOnApplyWindowInsetsListener { paddingView, insets ->
            applyTopInsetPadding(
                context, view, paddingView, insets
            )
        }
    }

    /**
     * 获取底部导航栏高度
     */
    fun getNavigationBarHeight(): Int {
        val res = Resources.getSystem()
        val id = res.getIdentifier(
            NAVIGATION_BAR_HEIGHT_RES, DIMEN_RES_TYPE, ANDROID_PACKAGE
        )
        // getIdentifier returns 0 when the resource does not exist, which gives a height of 0.
        return if (id != 0) res.getDimensionPixelSize(id) else 0
    }

    /**
     * 获取状态栏高度
     */
    fun getStatusBarHeight(): Int {
        val res = Resources.getSystem()
        val id = res.getIdentifier(STATUS_BAR_HEIGHT_RES, DIMEN_RES_TYPE, ANDROID_PACKAGE)
        return res.getDimensionPixelSize(id)
    }

    /**
     * 设置底部导航栏透明
     */
    fun setNavigationBarTransparent(activity: Activity) {
        val window = activity.window

        if (isGestureNavigation(activity)) {
            // Content is laid out behind the status and navigation bars only under gesture
            // navigation.
            window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        }
        if (ApiLevels.isApi29OrLater) {
            activity.window.isNavigationBarContrastEnforced = false
        }

        activity.window.navigationBarColor = Color.TRANSPARENT
    }

    /**
     * 判断是否为手势导航
     */
    fun isGestureNavigation(context: Context): Boolean {
        val resolver = context.contentResolver
        return if (ApiLevels.isApi31OrLater) {
            // Under ApiLevels.isApi31OrLater, a navigation_mode of 2 means gesture. A missing
            // value defaults to 0, which isButtonNavigation treats as buttons.
            Settings.Secure.getInt(resolver, NAVIGATION_MODE_KEY, 0) == NAVIGATION_MODE_GESTURE_CODE
        } else {
            // Otherwise, hide_navigationbar_enable values of 2 or 3 both count as gesture
            // navigation.
            Settings.Secure.getInt(resolver, HIDE_NAVIGATION_BAR_KEY, 0) == NAV_MODE_BUTTON_CODE ||
                    Settings.Secure.getInt(resolver, HIDE_NAVIGATION_BAR_KEY, 0) == NAV_MODE_HIDDEN_CODE
        }
    }

    /**
     * 判断是否为三段式导航
     */
    fun isButtonNavigation(context: Context): Boolean {
        val resolver = context.contentResolver
        return if (ApiLevels.isApi31OrLater) {
            Settings.Secure.getInt(resolver, NAVIGATION_MODE_KEY, 0) == NAVIGATION_MODE_BUTTON_CODE
        } else {
            Settings.Secure.getInt(resolver, HIDE_NAVIGATION_BAR_KEY, 0) == 0
        }
    }

    /**
     * 设置底部导航颜色
     */
    fun setNavigationBarColor(activity: Activity, color: Int) {
        val window = activity.window
        // When isCompatSupported is false, the window is left unchanged.
        if (ApiLevels.isCompatSupported) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.navigationBarColor = color
        }
    }
}
