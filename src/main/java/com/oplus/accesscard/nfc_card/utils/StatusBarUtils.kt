/*
 * Styles the system bars of activities and dialogs. Each method lays content out behind the status
 * bar and sets the bar colors. It then picks icon contrast from the system dark mode and the
 * is_status_white resource. Three of the methods stop after coloring on OS versions 1 to 5, while
 * setTransparentBars has no such check. No state is kept, so the methods are independent of one
 * another.
 */
package com.oplus.accesscard.nfc_card.utils

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.WindowManager
import color.ColorUtils
import com.oplus.access_card.R
import app.util6.DarkModeUtil
import kotlin.jvm.JvmStatic
import osinfo.OsVersionHelper

object StatusBarUtils {

    @JvmStatic
    fun setTransparentStatusBar(mActivity: Activity) {
        val window = mActivity.window
        val decorView = mActivity.window.decorView
        // Replaces every existing visibility flag with LAYOUT_FULLSCREEN alone, so the value read
        // back below holds only that bit.
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window.statusBarColor = Color.TRANSPARENT
        var systemUiVisibility = decorView.systemUiVisibility
        val osVersion = OsVersionHelper.getOsVersion()
        val statusWhiteFlag = mActivity.resources.getBoolean(R.bool.is_status_white)
        // Versions 1..5 keep the default bar appearance; 0 means unknown and is treated as new
        if (osVersion < 6 && osVersion != 0) {
            return
        }
        // Window bar colors are drawn only with this flag. It is added after the version check,
        // even though the color above is set on every version.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // Dark mode clears both light-bar flags so the icons render light. For example,
        // FULLSCREEN|LIGHT_STATUS_BAR becomes plain FULLSCREEN.
        decorView.systemUiVisibility = if (DarkModeUtil.isSystemDarkMode(mActivity)) {
            systemUiVisibility and (View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR).inv()
        } else {
            // In light mode, is_status_white false asks for dark status icons, while true leaves
            // the icons light and only adds LAYOUT_STABLE.
            if (!statusWhiteFlag) {
                systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            }
        }
    }

    @JvmStatic
    fun setStatusAndNavigationBarColor(mActivity: Activity, navigationBarColorRes: Int) {
        val window = mActivity.window
        val decorView = mActivity.window.decorView
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = ColorUtils.getColor(mActivity, navigationBarColorRes)
        var systemUiVisibility = decorView.systemUiVisibility
        val osVersion = OsVersionHelper.getOsVersion()
        val statusWhiteFlag = mActivity.resources.getBoolean(R.bool.is_status_white)
        if (osVersion < 6 && osVersion != 0) {
            return
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        decorView.systemUiVisibility = if (DarkModeUtil.isSystemDarkMode(mActivity)) {
            systemUiVisibility and (View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR).inv()
        } else {
            if (!statusWhiteFlag) {
                systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            }
        }
    }

    /**
     * Both bars take the theme's couiColorBackground attribute rather than transparency. The
     * fullscreen flag is applied only when isFullScreen is true; otherwise the dialog's existing
     * decor flags are kept and adjusted.
     */
    fun setDialogWindowStyle(context: Context, dialog: Dialog, isFullScreen: Boolean) {
        if (dialog.window == null) {
            return
        }
        var dectoView = dialog.window?.decorView
        if (isFullScreen) {
            dectoView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
        val window = dialog.window
        window?.run {
            val color = ColorUtils.getAttrColor(
                context,
                com.support.appcompat.R.attr.couiColorBackground
            )
            statusBarColor = color
            navigationBarColor = color
        }

        // This value is nullable because the decor view is reached through the nullable window,
        // and each later flag operation is skipped when it is null.
        var systemUiVisibility = dectoView?.systemUiVisibility
        val osVersion = OsVersionHelper.getOsVersion()
        val statusWhiteFlag = context.resources.getBoolean(R.bool.is_status_white)

        if (osVersion < 6 && osVersion != 0) {
            return
        }
        dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // Dark mode is read from the dialog's own context, not from the context argument used for
        // resources and colors.
        systemUiVisibility = if (DarkModeUtil.isSystemDarkMode(dialog.context)) {
            systemUiVisibility?.and(
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            )?.and(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv())
        } else {
            if (!statusWhiteFlag) {
                systemUiVisibility?.or(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
            } else {
                systemUiVisibility?.or(View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
            }
        }
        // The result is written back only when both the decor view and its flags were available.
        systemUiVisibility?.let { dectoView?.systemUiVisibility = it }
    }

    /**
     * There is no OS version check here. In light mode the status icons are never switched dark:
     * only LAYOUT_STABLE is added, whatever is_status_white says.
     */
    fun setTransparentBars(mActivity: Activity) {
        val window = mActivity.window
        val decorView = mActivity.window.decorView
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = ColorUtils.getAttrColor(
            mActivity,
            com.support.appcompat.R.attr.couiColorBackground
        )
        var systemUiVisibility = decorView.systemUiVisibility
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        decorView.systemUiVisibility = if (DarkModeUtil.isSystemDarkMode(mActivity)) {
            systemUiVisibility and (View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR).inv()
        } else {
            systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
    }
}
