/*
 * Applies edge-to-edge system bar styling only when needsFitSystemWindows holds:
 * ApiLevels.isApi31OrLater, an application context and gesture navigation. setupActivity and
 * setupWindowInsets run the same sequence. They make the navigation bar transparent through
 * NavigationBarUtil, clear fitsSystemWindows on the given views, then match the status bar icons
 * to dark mode. setupActivity can also install the top-inset listener on an anchor view.
 */
package com.oplus.accesscard.nfc_card.utils

import android.app.Activity
import android.graphics.Insets
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.annotation.RequiresApi
import com.oplus.accesscard.base.AppContextHolder
import app.systembar.TranslucentBarUtil

object SystemBarUtil {
    /** isBaseSupported 分支下浅色模式使用的 systemUiVisibility 标志位 */
    const val BASE_LIGHT_MODE_FLAG: Int = 16

    /** 为toolbar预留状态栏高度，并取消指定view的fitsSystemWindows */
    fun applyToolbarInsets(toolbar: View?, vararg fitSystemView: View) {
        if (needsFitSystemWindows()) {
            // The toolbar's top padding becomes the status bar height, and its other padding
            // becomes 0.
            toolbar?.setPadding(0, TranslucentBarUtil.getStatusBarHeight(AppContextHolder.appContext), 0, 0)
            disableFitsSystemWindows(*fitSystemView)
        }
    }

    fun setNavBarTransparent(activity: Activity) {
        NavigationBarUtil.setNavigationBarTransparent(activity)
    }

    /** 是否需要做沉浸式适配（手势导航时） */
    fun needsFitSystemWindows(): Boolean {
        if (!ApiLevels.isApi31OrLater) return false
        val ctx = AppContextHolder.appContext ?: return false
        return NavigationBarUtil.isGestureNavigation(ctx)
    }

    /** 综合 Activity 配置入口 */
    fun setupActivity(activity: Activity, anchorView: View?, vararg fitSystemView: View) {
        if (!needsFitSystemWindows()) return
        setNavBarTransparent(activity)
        // A null anchor view skips the inset listener.
        anchorView?.let { NavigationBarUtil.installInsetsListener(activity, it) }
        disableFitsSystemWindows(*fitSystemView)
        applyStatusBarStyle(activity)
    }

    /** Activity 配置入口（无锚点view） */
    fun setupWindowInsets(activity: Activity, vararg fitSystemView: View) {
        if (!needsFitSystemWindows()) return
        setNavBarTransparent(activity)
        disableFitsSystemWindows(*fitSystemView)
        applyStatusBarStyle(activity)
    }

    /** 将指定view的fitsSystemWindows属性设为false */
    fun disableFitsSystemWindows(vararg views: View?) {
        // Null entries are skipped.
        views?.forEach { it?.fitsSystemWindows = false }
    }

    /** 设置状态栏内容颜色（亮/暗模式） */
    fun setStatusBarLightMode(window: Window, lightMode: Boolean) {
        if (!ApiLevels.isCompatSupported) return
        val decor = window.decorView
        var flags = decor.systemUiVisibility
        if (ApiLevels.isLegacySupported) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        }
        // isFallbackSupported takes precedence. Only when it is false is BASE_LIGHT_MODE_FLAG
        // toggled under isBaseSupported; with neither, the flags are written back unchanged.
        if (ApiLevels.isFallbackSupported) {
            flags = if (lightMode) flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            else flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        } else if (ApiLevels.isBaseSupported) {
            flags = if (lightMode) flags or BASE_LIGHT_MODE_FLAG
            else flags and BASE_LIGHT_MODE_FLAG.inv()
        }
        // Bits other than the light-mode bit keep their previous values.
        decor.systemUiVisibility = flags
    }

    //动态响应夜间模式
    fun applyStatusBarStyle(activity: Activity) {
        // Light status bar content is chosen when the activity is not in dark mode.
        val lightMode = !DarkModeUtils.isDarkMode(activity)
        setStatusBarLightMode(activity.window, lightMode)
    }

    @RequiresApi(29)
    fun applyEdgeToEdge(
        activity: Activity,
        navigationBars: Insets,
        color: Int?,
        top: Int,
        vararg fitSystemView: View,
    ) {
        // A null color leaves the navigation bar color and decor background as they are.
        color?.let {
            activity.window.navigationBarColor = it
            activity.window.decorView.setBackgroundColor(it)
        }
        // Root view padding uses the caller's top and the navigation bar's bottom inset. It is
        // applied even when setupWindowInsets then returns early.
        activity.window.decorView.rootView.setPadding(0, top, 0, navigationBars.bottom)
        setupWindowInsets(activity, *fitSystemView)
    }
}
