/*
 * Sizes layouts on a responsive grid. The current screen width in dp picks 4, 8 or 12 columns, and
 * the column count picks the gutter and column gap, which the width helpers combine into dp or px
 * widths. adaptView and adaptViews post adjustFoldMargins to each view, which sets start and end
 * margins from the same width classes. observeFoldStatus observes a UIConfig.Status stream for the
 * owner's lifecycle and forwards FOLD and UNFOLD to the caller's callbacks.
 */
package com.oplus.accesscard.nfc_card.utils

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.coui.responsiveui.config.UIConfig
import com.coui.responsiveui.config.a_2
import com.oplus.accesscard.base.AppContextHolder
import com.oplus.accesscard.nfc_card.base.BaseActivity

object ScreenAdapterUtil {
    const val TAG = "ScreenAdapterUtil"

    // ------------------- 断点 -------------------
    const val MAX_GRID_COLUMNS = 12  // 设计网格的最大列数
    const val LARGE_GRID_COLUMNS = 8  // 中等设备
    const val MEDIUM_GRID_COLUMNS = 4  // 小屏设备

    const val TABLET_WIDTH_DP = 840   // 大平板宽度，超出视为平板
    const val MEDIUM_WIDTH_DP = 600   // 中等宽度断点
    const val SMALL_WIDTH_DP = 360     // 小屏宽度断点

    //--------------- 左右间距gutter ------------------
    const val GUTTER_SMALL_DP = 16     // 小屏左右间距：16dp
    const val GUTTER_MEDIUM_DP = 24    // 中屏左右间距：24dp
    const val GUTTER_LARGE_DP = 40    // 大屏左右间距：40dp

    //-------列间距column_gap 列与列之间的间隙，单位是dp-------
    const val COLUMN_GAP_SMALL_DP = 8   // 列与列的间距：8dp
    const val COLUMN_GAP_MEDIUM_DP = 8   // 列与列的间距：8dp（同小屏）
    const val COLUMN_GAP_LARGE_DP = 12   // 列与列的间距：12dp（大屏）

    /**
     * 获取当前设备的网格列数
     */
    fun getGridColumns(context: Context): Int {
        val configuration = context.resources.configuration
        // screenWidthDp is the current width, so rotating or resizing changes the result: 599 dp
        // gives 4 columns, 600 gives 8 and 840 gives 12.
        val minSWDp = configuration.screenWidthDp
        return when {
            minSWDp >= TABLET_WIDTH_DP -> MAX_GRID_COLUMNS
            minSWDp >= MEDIUM_WIDTH_DP -> LARGE_GRID_COLUMNS
            else -> MEDIUM_GRID_COLUMNS
        }
    }

    /**
     * 获取列与列之间的间距（dp）
     */
    fun getColumnGap(modelColumns: Int): Int {
        // Any count other than 4 or 8, including 12, takes the large value; getGutterDp follows
        // the same pattern.
        return when (modelColumns) {
            MEDIUM_GRID_COLUMNS -> COLUMN_GAP_SMALL_DP
            LARGE_GRID_COLUMNS -> COLUMN_GAP_MEDIUM_DP
            else -> COLUMN_GAP_LARGE_DP
        }
    }

    /**
     * 获取左右间距（dp）
     */
    fun getGutterDp(modelColumns: Int): Int {
        return when (modelColumns) {
            MEDIUM_GRID_COLUMNS -> GUTTER_SMALL_DP
            LARGE_GRID_COLUMNS -> GUTTER_MEDIUM_DP
            else -> GUTTER_LARGE_DP
        }
    }

    /**
     * 获取当前设备的内容区域总宽度（单位：dp）
     */
    fun getContentWidth(): Int {
        // appContext must already be set, or !! throws NullPointerException.
        val context = AppContextHolder.appContext!!
        val modelColumns = getGridColumns(context)
        val gutter = getGutterDp(modelColumns)
        val columnGap = getColumnGap(modelColumns)
        val screenWidthDp = context.resources.configuration.screenWidthDp

        // 内容区总宽度 = 屏幕宽度 - 两侧间距 - (列间距 * (总列数 - 1)) / 总列数
        val contentWidth = screenWidthDp - (gutter * 2) - (columnGap * (modelColumns - 1)) / modelColumns

        return contentWidth
    }

    /**
     * 判断当前设备是否为超大平板（宽屏）
     * 大于等于12列的网格，视为大平板设备
     */
    fun isLargeScreen(activity: Context): Boolean {
        return getGridColumns(activity) >= MAX_GRID_COLUMNS
    }

    /**
     * 判断当前设备是否为小屏设备
     * 宽度小于360dp视为小屏设备
     */
    fun isSmallScreen(activity: Context): Boolean {
        val minSWDp = activity.resources.configuration.screenWidthDp
        // This threshold is independent of the grid, so widths from 360 to 599 dp are neither
        // small nor at least 8 columns.
        return minSWDp < SMALL_WIDTH_DP
    }

    /**
     * 判断网格列数是否不少于8列
     */
    fun isMediumScreen(activity: Context): Boolean {
        return getGridColumns(activity) >= LARGE_GRID_COLUMNS
    }

    /**
     * 监听折叠状态变化，折叠时回调onFold，展开时回调onUnFold
     * @param baseActivity 已经初始化的Activity
     * @param onFold 折叠时的回调
     * @param onUnFold 展开时的回调
     * @param owner 监听所绑定的生命周期
     */
    fun observeFoldStatus(
        baseActivity: BaseActivity?,
        onFold: () -> Unit,
        onUnFold: () -> Unit,
        owner: LifecycleOwner,
    ) {
        val context = AppContextHolder.appContext
        // With no application context, or when FoldDeviceUtil does not report a foldable device,
        // nothing is observed and the callbacks never run.
        if (context == null || !FoldDeviceUtil.isFoldDeviceWithContext(context)) {
            return
        }
        // LiveData<Status>
        val uiStatusLiveData = a_2.i(baseActivity ?: context)
            .s()
        val statusObserver = Observer<UIConfig.Status> { status ->
            dispatchFoldStatus(onFold, onUnFold, status)
        }
        LogUtil.logWarning(
            TAG, "act=$context fragment=$owner"
                    + " uiStatus=$uiStatusLiveData uiStatusObserver=$statusObserver"
        )
        // The observation follows the owner's lifecycle. Each call adds another observer, so
        // repeated calls invoke the callbacks repeatedly.
        uiStatusLiveData.observe(
            owner,
            statusObserver
        )
    }

    private fun dispatchFoldStatus(
        onFold: () -> Unit,
        onUnFold: () -> Unit,
        status: UIConfig.Status?,
    ) {
        // A null status or any other value is ignored.
        when (status) {
            UIConfig.Status.FOLD -> onFold.invoke()
            UIConfig.Status.UNFOLD -> onUnFold.invoke()
            else -> {}
        }
    }

    /**
     * 适配视图的左右边距
     * @param activity 已经初始化的Activity
     * @param view 需要调整的视图布局
     */
    fun adaptView(activity: Context?, view: View?) {
        if (activity == null) return

        adaptViewLater(activity, view)
    }

    /**
     * 根据当前设备类型，适配多个视图的左右边距
     * @param activity 已经初始化的Activity
     * @param views 需要调整的多个视图
     */
    fun adaptViews(activity: Context?, views: List<View>?) {
        if (activity == null || views == null) return

        for (v in views) {
            adaptViewLater(activity, v)
        }
    }

    /**
     * 获取组件在当前列数下占用的跨列数
     */
    fun getSpanForColumns(modeColumns: Int, isShowMedium: Boolean): Int {
        // 4 columns span 0, 8 columns span 1 only when isShowMedium is true, 12 columns span 2,
        // and any other count spans 0.
        return when (modeColumns) {
            MEDIUM_GRID_COLUMNS -> 0

            LARGE_GRID_COLUMNS -> when (isShowMedium) {
                true -> 1
                false -> 0
            }

            MAX_GRID_COLUMNS -> 2
            else -> 0
        }
    }

    /**
     * 计算内容宽度并转换为px
     */
    fun getContentWidthPx(
        activity: Context, isShowMedium: Boolean,
    ): Int {
        return DensityUtil.dpToPx(activity, computeContentWidth(activity, isShowMedium).toFloat())
    }

    fun computeContentWidth(
        activity: Context, isShowMedium: Boolean,
    ): Int {
        // 1. 获取屏幕最大列数
        val modelColumns = getGridColumns(activity)

        // 2. 获取gutter间距，即组件与边界的间隔
        val gutter = getGutterDp(modelColumns)
        val columnGap = getColumnGap(modelColumns)                // 3. 获取列间距

        // 4. 计算单列宽度 dp
        val columnWidth = (activity.resources.configuration.screenWidthDp - gutter * 2 - columnGap * (modelColumns - 1)) / modelColumns

        // 5. 获取组件跨列数
        val span = getSpanForColumns(modelColumns, isShowMedium)

        // 6. 最终宽度 = 单列宽 * 跨列数 + gutter + 跨列数*列间距
        return columnWidth * span + gutter + span * columnGap
    }

    fun getFoldWidthPx(context: Context): Int {
        // Fixed 106 dp margin, converted to pixels for the context's density.
        return DensityUtil.dpToPx(context, 106f)
    }

    fun adaptViewLater(activity: Context, view: View?) {
        if (view == null) return

        // Posting defers the size checks and margin changes to the view's message queue, so they
        // do not run during this call.
        view.post(Runnable { adjustFoldMargins(view, activity) })
    }

    private fun adjustFoldMargins(view: View, activity: Context) {
        // The view's layout params must be MarginLayoutParams; any other type, or null, makes the
        // cast throw.
        val layoutParams = view.layoutParams as ViewGroup.MarginLayoutParams

        if (isSmallScreen(activity)) {
            LogUtil.logDebug(TAG, "adapterFoldableScreen isGridLeast4, revert margin")
            // Top and bottom are read and written back unchanged; only the start and end margins
            // differ between branches.
            val top = layoutParams.topMargin
            val bottom = layoutParams.bottomMargin

            // 恢复起始边距
            layoutParams.marginStart = 0
            layoutParams.topMargin = top
            // 移除结束边距
            layoutParams.marginEnd = 0
            layoutParams.bottomMargin = bottom
        } else if (isMediumScreen(activity) && !isLargeScreen(activity)) {
            LogUtil.logDebug(TAG, "adapterFoldableScreen isGridLeast8, change margin")

            val left = getFoldWidthPx(activity)
            val right = getFoldWidthPx(activity)

            val top = layoutParams.topMargin
            val bottom = layoutParams.bottomMargin
            // 适配左侧边距
            layoutParams.marginStart = left
            layoutParams.topMargin = top
            // 适配右侧边距
            layoutParams.marginEnd = right
            layoutParams.bottomMargin = bottom
        } else if (isLargeScreen(activity)) {
            LogUtil.logDebug(TAG, "adapterFoldableScreen isGridLeast8, do nothing")
        }

        // 重新设置布局参数，应用修改
        view.layoutParams = layoutParams
    }
}
