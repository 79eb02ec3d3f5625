/*
 * Maps a RecyclerView's positions to headers, then data items, then footers. When the data list is
 * empty and the matching layout is registered, it instead shows one empty or error placeholder
 * row. getItemCount, getItemViewType, onCreateViewHolder, onBindViewHolder and the span handling
 * all run the same checks in the same order: empty, error, header, footer, data. Headers and
 * footers sit in sorted arrays keyed by their view type, so a position maps to a type by index and
 * the type maps back to its holder factory. Changing items, headers, footers or the error flag
 * never notifies the RecyclerView, so callers must do that.
 */
package com.cyvonia.baseui.adapter

import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.collection.SparseArrayCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * RecyclerView 基类适配器，支持 Header、Footer、空数据布局和错误布局的占位显示，
 * 并提供可选的点击 / 长按回调接口。
 */
abstract class BaseAdapter<T> : RecyclerView.Adapter<BaseViewHolder<T>>() {

    /**
     * Header keys count up from 100000 and footer keys from 200000, one per added item.
     * getItemTypeForData must not return a registered header or footer key or either placeholder
     * type, because onCreateViewHolder matches headers and footers by type before it asks the
     * subclass.
     */
    companion object {
        // 占位类型标识：空数据 / 错误 / Header / Footer
        const val MIN_HEADER_TYPE = 100000
        const val MIN_FOOTER_TYPE = 200000
        const val EMPTY_TYPE = Int.MAX_VALUE - 1
        const val ERROR_TYPE = Int.MAX_VALUE - 2
    }

    // 数据源
    var items: List<T> = ArrayList()

    // Header / Footer 与占位布局句柄
    private val headers = SparseArrayCompat<ItemHolder<T>>()
    private val footers = SparseArrayCompat<ItemHolder<T>>()
    /**
     * Maps EMPTY_TYPE or ERROR_TYPE to a layout id. The presence of a key is what enables that
     * placeholder.
     */
    private val placeholderLayouts = SparseArrayCompat<Int>()

    // 可选点击回调
    private var onItemClickListener: OnItemClickListener<T>? = null
    private var onItemLongClickListener: OnItemLongClickListener<T>? = null

    // 错误标记：置 true、已通过 [setErrorLayout] 注册布局且数据为空时显示错误布局
    private var error = false

    /**
     * Called only for data view types, once the header, footer and placeholder cases have been
     * ruled out.
     */
    abstract fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<T>

    /**
     * 是否让指定位置占满一整行（GridLayoutManager / StaggeredGridLayoutManager 用）
     */
    open fun isFullSpanPosition(position: Int): Boolean = false

    /**
     * With StaggeredGridLayoutManager, headers, footers, placeholders and isFullSpanPosition rows
     * are stretched across all spans as they attach. Under other layout managers the as? cast
     * yields null and nothing changes.
     */
    override fun onViewAttachedToWindow(holder: BaseViewHolder<T>) {
        val pos = holder.adapterPosition
        if (isHeaderPosition(pos) || isFooterPosition(pos) || shouldShowEmpty() || shouldShowError() || isFullSpanPosition(pos)) {
            (holder.itemView.layoutParams as? StaggeredGridLayoutManager.LayoutParams)
                ?.isFullSpan = true
        }
    }

    /**
     * 绑定 Header 项
     *
     * @param position 当前项位置
     * @param viewType 视图类型
     */
    open fun onBindHeader(holder: BaseViewHolder<T>, position: Int, viewType: Int) {}

    /**
     * 绑定 Footer 项
     *
     * @param position 当前项位置
     * @param viewType 视图类型
     */
    open fun onBindFooter(holder: BaseViewHolder<T>, position: Int, viewType: Int) {}

    /**
     * 绑定空数据占位布局
     *
     * @param position 当前项位置
     * @param viewType 视图类型
     */
    open fun onBindEmpty(holder: BaseViewHolder<T>, position: Int, viewType: Int) {}

    /**
     * 绑定错误布局占位
     *
     * @param position 当前项位置
     * @param viewType 视图类型
     */
    open fun onBindError(holder: BaseViewHolder<T>, position: Int, viewType: Int) {}

    /**
     * position is the data index, already shifted past the headers.
     */
    abstract fun onBindItem(holder: BaseViewHolder<T>, position: Int, viewType: Int)

    /**
     * Returns item view type
     *
     * @param position 数据项位置
     */
    open fun getItemTypeForData(position: Int): Int = 0

    /**
     * Empty takes precedence over error. With both layouts registered and no data, the empty
     * layout shows even while error is true, so the error layout appears only when no empty layout
     * is set.
     */
    private fun shouldShowEmpty(): Boolean = placeholderLayouts[EMPTY_TYPE] != null && dataCount == 0

    private fun shouldShowError(): Boolean = placeholderLayouts[ERROR_TYPE] != null && dataCount == 0 && error

    private fun isHeaderPosition(position: Int) = position < headerCount

    /**
     * Valid only after the placeholder checks. With headerCount 2 and dataCount 3, positions 5 and
     * up are footers; with no data, every position from headerCount on counts as a footer.
     */
    private fun isFooterPosition(position: Int) = position >= headerCount + dataCount

    /**
     * Example with 2 headers, 3 items and 1 footer: positions 0 and 1 give 100000 and 100001,
     * positions 2 to 4 give getItemTypeForData(0..2), and position 5 gives footers.keyAt(0), which
     * is 200000.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            shouldShowEmpty() -> {
                EMPTY_TYPE
            }
            shouldShowError() -> {
                ERROR_TYPE
            }
            isHeaderPosition(position) -> {
                // keyAt returns keys in sorted order, and headers were keyed in rising order, so
                // the index equals the header's position.
                headers.keyAt(position)
            }
            isFooterPosition(position) -> {
                // Subtracting headers and data gives the footer's own index, for example 5 - 2 - 3
                // = 0.
                footers.keyAt(position - headerCount - dataCount)
            }
            else -> {
                getItemTypeForData(position - headerCount)
            }
        }
    }

    /**
     * Final, so subclasses bind only through the onBind hooks, which are chosen here in the same
     * order as getItemViewType.
     */
    final override fun onBindViewHolder(holder: BaseViewHolder<T>, position: Int) {
        when {
            shouldShowEmpty() -> {
                onBindEmpty(holder, position, holder.itemViewType)
            }
            shouldShowError() -> {
                onBindError(holder, position, holder.itemViewType)
            }
            isHeaderPosition(position) -> {
                onBindHeader(holder, position, holder.itemViewType)
            }
            isFooterPosition(position) -> {
                onBindFooter(holder, position, holder.itemViewType)
            }
            else -> {
                // A listener is attached only if it was set before this bind, and its closure
                // keeps this data index, so a listener set later reaches only rows bound
                // afterwards.
                val dataPosition = position - headerCount
                onBindItem(holder, dataPosition, holder.itemViewType)
                onItemClickListener?.also { listener ->
                    holder.itemView.setOnClickListener {
                        listener.onItemClick(this, holder, holder.itemView, dataPosition)
                    }
                }
                onItemLongClickListener?.also { listener ->
                    holder.itemView.setOnLongClickListener {
                        // The listener's Boolean becomes the long-click result; true consumes the
                        // event.
                        listener.onItemLongClick(this, holder, holder.itemView, dataPosition)
                    }
                }
            }
        }
    }

    /**
     * Headers and footers are matched by viewType, but the placeholder is chosen from the current
     * empty and error state, and anything else goes to onCreateItemViewHolder.
     */
    final override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<T> {
        // return inside also leaves onCreateViewHolder as soon as a matching header is found.
        headers[viewType]?.also {
            return it.createViewHolder(parent)
        }
        footers[viewType]?.also {
            return it.createViewHolder(parent)
        }

        if (shouldShowEmpty()) {
            return BaseViewHolder(placeholderLayouts[EMPTY_TYPE] ?: 0, parent)
        }

        if (shouldShowError()) {
            return BaseViewHolder(placeholderLayouts[ERROR_TYPE] ?: 0, parent)
        }

        return onCreateItemViewHolder(parent, viewType)
    }

    /**
     * GridLayoutManager 下让 Header、Footer、占位布局及 [isFullSpanPosition] 指定的位置占满整行
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        // The lookup is installed only if a GridLayoutManager is already set when the adapter
        // attaches. The previous lookup is kept and answers every position this adapter does not
        // force to full width.
        val layoutManager = recyclerView.layoutManager
        if (layoutManager is GridLayoutManager) {
            val oldLookup = layoutManager.spanSizeLookup
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    if (isHeaderPosition(position) || isFooterPosition(position)
                        || shouldShowEmpty() || shouldShowError()
                        || isFullSpanPosition(position)
                    ) {
                        return layoutManager.spanCount
                    }
                    // Falls back to a span of 1 when there was no previous lookup.
                    return oldLookup?.getSpanSize(position) ?: 1
                }
            }
        }
    }

    /**
     * 获取 Header 数量
     */
    val headerCount get() = headers.size()

    /**
     * 获取 Footer 数量
     */
    val footerCount get() = footers.size()

    /**
     * 数据数量
     */
    val dataCount get() = items.size

    /**
     * 设置点击项回调函数
     */
    fun setOnItemClickListener(listener: OnItemClickListener<T>) {
        this.onItemClickListener = listener
    }

    /**
     * 设置长按项回调函数
     */
    fun setOnItemLongClickListener(listener: OnItemLongClickListener<T>) {
        this.onItemLongClickListener = listener
    }

    /**
     * 添加 Header 布局
     *
     * @param headerId 布局 ID
     */
    fun addHeaderLayout(@LayoutRes headerId: Int) {
        // The key is MIN_HEADER_TYPE plus the current count, so three calls give 100000, 100001
        // and 100002.
        headers.put(MIN_HEADER_TYPE + headerCount, ItemHolder(headerId))
    }

    /**
     * 添加 Header View
     */
    fun addHeaderView(headerView: View) {
        headers.put(MIN_HEADER_TYPE + headerCount, ItemHolder(headerView))
    }

    /**
     * Header Holder
     */
    fun addHeaderHolder(headerHolder: BaseViewHolder<T>) {
        headers.put(MIN_HEADER_TYPE + headerCount, ItemHolder(headerHolder))
    }

    /**
     * 添加 Footer 布局
     *
     * @param footId 布局 ID
     */
    fun addFooterLayout(@LayoutRes footId: Int) {
        // After removeFooters the count is 0 again, so new footers restart at 200000.
        footers.put(MIN_FOOTER_TYPE + footerCount, ItemHolder(footId))
    }

    /**
     * 添加 Footer View
     */
    fun addFooterView(footIdView: View) {
        footers.put(MIN_FOOTER_TYPE + footerCount, ItemHolder(footIdView))
    }

    /**
     * Footer Holder
     */
    fun addFooterHolder(footIdHolder: BaseViewHolder<T>) {
        footers.put(MIN_FOOTER_TYPE + footerCount, ItemHolder(footIdHolder))
    }

    /**
     * 移除所有 Footer 布局
     */
    fun removeFooters() {
        // getItemCount drops by the old footer count the next time it is asked.
        footers.clear()
    }

    /**
     * 设置空数据布局
     */
    fun setEmptyLayout(@LayoutRes emptyId: Int) {
        // Once registered, any empty data list shows a single placeholder row in place of the
        // headers and footers.
        placeholderLayouts.put(EMPTY_TYPE, emptyId)
    }

    /**
     * 设置错误标记
     *
     * @param isError 是否处于错误状态
     */
    fun setError(isError: Boolean) {
        // Takes effect only while the data is empty, an error layout is set and no empty layout is
        // set.
        error = isError
    }

    /**
     * 设置错误布局（错误标记为 true 且无数据时显示）
     *
     * @param errorId 错误布局 ID
     */
    fun setErrorLayout(@LayoutRes errorId: Int) {
        placeholderLayouts.put(ERROR_TYPE, errorId)
    }


    /**
     * 替换全部数据项（仅当传入的 List 实现 MutableList 接口时生效）
     *
     * @param data 新的数据列表
     */
    open fun replaceData(data: List<T>) {
        // The list reference is stored without copying. A list that fails the MutableList check
        // leaves items unchanged.
        if (data is MutableList) {
            this.items = data
        }
    }

    open fun getData(): List<T> = items

    /**
     * 列表项总数（含 Header、Footer）；显示空数据或错误布局时为 1
     */
    override fun getItemCount(): Int {
        // Example: 2 headers, 5 items and 1 footer give 8; empty data with an empty layout gives
        // 1, which hides the headers and footers.
        return when {
            shouldShowEmpty() -> 1
            shouldShowError() -> 1
            else -> headerCount + footerCount + dataCount
        }
    }

    /**
     * Item 点击回调接口
     */
    fun interface OnItemClickListener<T> {

        /**
         * position is the data index, with headers excluded.
         */
        fun onItemClick(
            parent: RecyclerView.Adapter<BaseViewHolder<T>>,
            holder: BaseViewHolder<T>,
            view: View,
            position: Int
        )

    }

    /**
     * Item 长按回调接口，返回 true 表示消费该长按事件。
     */
    fun interface OnItemLongClickListener<T> {
        fun onItemLongClick(
            parent: RecyclerView.Adapter<BaseViewHolder<T>>,
            holder: BaseViewHolder<T>,
            view: View,
            position: Int
        ): Boolean
    }

    /**
     * Represents a child ViewHolder of [BaseAdapter].
     */
    class ItemHolder<T>{
        /**
         * Each constructor fills exactly one source and leaves the other two at 0 or null.
         * createViewHolder then tries holder first, then view, then layoutId.
         */
        constructor(@LayoutRes layoutId: Int) {
            this.layoutId = layoutId
            this.view = null
            this.holder = null
        }
        /**
         * A passed view or holder is reused on every createViewHolder call rather than inflated
         * anew.
         */
        constructor(view: View) {
            this.layoutId = 0
            this.view = view
            this.holder = null
        }
        constructor(holder: BaseViewHolder<T>) {
            this.layoutId = 0
            this.view = null
            this.holder = holder
        }
        @LayoutRes
        var layoutId: Int = 0
        var view: View? = null
        var holder: BaseViewHolder<T>? = null

        /**
         * 若存在构造时传入的 [BaseViewHolder] 则直接返回该对象，
         * 若创建 ItemHolder 时传递的是 [View] 对象则创建对应的 ViewHolder，
         * 否则通过布局 ID 填充布局并创建 [BaseViewHolder].
         */
        fun createViewHolder(parent: ViewGroup): BaseViewHolder<T> =
            holder ?: view?.let { BaseViewHolder<T>(it) } ?: BaseViewHolder(layoutId, parent)
    }
}
