/*
 * Maps the current screen width in dp to a grid of 4, 8 or 12 columns and derives margins,
 * gutters, column widths and content widths from that grid. observeFoldState forwards FOLD and
 * UNFOLD statuses to callbacks, and only on large-screen foldables. The margin helpers post work
 * to each view's queue. That work clears the horizontal margins on narrow screens, sets them to
 * the given values on 8-column screens, and leaves them as they are otherwise. The card width is
 * computed once from the application context and reused as the default margin.
 */
package app.ui

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import app.util2.AppUtils
import app.util6.Logger
import com.coui.responsiveui.config.UIConfig

/**
 * 屏幕适配工具类
 * 用于处理应用在不同屏幕尺寸下的布局适配问题
 */
object ScreenAdapterUtil {

    // 类常量定义
    private const val TAG = "ScreenAdapterUtil"

    // 栅格列数常量
    private const val COLUMNS_S = 4  // 小屏幕
    /**
     * The column counts also act as keys in getMarginDp, getGutterDp and getSpanCount, so each of
     * those checks depends on these exact values.
     */
    private const val COLUMNS_L = 8  // 大屏幕
    private const val COLUMNS_XL = 12 // 超大屏幕

    // 屏幕断点常量 (dp)
    private const val BREAKPOINT_L_DP = 600
    /**
     * The breakpoints are compared with >=: 600dp gives 8 columns, 840dp gives 12, and 599dp gives
     * 4.
     */
    private const val BREAKPOINT_XL_DP = 840
    /**
     * Used only by isNarrowScreen and unrelated to the grid breakpoints.
     */
    private const val MIN_WIDTH_DP = 360

    // 边距常量 (dp)
    private const val MARGIN_S_DP = 16
    private const val MARGIN_L_DP = 24
    private const val MARGIN_XL_DP = 40

    // 沟槽常量 (dp)
    private const val GUTTER_S_DP = 8
    /**
     * The 4-column and 8-column grids share the same 8dp gutter.
     */
    private const val GUTTER_M_DP = 8
    private const val GUTTER_L_DP = 12

    // 卡片宽度（px）
    @get:JvmName("cardWidthLazy")
    private val cardWidth: Int by lazy { computeCardWidth() }

    /**
     * 计算卡片宽度
     */
    private fun computeCardWidth(): Int {
        // Runs once through the lazy delegate. Its pixel value is then cached for the life of the
        // process, so later density changes are not reflected.
        val appContext = AppUtils.getAppContext()
        return ViewUtil.dpToPx(appContext, 106f)
    }

    /**
     * 获取原始卡片宽度
     */
    fun getCardWidth(): Int = cardWidth


    /**
     * 监听折叠屏幕状态变化
     */
    fun observeFoldState(
        baseActivity: Activity?,
        onFold: () -> Unit,
        onUnFold: () -> Unit,
        owner: LifecycleOwner
    ) {
        val appContext = AppUtils.getAppContext()
        // Returns before registering anything on other devices, so the callbacks never fire there.
        if (appContext == null || !DeviceUtil.isLargeScreenFold(appContext)) {
            return
        }

        val uiStatus: LiveData<UIConfig.Status> = com.coui.responsiveui.config.a_2.i(
            baseActivity
        ).s()

        val uiStatusObserver = Observer { status: UIConfig.Status? ->
            onUiStatusChanged(onFold, onUnFold, status)
        }

        Logger.info(
            TAG,
            "act=$appContext fragment=$owner uiStatus=$uiStatus uiStatusObserver=$uiStatusObserver"
        )

        // The observer is bound to the owner's lifecycle, so LiveData delivers only while the
        // owner is active and removes the observer when the owner is destroyed.
        uiStatus.observe(owner, uiStatusObserver)
    }

    /**
     * 处理UI状态变化
     */
    private fun onUiStatusChanged(
        onFold: () -> Unit,
        onUnFold: () -> Unit,
        status: UIConfig.Status?
    ) {
        // A null status and any other status are ignored.
        when (status) {
            UIConfig.Status.FOLD -> onFold()
            UIConfig.Status.UNFOLD -> onUnFold()
            else -> { } // 其他状态不处理
        }
    }

    /**
     * 获取栅格列数
     */
    fun getGridColumns(context: Context): Int {
        val resources = context.resources
        // Reads the current screenWidthDp, which changes with rotation and window resizing, so the
        // column count can differ between calls.
        val smallestScreenWidthDp = resources.configuration.screenWidthDp

        return when {
            smallestScreenWidthDp >= BREAKPOINT_XL_DP -> COLUMNS_XL
            smallestScreenWidthDp >= BREAKPOINT_L_DP -> COLUMNS_L
            else -> COLUMNS_S
        }
    }

    /**
     * 获取边距尺寸
     */
    private fun getMarginDp(gridColumns: Int): Int {
        // Any count other than 4 or 8, including 12, gets the extra-large margin.
        return when (gridColumns) {
            COLUMNS_S -> MARGIN_S_DP
            COLUMNS_L -> MARGIN_L_DP
            else -> MARGIN_XL_DP
        }
    }

    /**
     * 获取沟槽尺寸
     */
    private fun getGutterDp(gridColumns: Int): Int {
        return when (gridColumns) {
            COLUMNS_S -> GUTTER_S_DP
            COLUMNS_L -> GUTTER_M_DP
            else -> GUTTER_L_DP
        }
    }

    /**
     * 按应用上下文计算可用宽度（dp）
     */
    fun getAvailableWidthDp(): Int {
        // Uses the application context's configuration rather than that of a caller-supplied
        // context.
        val appContext = AppUtils.getAppContext()
        val columnCount = getGridColumns(appContext)
        val marginDp = getMarginDp(columnCount)
        val gutterDp = getGutterDp(columnCount)
        // The width left after margins and all gutters is divided by the column count, with
        // integer division. For 900dp: (900 - 80 - 132) / 12 = 57.
        return (AppUtils.getAppContext().resources.configuration.screenWidthDp - marginDp * 2 - (columnCount - 1) * gutterDp) / columnCount
    }

    /**
     * 判断是否为超大屏幕
     */
    fun isXLargeScreen(activity: Context): Boolean {
        // isLargeScreen below is also true at 12 columns, so callers that want only 8 columns must
        // combine it with this check.
        return getGridColumns(activity) >= COLUMNS_XL
    }

    /**
     * 判断是否为大屏幕
     */
    fun isLargeScreen(activity: Context): Boolean {
        return getGridColumns(activity) >= COLUMNS_L
    }

    /**
     * 判断是否为窄屏幕
     */
    fun isNarrowScreen(activity: Context): Boolean {
        // Independent of the grid: a width of 359dp is narrow, while 360dp is not.
        return activity.resources.configuration.screenWidthDp < MIN_WIDTH_DP
    }

    /**
     * 4 columns give 0, 8 columns give 1 when medium is shown and 0 otherwise, 12 columns give 2,
     * and any other count falls through to 0.
     */
    fun getSpanCount(gridColumns: Int, isShowMedium: Boolean): Int {
        when (gridColumns) {
            COLUMNS_S -> {
                return 0
            }

            COLUMNS_L -> {
                // 根据布局实际情况获取列数
                return if (isShowMedium) 1 else 0
            }

            COLUMNS_XL -> {
                return 2
            }
        }
        return 0
    }

    /**
     * 获取内容宽度（px）
     */
    fun getContentWidthPx(
        activity: Context,
        isShowMedium: Boolean
    ): Int {
        val appContext = AppUtils.getAppContext()
        // The dp result is converted with the application context's density, not the density of
        // the passed context.
        return ViewUtil.dpToPx(appContext, getContentWidthDp(activity, isShowMedium).toFloat())
    }

    /**
     * 计算内容宽度（dp）
     */
    fun getContentWidthDp(
        activity: Context,
        isShowMedium: Boolean
    ): Int {
        // At 900dp with 12 columns the available width is 57, so span 2 gives 114 + 40 + 24 = 178.
        val columnCount = getGridColumns(activity)
        val marginDp = getMarginDp(columnCount)
        val gutterDp = getGutterDp(columnCount)

        // 计算可用宽度（考虑沟槽）
        val availableWidth =
            (activity.resources.configuration.screenWidthDp - 2 * marginDp - (columnCount - 1) * gutterDp) / columnCount
        // 根据卡片的跨度计算实际宽度（考虑内部沟槽）
        val spanCount = getSpanCount(columnCount, isShowMedium)
        // For example, at 700dp with 8 columns and medium shown: (700 - 48 - 56) / 8 = 74, then 74 + 24
        // + 8 = 106. A span of 0 returns just marginDp.
        return (availableWidth * spanCount + marginDp + spanCount * gutterDp)
    }

    /**
     * The margin values are written to the layout params without conversion, so they act as
     * pixels. The default is the card width, which is already in pixels.
     */
    fun applyMarginToView(
        activity: Context?,
        view: View?,
        marginStartDp: Int = getCardWidth(),
        marginEndDp: Int = getCardWidth(),
    ) {
        // With a null context nothing is posted, and a null view is skipped inside
        // postApplyMargins.
        activity ?: return
        postApplyMargins(activity, view, marginStartDp, marginEndDp)
    }

    fun applyMarginToViews(
        activity: Context?,
        views: List<View>?,
        marginStartDp: Int = getCardWidth(),
        marginEndDp: Int = getCardWidth(),
    ) {
        // Each view gets its own posted task, so the views update independently, each on its own
        // queue.
        if (activity == null || views == null) {
            return
        }
        for (view in views) {
            postApplyMargins(activity, view, marginStartDp, marginEndDp)
        }
    }

    private fun postApplyMargins(
        activity: Context,
        view: View?,
        marginStartDp: Int = getCardWidth(),
        marginEndDp: Int = getCardWidth()
    ) {
        // Posting defers the change until the view's message queue runs the task. A null view is
        // skipped silently.
        view?.post {
            applyFoldableMargins(view, activity, marginStartDp, marginEndDp)
        }
    }

    private fun applyFoldableMargins(
        view: View,
        activity: Context,
        marginStartDp: Int,
        marginEndDp: Int
    ) {
        // The cast throws inside the posted task if the view's params are not MarginLayoutParams.
        val layoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
        // The narrow check comes first. The large branch covers 8 columns only; 12 columns and
        // widths of 360–599dp keep their margins.
        if (isNarrowScreen(activity)) {
            Logger.debug(TAG, "adapterFoldableScreen isGridLeast4, revert margin")

            // The top and bottom margins are written back unchanged, so only the horizontal
            // margins change.
            val topMargin = layoutParams.topMargin
            val bottomMargin = layoutParams.bottomMargin
            layoutParams.marginStart = 0 // 左边间距
            layoutParams.topMargin = topMargin
            layoutParams.marginEnd = 0   // 右边间距
            layoutParams.bottomMargin = bottomMargin
        } else if (isLargeScreen(activity) && !isXLargeScreen(activity)) {
            Logger.debug(TAG, "adapterFoldableScreen isGridLeast8, change margin")

            val topMargin = layoutParams.topMargin
            val bottomMargin = layoutParams.bottomMargin
            layoutParams.marginStart = marginStartDp // 左边间距
            layoutParams.topMargin = topMargin
            layoutParams.marginEnd = marginEndDp   // 右边间距
            layoutParams.bottomMargin = bottomMargin
        } else if (isXLargeScreen(activity)) {
            Logger.debug(TAG, "adapterFoldableScreen isGridLeast8, do nothing")
        }
        // Reassigning layoutParams requests a new layout so the margins take effect. It also runs
        // in the branch that changes nothing.
        view.layoutParams = layoutParams
    }
}
