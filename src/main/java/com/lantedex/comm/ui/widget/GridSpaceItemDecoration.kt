/*
 * Adds even spacing between the cells of a RecyclerView laid out by a GridLayoutManager or
 * StaggeredGridLayoutManager. getItemOffsets finds the item's column, and for grids also its row,
 * then splits spacing into left and right shares so the shares of two neighbouring cells add up to
 * spacing. Header and footer positions, set through the chainable setters, get no offsets, and
 * positions are counted from the first non-header item. With includeEdge, the outer edges also get
 * spacing. For staggered grids, the first full-span item near the top is kept in a field across
 * calls.
 */
package com.lantedex.comm.ui.widget

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

class GridSpaceItemDecoration : RecyclerView.ItemDecoration {
    private var spacing: Int //像素
    private var includeEdge: Boolean  //是否包括边距
    private var spanCount: Int = 0 // 列数
    /**
     * Stays -1 until a full-span item is found among the first spanCount positions of a staggered
     * grid, and is set at most once.
     */
    private var firstFullSpanIndex = -1
    private var headerCount = 0 // 头部数量
    /**
     * Defaults to 1, so the last adapter item gets no offsets unless this is changed.
     */
    private var footerCount = 1 // 尾部数量

    //构造方法
    @JvmOverloads
    constructor(spacing: Int, includeEdge: Boolean = true) {
        this.spacing = spacing
        this.includeEdge = includeEdge
    }

    /**
     * 设置头部数量
     */
    fun setHeaderCount(startFromSize: Int): GridSpaceItemDecoration {
        this.headerCount = startFromSize
        return this
    }

    /**
     * 设置尾部数量
     */
    fun setFooterCount(endFromSize: Int): GridSpaceItemDecoration {
        this.footerCount = endFromSize
        return this
    }

    /**
     * 设置头部和尾部数量
     */
    fun setHeaderAndFooterCount(startFromSize: Int, endFromSize: Int): GridSpaceItemDecoration {
        this.headerCount = startFromSize
        this.footerCount = endFromSize
        return this
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // Holds the last index: with 10 items it is 9, and footerCount 1 then skips position 9
        // only.
        val itemCount: Int = state.itemCount - 1
        val itemPosition: Int = parent.getChildAdapterPosition(view)
        if (itemPosition < headerCount || itemPosition > itemCount - footerCount) return
        val layoutManager: RecyclerView.LayoutManager? = parent.layoutManager
        var column = 0
        var row = -1
        var isFull = false
        if(layoutManager is GridLayoutManager){
            val gridlayoutManager = layoutManager
            val spanSizeLookup: GridLayoutManager.SpanSizeLookup? = gridlayoutManager!!.spanSizeLookup
            val gridSpanCount: Int = gridlayoutManager.spanCount
            val itemSpanSize: Int = spanSizeLookup!!.getSpanSize(itemPosition)
            // A cell spanning several grid columns counts as one wider column: grid span 4 with
            // item span 2 gives 2 columns, and column = spanIndex / 2.
            spanCount = gridSpanCount / itemSpanSize
            column = spanSizeLookup.getSpanIndex(itemPosition, gridSpanCount) / itemSpanSize
            // Only grids set row; it stays -1 for staggered layouts, which is what the row > -1
            // checks below test.
            row = spanSizeLookup.getSpanGroupIndex(itemPosition, gridSpanCount) - headerCount
        } else if(layoutManager is StaggeredGridLayoutManager) {
            val layoutParams: ViewGroup.LayoutParams = view.layoutParams
            val lp: StaggeredGridLayoutManager.LayoutParams = layoutParams as StaggeredGridLayoutManager.LayoutParams
            column = lp.spanIndex
            isFull = lp.isFullSpan()
            spanCount =  (layoutManager as StaggeredGridLayoutManager).spanCount
        }
        val pos: Int = itemPosition - headerCount
        if (includeEdge) {
            if (isFull) {
                // Full-span items take no horizontal inset.
                outRect.left = 0
                outRect.right = 0
            } else {
                // With spacing 30 and 3 columns, columns 0, 1 and 2 get left/right of 30/10, 20/20
                // and 10/30, so each inner gap is 30.
                outRect.left = spacing - column * spacing / spanCount
                outRect.right = (column + 1) * spacing / spanCount
            }
            if (row > -1) {
                // Only the first row gets a top inset, so the top edge gets spacing once.
                if (row < 1 && pos < spanCount) {
                    outRect.top = spacing
                }
            } else {
                if (firstFullSpanIndex == -1 && pos < spanCount && isFull) {
                    firstFullSpanIndex = pos
                }
                // Only items in the first spanCount positions get a top inset, and only those
                // before a recorded full-span item.
                if ((firstFullSpanIndex == -1 || pos < firstFullSpanIndex) && pos < spanCount) {
                    outRect.top = spacing
                }
            }
            outRect.bottom = spacing
        } else {
            if (isFull) {
                outRect.left = 0
                outRect.right = 0
            } else {
                // With spacing 30 and 3 columns, columns 0, 1 and 2 get left/right of 0/20, 10/10
                // and 20/0, so outer edges stay flush.
                outRect.left = column * spacing / spanCount
                outRect.right = spacing - (column + 1) * spacing / spanCount
            }
            if (row > -1) {
                // Without edges, rows from row 1 on get top spacing, so the gap sits between rows.
                if (row >= 1) {
                    outRect.top = spacing
                }
            } else {
                if (firstFullSpanIndex == -1 && pos < spanCount && isFull) {
                    firstFullSpanIndex = pos
                }
                // Top spacing goes to items past the first row, and to any non-first item once a
                // full-span item is at the top.
                if (pos >= spanCount || (isFull && pos != 0) || (firstFullSpanIndex != -1 && pos != 0)) {
                    outRect.top = spacing
                }
            }
        }
    }
}
