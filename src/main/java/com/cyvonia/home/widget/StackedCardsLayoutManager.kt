/*
 * Lays out RecyclerView items as a vertical stack of overlapping, equal-size cards, with card
 * height derived from the view width and the aspect ratio. The caller reports the item count
 * through notifyItemCountChanged. That count picks one of three stack modes from the configured
 * ranges, and adjustHeightMode then rewrites the RecyclerView's own layout params height to suit
 * that mode. Each layout pass computes absolute card tops, caches them in cardPositions, and
 * subtracts scrollOffset, which only an overflowing HighStack mode ever moves. Several caches are
 * keyed by item count and must be dropped whenever card size, presetHeight or paddingBottom
 * changes, so every setter that touches those clears them before relaying out.
 */
package com.cyvonia.home.widget

import android.util.Log
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.roundToInt

/**
 * The visible heights are given against a card of cardBaseHeight and scaled to the real card
 * height: with cardHeight 404, a visible height of 54 becomes 404 * 54 / 202 = 108 px per stack
 * step. With the default empty ranges, no count matches LowStack or Adaptive, so every count falls
 * into HighStack.
 */
class StackedCardsLayoutManager(
    private val cardAspectRatio: Float = 1.6237624f,
    private val lowStackRange: IntRange = IntRange.EMPTY,
    private val adaptiveRange: IntRange = IntRange.EMPTY,
    private val highStackStart: Int = 1,
    private val lowStackVisibleHeight: Int = 108,
    private val highStackVisibleHeight: Int = 54,
    private val cardBaseHeight: Int = 202
) : RecyclerView.LayoutManager() {

    companion object {
        private const val TAG = "StackedCardsLayoutManager"
    }

    /**
     * Adaptive carries the presetHeight seen when the mode was built, and HighStack carries
     * whether content plus paddingBottom exceeds presetHeight, so a cached mode goes stale when
     * either value changes.
     */
    private sealed class StackMode {
        data class LowStack(val visibleHeight: Int) : StackMode()
        data class Adaptive(val availableHeight: Int) : StackMode()
        data class HighStack(val visibleHeight: Int, val needsScroll: Boolean) : StackMode()
    }

    private var cardWidth = 0
    private var cardHeight = 0
    /**
     * Amount a card is covered by the next one (cardHeight minus its visible strip). Only
     * getVisibleCardHeight reads it; the layout passes take tops from cardPositions.
     */
    private var cardOffset = 0
    /**
     * Height the RecyclerView had when last measured by updatePresetSize. HighStack pins the view
     * to this height and measures overflow against it.
     */
    private var presetHeight = 0
    private var paddingBottom = 0
    /**
     * Distance in px scrolled from the top of the stack content. It stays 0 unless the mode is a
     * HighStack that needs scrolling.
     */
    private var scrollOffset = 0
    private var itemCount = 0
    /**
     * Count last applied by adjustHeightMode. onLayoutChildren compares it with itemCount to
     * detect a pending height change.
     */
    private var lastItemCount = 0
    /**
     * Full stack height used as the scroll range, including paddingBottom in HighStack.
     */
    private var totalContentHeight = 0

    /**
     * The three maps are keyed by item count and hold values that depend on cardHeight,
     * presetHeight and paddingBottom, so they are cleared together whenever any of those change.
     */
    private val modeCache = mutableMapOf<Int, StackMode>()
    private val contentHeightCache = mutableMapOf<Int, Int>()
    private val wrapHeightCache = mutableMapOf<Int, Int>()
    /**
     * Step between card tops, shared by LowStack and HighStack and computed lazily. -1 means not
     * yet computed.
     */
    private var cachedLowStep = -1
    private var cachedOverlap = -1
    private var cardPositions = mutableListOf<Int>()
    /**
     * Item count that cardPositions was built for. -1 forces the next precalculatePositions call
     * to rebuild.
     */
    private var precalcItemCount = -1

    /**
     * True only inside onLayoutChildren. Per-card logging in layoutAllCards is skipped then, so it
     * only appears on scroll passes.
     */
    private var inLayout = false
    // 监控变量
    private var layoutPassCount = 0
    /**
     * Timing of the latest pass and an integer running mean over layoutPassCount passes.
     */
    private var lastLayoutMs = 0L
    private var averageLayoutMs = 0L
    private var visibilityOptimized = false  // 默认不启用

    /**
     * Held between attach and detach, because height changes are applied by rewriting this view's
     * layout params.
     */
    private var recyclerView: RecyclerView? = null

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams =
        RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)

    override fun canScrollVertically(): Boolean = true
    override fun canScrollHorizontally(): Boolean = false
    /**
     * With auto-measure off, the view's height comes from the layout params that adjustHeightMode
     * sets, not from measuring children.
     */
    override fun isAutoMeasureEnabled(): Boolean = false

    /**
     * The pool for view type 0 is raised to at least 20 here. notifyItemCountChanged later resizes
     * it by item count.
     */
    override fun onAttachedToWindow(view: RecyclerView?) {
        super.onAttachedToWindow(view)
        recyclerView = view
        
        // 配置ViewHolder池优化 - 特别对Type 0的高频使用优化
        view?.recycledViewPool?.setMaxRecycledViews(0, kotlin.math.max(20, itemCount + 5))  // Type 0高频使用
        
        // Sizing is deferred with post so the view may have a size by then; updatePresetSize does
        // nothing while width or height is still zero.
        resetPositionCache()
        
        // 仅在必要时执行尺寸更新
        view?.post { updatePresetSize() }
    }

    /**
     * All cached geometry is dropped because it depends on the view being detached.
     */
    override fun onDetachedFromWindow(view: RecyclerView?, recycler: RecyclerView.Recycler?) {
        super.onDetachedFromWindow(view, recycler)
        recyclerView = null
        resetPositionCache()
        modeCache.clear()
        contentHeightCache.clear()
        wrapHeightCache.clear()
    }

    /**
     * Works from the count set by notifyItemCountChanged, not from state.itemCount.
     */
    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        val startNanos = System.nanoTime()
        inLayout = true
        try {
            if (itemCount == 0) {
                detachAndScrapAttachedViews(recycler)
                return
            }

            // 首次布局时根据宽度初始化卡片尺寸
            if (cardHeight == 0 && width > 0) {
                // Card size is taken from the first non-zero width. Afterwards only
                // updatePresetSize changes it.
                cardWidth = width
                cardHeight = (cardWidth / cardAspectRatio).roundToInt()
                Log.d(TAG, "Layout Initialized card size: ${cardWidth}x$cardHeight")
            }

            // When the count changed, no children are placed in this pass. adjustHeightMode, once
            // the view and card height are known, records the count, resizes the view and calls
            // requestLayout, so placement happens on a later pass.
            if (itemCount != lastItemCount) {
                Log.d(TAG, "Layout Item count changed in layout: $lastItemCount -> $itemCount")
                adjustHeightMode(itemCount)
                return
            }

            if (cardOffset < 0) {
                updateCardDimensions(itemCount)
            }

            // Every attached view is scrapped and the whole stack is rebuilt from the recycler on
            // each pass.
            detachAndScrapAttachedViews(recycler)
            layoutCards(recycler)
        } finally {
            inLayout = false
            val elapsedMs = (System.nanoTime() - startNanos) / 1000000
            val previousCount = layoutPassCount
            layoutPassCount = previousCount + 1
            // Integer running mean, for example an average of 10 over 3 passes plus a 14 ms pass
            // gives (30 + 14) / 4 = 11.
            averageLayoutMs = (averageLayoutMs * previousCount + elapsedMs) / layoutPassCount
            if (elapsedMs > 16L) {
                Log.w(TAG, "Slow layout detected: ${elapsedMs}ms (avg: ${averageLayoutMs}ms)")
            }
            lastLayoutMs = elapsedMs
        }
    }

    /**
     * Entry point for count changes. It must run before layout can show a new count, since
     * onLayoutChildren reads only the itemCount stored here.
     */
    fun notifyItemCountChanged(newItemCount: Int) {
        Log.d(TAG, "ItemCountChanged Notify: $lastItemCount -> $newItemCount")
        itemCount = newItemCount

        // 仅在必要时清理缓存
        if (itemCount != precalcItemCount) {
            // Positions built for another count are invalid. A matching count keeps them.
            resetPositionCache()
        }

        // 简单默认：仅对超大列表（>50）启用可见性优化
        visibilityOptimized = itemCount > 50
        Log.d(TAG, "VisibilityOpt enableVisibilityOptimization: $visibilityOptimized for $itemCount items")

        // 动态调整ViewHolder池大小
        updateRecycledViewPool()

        // 仅在尺寸未初始化时更新尺寸，否则只调整高度模式
        if (cardHeight <= 0) {
            // Without a card size yet, sizing and the height mode are deferred until the view has
            // been posted, so both run after a possible measure.
            recyclerView?.post {
                updatePresetSize()
                adjustHeightMode(itemCount)
            }
        } else {
            adjustHeightMode(itemCount)
        }
    }

    // 动态调整ViewHolder池大小
    private fun updateRecycledViewPool() {
        // Examples: 8 items give a pool of 10, 25 items give 15, and 40 items give 20. Only view
        // type 0 is resized.
        recyclerView?.let { rv ->
            val pool: RecyclerView.RecycledViewPool = rv.recycledViewPool
            // 根据当前项目数量动态调整主要池大小
            val optimalSize = when {
                itemCount <= 10 -> itemCount + 2  // 小列表：精确匹配
                itemCount <= 30 -> 15              // 中列表：固定池
                else -> 20                        // 大列表：更大池，支持优化
            }
            
            // 仅对Type 0（主要卡片类型）调整
            pool.setMaxRecycledViews(0, optimalSize)
            
            Log.d(TAG, "Set ViewHolder pool size to $optimalSize for $itemCount items")
        }
    }

    // 优化：预计算卡片位置
    private fun precalculatePositions(itemCount: Int, mode: StackMode) {
        // Reuses the existing tops when they were built for this same count. Callers invalidate
        // them through resetPositionCache.
        if (precalcItemCount == itemCount && cardPositions.isNotEmpty()) {
            return // 已计算
        }

        // A list of the right size is cleared and refilled in place. Otherwise a new one is
        // allocated.
        cardPositions = if (cardPositions.size != itemCount) {
            ArrayList(itemCount)
        } else {
            cardPositions.clear()
            cardPositions
        }

        for (i in 0 until itemCount) {
            val top = when (mode) {
                is StackMode.LowStack -> {
                    if (itemCount > 1) {
                        if (cachedLowStep == -1) {
                            // cachedLowStep is computed once and then reused until
                            // resetPositionCache. adjustHeightMode resets it when the mode class
                            // changes.
                            cachedLowStep = (cardHeight * mode.visibleHeight / cardBaseHeight.toFloat()).roundToInt()
                        }
                        i * cachedLowStep
                    } else 0
                }
                is StackMode.Adaptive -> {
                    if (itemCount > 1) {
                        // Spreads the slack below the first card evenly. With availableHeight 800,
                        // cardHeight 300 and 6 items, stackTotal is 500 and the tops are 0, 100,
                        // 200, 300, 400 and 500, so the last card ends exactly at 800.
                        val stackTotal = mode.availableHeight - cardHeight
                        if (stackTotal > 0) {
                            (stackTotal * i / (itemCount - 1).toFloat()).roundToInt()
                        } else {
                            // 退化为完全重叠：按高度的 10% 依次轻微位移以避免完全遮挡
                            i * (cardHeight / 10)
                        }
                    } else 0
                }
                is StackMode.HighStack -> {
                    if (itemCount > 1) {
                        if (cachedLowStep == -1) {
                            // Same lazily cached step as LowStack but scaled from the high-stack
                            // visible height.
                            cachedLowStep = (cardHeight * mode.visibleHeight / cardBaseHeight.toFloat()).roundToInt()
                        }
                        i * cachedLowStep
                    } else 0
                }
            }
            cardPositions.add(top)
        }

        // Recorded after filling, so a partly built list is never treated as complete.
        precalcItemCount = itemCount
        Log.d(TAG, "Precalculated positions for $itemCount items")
    }

    private fun updatePresetSize() {
        // Without an attached view there is nothing to measure, and the call is a no-op.
        val rv = recyclerView ?: return
        // 先检查是否已经有测量结果
        if (rv.height > 0 && rv.width > 0) {
            // Takes the current measured size as the preset. Card size, every cache and the height
            // mode are all recomputed from it.
            presetHeight = rv.height
            cardWidth = rv.width
            cardHeight = (cardWidth / cardAspectRatio).roundToInt()
            resetPositionCache()
            modeCache.clear()
            contentHeightCache.clear()
            wrapHeightCache.clear()
            Log.d(TAG, "PresetHeight Recorded: preset=$presetHeight, card=${cardWidth}x$cardHeight")
            updateRecycledViewPool()
            adjustHeightMode(itemCount)
        }
    }

    /**
     * Padding changes HighStack's needsScroll and its wrap height, hence the full cache clear. A
     * negative value is stored as 0.
     */
    fun setDynamicPadding(paddingBottom: Int) {
        if (this.paddingBottom != paddingBottom) {
            Log.d(TAG, "DynamicPadding Set padding bottom: $paddingBottom (old: ${this.paddingBottom})")
            this.paddingBottom = maxOf(0, paddingBottom)
            resetPositionCache()
            modeCache.clear()
            contentHeightCache.clear()
            wrapHeightCache.clear()

            if (itemCount > 0 && cardHeight > 0) {
                // The mode is computed again here so it reflects the new padding. The
                // RecyclerView's layout params are left unchanged, and only a relayout is
                // requested.
                val newMode = getStackMode(itemCount)
                totalContentHeight = computeWrapHeight(itemCount)

                // 根据新的内容高度重新计算当前滚动范围，避免滚到不存在的区域
                if (newMode is StackMode.HighStack && newMode.needsScroll) {
                    // Keeps the offset inside the new range: content 1500 and preset 1000 give a
                    // max of 500, so an offset of 600 becomes 500.
                    val maxScrollNow = maxOf(0, totalContentHeight - presetHeight)
                    scrollOffset = minOf(scrollOffset, maxScrollNow)
                }

                Log.d(TAG, "DynamicPadding Updated - totalContent: $totalContentHeight, mode: $newMode")
                requestLayout()
            }
        }
    }

    /**
     * Scroll-bar position. It is non-zero only for a HighStack that overflows.
     */
    override fun computeVerticalScrollOffset(state: RecyclerView.State): Int {
        val mode = getStackMode(itemCount)
        return when (mode) {
            is StackMode.HighStack -> if (mode.needsScroll) scrollOffset else 0
            is StackMode.LowStack -> 0
            is StackMode.Adaptive -> 0
        }
    }

    override fun computeVerticalScrollExtent(state: RecyclerView.State): Int {
        return height
    }

    /**
     * In every mode other than an overflowing HighStack, range equals the extent (the view
     * height), so no scrollable distance is reported.
     */
    override fun computeVerticalScrollRange(state: RecyclerView.State): Int {
        val mode = getStackMode(itemCount)
        return when (mode) {
            is StackMode.HighStack -> {
                if (mode.needsScroll) totalContentHeight else height
            }
            is StackMode.LowStack, is StackMode.Adaptive -> height
        }
    }

    /**
     * Returns the distance actually consumed, so the RecyclerView can tell when an edge has been
     * reached.
     */
    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        val mode = getStackMode(itemCount)
        val canScrollInMode = when (mode) {
            is StackMode.HighStack -> mode.needsScroll
            is StackMode.LowStack, is StackMode.Adaptive -> false
        }

        if (!canScrollInMode) {
            return 0
        }

        // 统一滚动基准为已测量的 RV 高度
        val viewportHeight = height
        // Uses the measured height as the viewport. In HighStack the view is pinned to
        // presetHeight, so this normally matches the bound used in adjustHeightMode.
        val maxScroll = maxOf(0, totalContentHeight - viewportHeight)
        if (maxScroll <= 0) return 0

        val oldOffset = scrollOffset
        // Example: content 1500 and height 1000 give a max of 500. From offset 450, a dy of 100
        // lands on 500 and reports 50 consumed.
        val newOffset = (oldOffset + dy).coerceIn(0, maxScroll)
        val consumed = newOffset - oldOffset

        if (consumed != 0) {
            scrollOffset = newOffset
            // Scrolling re-lays out the whole stack at the new offset instead of shifting
            // children.
            detachAndScrapAttachedViews(recycler)
            layoutCards(recycler)
        }

        return consumed
    }

    // 含 paddingBottom 的内容高度（UI 级别）
    fun getContentHeight(itemCount: Int): Int {
        // The base is cached per count. Padding is added on every call so that padding changes
        // need no cache entry.
        val base = contentHeightCache.getOrPut(itemCount) { baseContentHeight(itemCount) }
        return base + paddingBottom
    }

    // 内容基础高度（不含 paddingBottom）
    private fun baseContentHeight(itemCount: Int): Int {
        if (cardHeight <= 0 || itemCount <= 0) return 0
        if (itemCount == 1) return cardHeight
        // Always uses the high-stack step, whatever mode the count falls in. With cardHeight 404,
        // a step of 108 and 5 items, the height is 404 + 4 * 108 = 836.
        val stackStep = (cardHeight * highStackVisibleHeight / cardBaseHeight.toFloat()).roundToInt()
        return cardHeight + stackStep * (itemCount - 1)
    }

    // 计算卡片重叠量，结果缓存
    private fun updateCardDimensions(itemCount: Int) {
        // Without a card size there is nothing to derive, and cardOffset keeps its value.
        if (cardWidth <= 0 || cardHeight <= 0) return

        // The cached overlap is reused only while the positions were built for this same count.
        if (cachedOverlap != -1 && itemCount == precalcItemCount) {
            cardOffset = cachedOverlap
            return
        }

        val mode = getStackMode(itemCount)
        Log.d(TAG, "CardDimensions ItemCount: $itemCount, Mode: $mode")

        when (mode) {
            is StackMode.LowStack -> {
                // Overlap is the card height minus the scaled visible strip. With a 404 px card
                // and a 108 px strip, the overlap is 296.
                val visibleHeight = (cardHeight * mode.visibleHeight / cardBaseHeight.toFloat()).roundToInt()
                cardOffset = cardHeight - visibleHeight
            }
            is StackMode.Adaptive -> {
                cardOffset = if (mode.availableHeight > 0 && itemCount > 1) {
                    val stackTotal = mode.availableHeight - cardHeight
                    if (stackTotal > 0) {
                        // 动态重叠：最大值与卡片高度联动，小屏避免完全不可见
                        val dynamicOverlap = cardHeight - (stackTotal / (itemCount - 1))
                        // Clamped to between 0 and 80 percent of the card. With cardHeight 300,
                        // stackTotal 500 and 6 items, 300 - 100 = 200. With 2 items, 300 - 500 is
                        // negative and becomes 0.
                        dynamicOverlap.coerceAtLeast(0).coerceAtMost((cardHeight * 0.8f).toInt())
                    } else {
                        // 退化为卡片高度 80% 的重叠
                        (cardHeight * 0.8f).toInt()
                    }
                } else {
                    // 固定部分重叠
                    cardHeight / 2
                }
            }
            is StackMode.HighStack -> {
                val visibleHeight = (cardHeight * mode.visibleHeight / cardBaseHeight.toFloat()).roundToInt()
                cardOffset = cardHeight - visibleHeight
            }
        }

        // Floors the result at zero whichever branch set it, then caches it for the same-count
        // shortcut.
        cardOffset = maxOf(0, cardOffset)
        cachedOverlap = cardOffset

        Log.d(TAG, "StackedCards Final - ItemCount: $itemCount, Mode: $mode, TotalContent: $totalContentHeight, Card: ${cardWidth}x$cardHeight, Overlap: $cardOffset, Visible: ${cardHeight - cardOffset}")
    }

    private fun adjustHeightMode(itemCount: Int) {
        // Returns before touching lastItemCount when there is no view or no card size.
        // onLayoutChildren then keeps deferring.
        val rv = recyclerView ?: return
        if (cardHeight <= 0) return

        val oldItemCount = lastItemCount
        lastItemCount = itemCount
        // The old mode is looked up before any cache clear, so it reflects the previous count.
        val oldMode = getStackMode(oldItemCount)
        val newMode = getStackMode(itemCount)

        val lp = rv.layoutParams ?: return

        Log.d(TAG, "HeightMode Adjusting: $oldItemCount($oldMode) -> $itemCount($newMode)")

        // Caches are dropped only when the mode class changes, for example from LowStack to
        // HighStack. Entries for other counts within the same class stay.
        if (oldMode::class != newMode::class) {
            resetPositionCache()
            modeCache.clear()
            contentHeightCache.clear()
            wrapHeightCache.clear()
        }

        when (newMode) {
            is StackMode.LowStack -> {
                // LowStack sizes the view exactly to the stack with no padding, and content never
                // scrolls.
                val wrapHeight = computeWrapHeight(itemCount)
                lp.height = wrapHeight
                rv.layoutParams = lp
                Log.d(TAG, "HeightMode Low stack exact height: $wrapHeight (visible: ${newMode.visibleHeight})")
                scrollOffset = 0
                totalContentHeight = wrapHeight
            }
            is StackMode.Adaptive -> {
                // The view height is set only when entering Adaptive, since every Adaptive mode
                // carries the same presetHeight-based height.
                if (oldMode !is StackMode.Adaptive) {
                    lp.height = newMode.availableHeight
                    rv.layoutParams = lp
                    Log.d(TAG, "HeightMode Switch to adaptive: ${newMode.availableHeight}")
                }
                scrollOffset = 0
                totalContentHeight = newMode.availableHeight
            }
            is StackMode.HighStack -> {
                // 高模台始终填满模台
                lp.height = presetHeight
                // Assigning layout params makes the RecyclerView lay itself out again at the new
                // height.
                rv.layoutParams = lp

                // 计算内容高度（包含 paddingBottom，用于滚动）
                totalContentHeight = computeWrapHeight(itemCount)

                Log.d(TAG, "HeightMode High stack - RV height: $presetHeight, content height: $totalContentHeight, needsScroll: ${newMode.needsScroll}, visible: ${newMode.visibleHeight}, paddingBottom: $paddingBottom")

                if (newMode.needsScroll) {
                    // Keeps the current scroll if it still fits, otherwise moves it to the new
                    // end.
                    val maxScroll = maxOf(0, totalContentHeight - presetHeight)
                    scrollOffset = minOf(scrollOffset, maxScroll)
                } else {
                    scrollOffset = 0
                }
            }
        }

        // Overlap is refreshed after the caches may have been cleared, so it matches the new mode.
        updateCardDimensions(itemCount)
        requestLayout()
    }

    private fun layoutCards(recycler: RecyclerView.Recycler) {
        // The mode is built from the current itemCount, so it must already have been applied by
        // adjustHeightMode.
        val mode = getStackMode(itemCount)
        precalculatePositions(itemCount, mode)

        Log.d(TAG, "LayoutCards Layout $itemCount cards, mode: $mode, scrollOffset: $scrollOffset, RV height: $height, content height: $totalContentHeight")

        // Above 50 items, only cards near the viewport are attached.
        if (visibilityOptimized && itemCount > 50) {
            layoutVisibleCards(recycler, mode)
        } else {
            layoutAllCards(recycler, mode)
        }
    }

    // 计算卡片的绝对顶部位置
    private fun computeCardTop(position: Int, mode: StackMode): Int {
        // Fallback for indexes missing from cardPositions. It uses the same formulas but computes
        // the step each time instead of caching it.
        return when (mode) {
            is StackMode.LowStack -> {
                if (itemCount <= 1) 0
                else {
                    val visibleHeight = (cardHeight * mode.visibleHeight / cardBaseHeight.toFloat()).roundToInt()
                    position * visibleHeight
                }
            }
            is StackMode.Adaptive -> {
                if (itemCount <= 1) 0
                else {
                    val stackTotal = mode.availableHeight - cardHeight
                    if (stackTotal > 0) {
                        (stackTotal * position / (itemCount - 1).toFloat()).roundToInt()
                    } else {
                        // 垂直叠加，避免完全遮挡
                        position * (cardHeight / 10)
                    }
                }
            }
            is StackMode.HighStack -> {
                if (itemCount <= 1) 0
                else {
                    val visibleHeight = (cardHeight * mode.visibleHeight / cardBaseHeight.toFloat()).roundToInt()
                    position * visibleHeight
                }
            }
        }
    }

    // childTop = absoluteTop - scrollOffset（绝对->相对）
    private fun layoutAllCards(recycler: RecyclerView.Recycler, mode: StackMode) {
        // Attaches every item, whatever its position on screen.
        Log.d(TAG, "Layout Using full layout for $itemCount items")
        for (i in 0 until itemCount) {
            try {
                // Tops are absolute within the stack, and subtracting scrollOffset converts them
                // to view coordinates.
                val absoluteTop = if (i < cardPositions.size) cardPositions[i] else computeCardTop(i, mode)
                val childTop = absoluteTop - scrollOffset
                val childBottom = childTop + cardHeight

                val child = recycler.getViewForPosition(i)
                addView(child)
                measureChildWithMargins(child, 0, 0)
                layoutDecoratedWithMargins(child, 0, childTop, cardWidth, childBottom)

                // Raising Z by index draws each later card above the one before it, which gives
                // the stacked look.
                child.translationZ = i.toFloat()

                if (!inLayout) {
                    Log.d(TAG, "CardLayout Card $i: absoluteTop=$absoluteTop, relativeTop=$childTop")
                }
            } catch (e: Exception) {
                Log.e(TAG, "Layout Error laying out item $i", e)
            }
        }
    }

    // 使用 absoluteTop 与 scrollOffset 比较，然后 childTop = absoluteTop - scrollOffset
    private fun layoutVisibleCards(recycler: RecyclerView.Recycler, mode: StackMode) {
        Log.d(TAG, "Layout Using visibility optimization for $itemCount items")

        // The visible window is in the same absolute coordinates as the card tops.
        val screenTopAbs = scrollOffset
        val screenBottomAbs = scrollOffset + height

        for (i in 0 until itemCount) {
            try {
                val cardTopAbs = if (i < cardPositions.size) cardPositions[i] else computeCardTop(i, mode)

                // 可见性判断基于绝对坐标
                if (cardTopAbs + cardHeight < screenTopAbs - cardHeight) continue
                // A card is skipped only when it lies more than one card height outside the
                // window. With offset 1000, height 800 and cardHeight 300, tops from 400 to 2100
                // are kept.
                if (cardTopAbs > screenBottomAbs + cardHeight) continue

                val childTop = cardTopAbs - scrollOffset
                val childBottom = childTop + cardHeight

                val child = recycler.getViewForPosition(i)
                addView(child)
                measureChildWithMargins(child, 0, 0)
                layoutDecoratedWithMargins(child, 0, childTop, cardWidth, childBottom)

                child.translationZ = i.toFloat()
            } catch (e: Exception) {
                Log.e(TAG, "Layout Error in visibility optimization for item $i", e)
            }
        }
    }

    // 计算 RecyclerView 的包裹高度，高模台额外计入 paddingBottom
    private fun computeWrapHeight(itemCount: Int): Int {
        // Only the padding-free base is cached. Padding is added afterwards so the cached value
        // survives padding changes.
        val baseHeight = wrapHeightCache.getOrPut(itemCount) {
            if (cardHeight <= 0 || itemCount <= 0) {
                0
            } else if (itemCount == 1) {
                cardHeight
            } else {
                val mode = getStackMode(itemCount)
                when (mode) {
                    is StackMode.LowStack -> {
                        val stackStep = (cardHeight * mode.visibleHeight / cardBaseHeight.toFloat()).roundToInt()
                        cardHeight + stackStep * (itemCount - 1)
                    }
                    is StackMode.Adaptive -> {
                        // Adaptive wraps to its own available height, however many cards it holds.
                        mode.availableHeight
                    }
                    is StackMode.HighStack -> {
                        val stackStep = (cardHeight * mode.visibleHeight / cardBaseHeight.toFloat()).roundToInt()
                        cardHeight + stackStep * (itemCount - 1)
                    }
                }
            }
        }
        
        // 对低模台不添加padding，高模台才添加
        val mode = getStackMode(itemCount)
        // Only HighStack adds paddingBottom. LowStack and Adaptive heights exclude it.
        val finalHeight = if (mode is StackMode.HighStack) {
            baseHeight + paddingBottom
        } else {
            baseHeight
        }
        
        Log.d(TAG, "WrapHeight Calculate - itemCount: $itemCount, baseHeight: $baseHeight, dynamicPadding: $paddingBottom, finalHeight: $finalHeight")
        return finalHeight
    }

    /**
     * Forces positions, step and overlap to be recomputed on next use. It does not touch the
     * per-count maps.
     */
    private fun resetPositionCache() {
        cachedLowStep = -1
        cachedOverlap = -1
        cardPositions.clear()
        precalcItemCount = -1
    }

    fun getCurrentCardHeight(): Int = cardHeight

    /**
     * Ranges are tested in order, so a count in both ranges becomes LowStack. An empty range
     * matches no count.
     */
    private fun getStackMode(itemCount: Int): StackMode {
        return modeCache.getOrPut(itemCount) {
            val mode = when {
                itemCount <= lowStackRange.last && lowStackRange.first <= itemCount ->
                    StackMode.LowStack(lowStackVisibleHeight)
                itemCount <= adaptiveRange.last && adaptiveRange.first <= itemCount ->
                    StackMode.Adaptive(presetHeight)
                else -> {
                    // highStackStart 仅决定是否输出详细日志，两个分支的判断一致
                    if (itemCount >= highStackStart) {
                        val baseContent = baseContentHeight(itemCount)
                        val totalWithPadding = baseContent + paddingBottom
                        // Content of 836 px plus 100 px of padding against a preset of 900 px
                        // needs scrolling, since 936 > 900.
                        val needsScroll = totalWithPadding > presetHeight
                        Log.d(TAG, "StackMode HighStack - itemCount: $itemCount, baseContent: $baseContent, padding: $paddingBottom, total: $totalWithPadding, presetHeight: $presetHeight, needsScroll: $needsScroll")
                        StackMode.HighStack(highStackVisibleHeight, needsScroll)
                    } else {
                        // 统一处理：无论第几个，都按内容vs模台判断
                        val contentHeight = baseContentHeight(itemCount)
                        val needsScroll = (contentHeight + paddingBottom) > presetHeight
                        StackMode.HighStack(highStackVisibleHeight, needsScroll)
                    }
                }
            }
            Log.d(TAG, "StackMode Calculated for $itemCount items: $mode")
            mode
        }
    }

    fun getVisibleCardHeight(): Int {
        // Visible strip of a card not covered by the next one, taken from the last overlap
        // computed.
        return if (cardHeight > 0) cardHeight - cardOffset else 0
    }

    fun countVisibleCards(): Int {
        // Returns 0 before any card size is known.
        if (itemCount == 0 || cardHeight <= 0) return 0
        val mode = getStackMode(itemCount)
        return when (mode) {
            is StackMode.HighStack -> {
                if (!mode.needsScroll) itemCount
                else {
                    val stackStep = (cardHeight * mode.visibleHeight / cardBaseHeight.toFloat()).roundToInt()
                    // Counts cards that overlap the half-open window from scrollOffset to
                    // scrollOffset plus height.
                    val scrollTop = scrollOffset
                    val scrollBottom = scrollOffset + height

                    var visibleCount = 0
                    for (i in 0 until itemCount) {
                        val cardTop = i * stackStep
                        // Example: step 108, cardHeight 404, offset 0 and height 500. Tops 0, 108,
                        // 216, 324 and 432 are below 500, so 5 cards count.
                        if (cardTop + cardHeight > scrollTop && cardTop < scrollBottom) {
                            visibleCount++
                        }
                    }
                    visibleCount
                }
            }
            else -> itemCount
        }
    }

} // end class StackedCardsLayoutManager
