/*
 * Turns RecyclerView touch gestures into drag callbacks on an ItemMoveCallback adapter, allowing
 * vertical dragging only and no swiping. When an item is picked up, selection leaves the idle
 * state and onDragStarted fires; each drop-target swap calls onItemMoved, and clearView ends the
 * drag with onDragEnded.
 */
package com.cyvonia.home.widget

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.cyvonia.home.adapter.ItemMoveCallback

/**
 * 用于处理RecyclerView项目触摸交互的ItemTouchHelper.Callback实现类。
 * 该类实现了拖动排序功能，但不支持滑动删除。
 * 支持长按拖动，但在项目数量少于2时禁用拖动。
 *
 * @property adapter 接收拖动回调的适配器。
 */
class SimpleItemTouchHelperCallback(private val adapter: ItemMoveCallback) :
    ItemTouchHelper.Callback() {

    /**
     * 指定项目应拥有的移动类型。
     * 此实现允许拖动（向上和向下）但不允许滑动移除。
     */
    override fun getMovementFlags(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
    ): Int {
        val dragFlags = ItemTouchHelper.UP or ItemTouchHelper.DOWN
        val swipeFlags = 0
        return makeMovementFlags(dragFlags, swipeFlags)
    }

    /**
     * 处理项目的移动。
     * 始终允许移动，直接返回true。
     */
    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder,
    ): Boolean {
        // Every drop target is accepted; the adapter swaps the two cards and reports the order.
        adapter.onItemMoved(viewHolder, target)
        return true
    }

    /**
     * 处理项目的滑动删除。
     * 此实现有意为空，因为滑动删除未启用。
     */
    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
    }

    /**
     * 控制项目是否可以通过长按进行拖动。
     * 根据适配器中项目数量是否大于1进行拖动功能的启用/禁用。
     */
    override fun isLongPressDragEnabled(): Boolean {
        // This is checked each time a long press begins, so a list that shrinks to one item stops
        // offering drag.
        return adapter.getSize() > 1
    }

    /**
     * 控制项目是否可以通过滑动进行移除。
     * 总是返回false，以禁用滑动移除功能。
     */
    override fun isItemViewSwipeEnabled(): Boolean {
        return false
    }

    override fun onSelectedChanged(
        viewHolder: RecyclerView.ViewHolder?,
        actionState: Int,
    ) {
        super.onSelectedChanged(viewHolder, actionState)
        // Every non-idle state here is a drag, since swiping is disabled, and ItemTouchHelper
        // supplies a view holder in that case, which the !! relies on.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            adapter.onDragStarted(viewHolder!!)
        }
    }

    override fun clearView(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
    ) {
        super.clearView(recyclerView, viewHolder)
        // While the RecyclerView is computing layout, the adapter is not told; in that case
        // onDragEnded is skipped for this drag.
        if (!recyclerView.isComputingLayout) {
            adapter.onDragEnded(viewHolder)
        }
    }
}
