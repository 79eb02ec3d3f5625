/*
 * Converts between dp and px using display density and writes widths, sizes and margins into
 * views' layout params, mostly reading resources through AppContextHolder's application context.
 * Card width and side margins take the screen width less 32dp, split it into eighths and use part
 * of them. Each setter changes layoutParams and assigns it back so the view is laid out again; the
 * width and size setters read layoutParams without a null check.
 */
package com.oplus.accesscard.nfc_card.utils

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowManager
import com.oplus.accesscard.base.AppContextHolder

/**
 * 显示相关工具，提供 px/dp 互转、View 的宽度/边距设置等。
 */
object DisplayUtils {
    val instance: DisplayUtils
        get() = this

    /** dp → px（使用全局应用 Context）。 */
    fun dpToPx(dpValue: Float): Int {
        val context = AppContextHolder.getAppContext()
        return dpToPxWithContext(context, dpValue)
    }

    /** dp → px（使用传入 Context）。 */
    fun dpToPxWithContext(context: Context, dpValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        // Rounds to nearest by adding 0.5 before truncating: 10dp at density 2.75 gives 27.5 +
        // 0.5, so 28px.
        return (dpValue * scale + 0.5f).toInt()
    }

    /** 获取当前密度。 */
    fun getDensity(context: Context): Float = context.resources.displayMetrics.density

    /** 窗口可用宽度（去掉系统栏后的宽度）。 */
    fun getWindowWidth(context: Context): Int {
        val wm = context.applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // On the newer path the width is the window bounds less the left and right system bar
        // insets, counted even when the bars are hidden; otherwise it is the display metrics
        // width.
        return if (ApiLevels.isApi30OrLater) {
            val windowMetric = wm.currentWindowMetrics
            val insets = windowMetric.windowInsets.getInsetsIgnoringVisibility(
                WindowInsets.Type.systemBars()
            )
            windowMetric.bounds.width() - insets.left - insets.right
        } else {
            context.resources.displayMetrics.widthPixels
        }
    }

    /** 按部件策略计算卡片宽度（如 1/8…6/8 等）。 */
    fun getCardWidth(part: Int = 6): Int {
        val contentWidth = getScreenWidthDp() - dpToPxWithContext(
            AppContextHolder.getAppContext(), 32f
        )
        // Multiplies before dividing by 8: at 360dp and density 3, 1080 - 96 = 984px, and part 6
        // gives 984 * 6 / 8 = 738px.
        return contentWidth * part / 8
    }

    /** 按部件策略计算左右留白。 */
    fun getCardLeftMargin(part: Int = 1): Int = (getScreenWidthDp() - dpToPx(32f)) / 8 * part + dpToPx(16f)

    /** 当前屏幕宽度（由 screenWidthDp 换算为 px）。 */
    fun getScreenWidthDp(): Int {
        val context = AppContextHolder.getAppContext()
        val dp = context.resources.configuration.screenWidthDp.toFloat()
        // The result is in px despite the name: 360dp at density 3 gives 1080.
        return dpToPxWithContext(context, dp)
    }

    /** 全屏高度。 */
    fun getScreenHeight(): Int = AppContextHolder.getAppContext().resources.displayMetrics.heightPixels

    /** 全屏宽度。 */
    fun getScreenWidth(): Int = AppContextHolder.getAppContext().resources.displayMetrics.widthPixels

    /** 打印像素转 dp 的日志，便于调试。 */
    fun logDpValue(method: String, width: Int) {
        LogUtil.logWarning("DisplayUtils", "$method dp = ${pxToDp(width.toFloat())}")
    }

    /** px → dp。 */
    fun pxToDp(px: Float): Int {
        val density = AppContextHolder.getAppContext().resources.displayMetrics.density
        // Uses the same rounding as dpToPxWithContext: 171px at density 3 gives 57 + 0.5,
        // truncated to 57dp.
        val dp = (px / density + 0.5f).toInt()
        return dp
    }

    /** 设置 View 宽度（按 dp）。 */
    fun setViewWidthDp(view: View, width: Int) {
        val layoutParams = view.layoutParams
        // The field is changed and layoutParams is then reassigned, so this call requests a
        // layout pass. layoutParams must be non-null.
        layoutParams.width = dpToPxWithContext(AppContextHolder.getAppContext(), width.toFloat())
        view.layoutParams = layoutParams
    }

    fun setCardWidth(v: View, part: Int = 6) {
        // Adds back the 32dp that getCardWidth removes: 738 + 96 = 834px in the 360dp example.
        setViewWidth(v, getCardWidth(part) + dpToPxWithContext(AppContextHolder.getAppContext(), 32f))
    }

    fun setFoldMarginHorizontal(v: View?, part: Int = 1) {
        // getCardLeftMargin divides by 8 before multiplying and adds 16dp, which is removed again
        // here: part 1 gives 984 / 8 = 123px, used for both sides, while the top and bottom
        // margins are kept.
        val margin = getCardLeftMargin(part) - dpToPx(16f)
        val mlp = v?.layoutParams as? ViewGroup.MarginLayoutParams
        setMargins(v, margin, mlp?.topMargin ?: 0, margin, mlp?.bottomMargin ?: 0)
        logDpValue("setViewFoldMarginHorizontal", margin)
    }

    /**
     * A null view, or one without MarginLayoutParams, is only logged and left unchanged.
     */
    fun setMargins(v: View?, l: Int, t: Int, r: Int, b: Int) {
        if (v?.layoutParams is ViewGroup.MarginLayoutParams) {
            val p = v.layoutParams as ViewGroup.MarginLayoutParams
            p.leftMargin = l
            p.topMargin = t
            p.rightMargin = r
            p.bottomMargin = b
            v.layoutParams = p
        } else {
            LogUtil.logInfo("DisplayUtils", "view !instanceof ViewGroup.MarginLayoutParams")
        }
    }

    fun clearHorizontalMargins(v: View?) {
        val mlp = v?.layoutParams as? ViewGroup.MarginLayoutParams
        setMargins(v, 0, mlp?.topMargin ?: 0, 0, mlp?.bottomMargin ?: 0)
    }

    fun setViewWidth(v: View, width: Int) {
        val lp = v.layoutParams
        // Reassigns only when the width changes, so an equal width requests no layout.
        if (lp.width != width) {
            lp.width = width
            v.layoutParams = lp
        }
    }

    /**
     * 按屏幕宽度的 6/8 加上内边距与左右外边距设置宽度
     */
    @Deprecated(message = "算法宽度错误,废弃该方法")
    fun setLegacyCardWidth(v: View) {
        // Uses 6/8 of the full display width plus the view's horizontal padding and, with
        // MarginLayoutParams, its side margins: 1080 * 6 / 8 = 810px before those are added.
        var width = getScreenWidth() * 6 / 8 + v.paddingLeft + v.paddingRight
        var lp = v.layoutParams
        if (lp != null && lp is ViewGroup.MarginLayoutParams) {
            lp = v.layoutParams
            val params = lp as ViewGroup.MarginLayoutParams
            width += params.leftMargin + params.rightMargin
        }
        setViewWidth(v, width)
    }

    fun setViewSize(v: View, width: Int, height: Int) {
        val lp = v.layoutParams
        if (lp.width == width && lp.height == height) return
        lp.width = width
        lp.height = height
        v.layoutParams = lp
    }

    fun setViewSizeDp(v: View, widthDp: Int, heightDp: Int) {
        val context = AppContextHolder.getAppContext()
        setViewSize(
            v,
            dpToPxWithContext(context, widthDp.toFloat()),
            dpToPxWithContext(context, heightDp.toFloat())
        )
    }

    fun setViewMatchParent(v: View) {
        // Only the width becomes MATCH_PARENT; the height stays as it is.
        setViewWidth(v, ViewGroup.LayoutParams.MATCH_PARENT)
    }
}
