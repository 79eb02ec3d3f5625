/*
 * Outer card holder that shows free marketing items in a nested list run by FreeCardAdapter.
 * bindData sets the list up once per view, hands the items to the adapter, hides the card when
 * empty and logs a page view. The adapter reports its size after every change through
 * onDataSizeChanged; a count of zero posts removal of this holder's entry from the outer adapter,
 * or hides it if that is impossible. A closed item has its biz id saved to shared preferences and
 * is then removed.
 */
package com.cyvonia.home.holder.freemarketing

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.biz.BizListener
import app.card2.CardEvents
import app.storage.SharedPrefsHelper
import app.util6.DisplayUtil
import com.cyvonia.baseui.adapter.BaseAdapter
import com.cyvonia.baseui.adapter.BaseViewHolder
import com.cyvonia.baseui.card.data.vo.CardItemVo
import com.cyvonia.baseui.card.data.vo.CardVo
import com.cyvonia.baseui.card.holder.CardHolder
import com.cyvonia.baseui.widget.ItemSpaces
import com.cyvonia.home.databinding.CardFreeMarketingBinding
import com.cyvonia.home.repository.FreeMarketingFilter

/**
 * 免费营销卡片
 */
class FreeCardHolder(
    parent: ViewGroup,
    val pageId: String
) : CardHolder<CardVo, CardFreeMarketingBinding>(
    CardFreeMarketingBinding.inflate(LayoutInflater.from(parent.context), parent, false)
) {

    /**
     * Lazy, so the adapter and its size callback are built on first access and then reused across
     * rebinds.
     */
    val adapterLazy = lazy {
        createAdapter(this)
    }

    override fun bindData(
        position: Int,
        viewType: Int,
        showType: String?,
        data: CardVo
    ) {
        // A recycled holder is bound again, so the layout manager, adapter and decoration are set
        // only while no adapter is attached; otherwise the spacing decoration would stack on each
        // bind.
        if (binding.rvFreeCards.adapter == null) {
            binding.rvFreeCards.layoutManager = LinearLayoutManager(itemView.context)
            binding.rvFreeCards.adapter = adapter

            // 添加 12dp 的间距
            val spacePx = DisplayUtil.dpToPx(binding.rvFreeCards.context, 12f)
            binding.rvFreeCards.addItemDecoration(ItemSpaces(spacePx, 0))
        }

        // 获取列表数据
        val list = data.itemVoList.orEmpty()

        // 设置数据
        adapter.setItems(data.displayType.orEmpty(), list)

        // 根据数据可见性控制 Item 整体可见性
        itemView.visibility = if (list.isNotEmpty()) View.VISIBLE else View.GONE

        // 埋点
        CardEvents.trackPageView(
            pageId = pageId,
            displayType = data.displayType,
            info = hashMapOf("customMarketingOrder" to list.mapNotNull { it.tradeId }.filter { it.isNotBlank() }.joinToString(","))
        )
    }

    /**
     * Reading adapter forces the lazy value, building the adapter on first use.
     */
    val adapter get() = adapterLazy.value

    /**
     * Only changes the list when the client filter drops items.
     */
    fun refresh() {
        adapter.refreshValidItems()
    }

    // 延迟移除当前 Holder 对应的数据，无法移除时隐藏
    fun postRemoveIfNeeded() {
        // post delays removal to a later main-thread turn, outside the bind or notify call that
        // reported zero items.
        itemView.post {
            removeAndHide()
        }
    }

    /**
     * 从外层 Adapter 中移除当前项，位置无效时仅隐藏
     */
    private fun removeAndHide() {
        // Generic type arguments are not checked at run time, so this cast tests only that the
        // outer adapter is a BaseAdapter; any other adapter just hides the row.
        val adapter = bindingAdapter as? BaseAdapter<CardItemVo> ?: run {
            itemView.visibility = View.GONE
            return
        }

        // NO_POSITION means the holder is no longer tied to a data position, so there is nothing
        // to remove.
        val adapterPos = bindingAdapterPosition

        // 校验位置是否有效
        if (adapterPos == RecyclerView.NO_POSITION) {
            itemView.visibility = View.GONE
            return
        }

        // 计算在数据列表中的真实索引
        val dataPos = adapterPos - adapter.headerCount

        // 安全性校验
        if (dataPos < 0 || dataPos >= adapter.dataCount) {
            itemView.visibility = View.GONE
            return
        }

        // 移除数据并刷新 UI
        (adapter.items as MutableList<CardItemVo>).removeAt(dataPos)
        adapter.notifyItemRemoved(adapterPos)
    }

    /**
     * A positive count makes the card visible again; zero starts the removal path.
     */
    private fun createAdapter(holder: FreeCardHolder): FreeCardAdapter =
        FreeCardAdapter(holder.pageId) { count ->
            if (count > 0) {
                holder.itemView.visibility = View.VISIBLE
            } else {
                holder.postRemoveIfNeeded()
            }
        }

    /**
     * FreeCardHolder 内嵌 RecyclerView 的 Adapter。
     */
    class FreeCardAdapter(
        val pageId: String,
        val onDataSizeChanged: (Int) -> Unit,
    ) : BaseAdapter<CardItemVo>(), BizListener {

        /**
         * Set by setItems and returned by getBizId.
         */
        var displayType: String = "" // 主动赋值 取displayType

        companion object {
            const val TYPE_TEXT_IMAGE = 1

            const val TYPE_ONLY_ICON = 2
        }

        override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<CardItemVo> {
            return when (viewType) {
                // Any view type other than icon-only falls back to the text-and-image holder.
                TYPE_ONLY_ICON -> FreeCardOnlyIconItemHolder(parent, pageId)
                else -> FreeCardTextImageItemHolder(parent, pageId)
            }
        }

        override fun onBindItem(
            holder: BaseViewHolder<CardItemVo>,
            position: Int,
            viewType: Int
        ) {
            holder.bindData(position, viewType, null, items[position])
        }

        override fun getItemTypeForData(position: Int): Int {
            // An out-of-range position defaults to text-and-image.
            val item = items.getOrNull(position) ?: return TYPE_TEXT_IMAGE
            val noDesc = item.displayDesc.isNullOrBlank()
            // A missing otherMap or button_text counts as no button; only a blank description with
            // no button gives icon-only, and a description alone keeps text-and-image.
            val noButton = item.otherMap?.get("button_text")?.toString()?.isBlank() ?: true
            return if (noDesc && noButton) TYPE_ONLY_ICON else TYPE_TEXT_IMAGE
        }

        fun setItems(displayType: String, items: List<CardItemVo>) {
            this.displayType = displayType
            // Copied into a new ArrayList, so later removeAt calls change a list the adapter owns
            // and not the caller's list.
            this.items = ArrayList(items)
            notifyDataSetChanged()
            onDataSizeChanged(this.items.size) // 触发数据数量变动回调
        }

        /**
         * 保存已关闭的 BizId 到本地持久化（SP）
         */
        fun saveClosedBizId(bizId: String) {
            // Blank ids are not stored.
            if (bizId.isBlank()) return
            val key = "freeCardCloseBizIdSp"

            // 1. 获取现有数据并转为 Set 去重
            val currentContent = SharedPrefsHelper.getValue(key, "")
            // Ids are kept as one comma-joined string; parsing trims them and drops empties, and
            // the set removes repeats, so "a, b" plus "a" is stored as "a,b".
            val idSet = if (currentContent.isBlank()) {
                mutableSetOf<String>()
            } else {
                currentContent.split(",")
                    .map { it.trim() }
                    .filter { it.isNotEmpty() }
                    .toMutableSet()
            }

            // 2. 添加新 ID
            idSet.add(bizId)

            // 3. 序列化并存储
            val newContent = idSet.joinToString(",")
            SharedPrefsHelper.setValue(key, newContent)
        }

        /**
         * 当 Holder 执行 refresh 操作时，校验所有卡片是否仍满足规则。
         * 如果有不满足的，则从数据源中移除并刷新列表。
         */
        fun refreshValidItems() {
            // 1. 获取当前数据的快照
            val currentItems = items.toList()
            // 2. 执行规则过滤
            val validItems = FreeMarketingFilter.filterClientRuleItems(currentItems)
            // 3. 如果长度发生变化，说明有数据失效，需要更新 UI
            if (validItems.size != currentItems.size) {
                // Only the count is compared, so the list is replaced and the callback fired only
                // when at least one item was filtered out.
                items = ArrayList(validItems)
                notifyDataSetChanged()
                onDataSizeChanged(items.size)
            }
        }

        fun removeItemAt(position: Int) {
            // A position outside the list is ignored and fires no callback.
            if (position in items.indices) {
                (items as MutableList<CardItemVo>).removeAt(position)
                notifyItemRemoved(position)
                onDataSizeChanged(items.size) // 移除后触发数据数量变动回调
            }
        }

        /**
         * The id is saved before removal, so the close is stored even if the removal empties the
         * list and removes the outer card.
         */
        override fun bindBizId(position: Int, bizId: String) {
            saveClosedBizId(bizId)
            removeItemAt(position)
        }

        /**
         * Removes the item without saving any id.
         */
        override fun clearPosition(position: Int) {
            removeItemAt(position)
        }

        /**
         * Returns the list's display type, not an item id.
         */
        override fun getBizId() = displayType
    }

}
