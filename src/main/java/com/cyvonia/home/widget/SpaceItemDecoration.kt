/*
 * Gives each list item a bottom gap of space pixels, and only the item at adapter position 0 a top
 * gap of firstSpace, which starts equal to space.
 */
package com.cyvonia.home.widget

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * RecyclerView的间距装饰器类。
 * 用于在列表项之间添加垂直间距。
 *
 * @property space RecyclerView.ItemDecoration定义统一的偏移量
 */
class SpaceItemDecoration(private val space: Int) : RecyclerView.ItemDecoration() {

    /**
     * 第一项上方的间距大小
     */
    private var firstSpace: Int = space

    /**
     * The new value takes effect the next time RecyclerView asks for item offsets.
     */
    fun setFirstSpace(firstSpace: Int) {
        this.firstSpace = firstSpace
    }

    /**
     * 计算项目偏移量。
     * 为所有项目设置底部间距，并为第一项设置顶部间距。
     */
    override fun getItemOffsets(
        outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State,
    ) {
        // 判断当前项是否是第一项
        val position = parent.getChildAdapterPosition(view)
        // Items without an adapter position, such as those being removed, get -1 here and so
        // receive no top gap.
        if (position == 0) {
            outRect.top = firstSpace
        } else {
            outRect.top = 0
        }
        outRect.bottom = space
    }
}
