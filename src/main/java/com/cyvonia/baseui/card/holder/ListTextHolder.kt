/*
 * Renders a card as a vertical list of text rows: the outer holder hands the card's item list to a
 * nested adapter, which creates one row holder per item and styles each row from its index. On a
 * rebind, the outer holder keeps the adapter already on its RecyclerView and updates its page id,
 * module type and data instead of building a new one. Each row picks its icon and title from a URL
 * or a resource fallback, and opens its link and logs a click when tapped.
 */
package com.cyvonia.baseui.card.holder

import app.util2.AppUtils
import com.cyvonia.baseui.R
import com.cyvonia.baseui.adapter.BaseAdapter
import com.cyvonia.baseui.adapter.BaseViewHolder
import com.cyvonia.baseui.card.data.vo.CardItemVo
import com.cyvonia.baseui.card.data.vo.CardVo
import com.cyvonia.baseui.databinding.CardListTexItemBinding
import com.cyvonia.baseui.databinding.CardListTextBinding
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import card.router.CardNavigator
import app.util6.DarkModeUtil
import app.card2.CardEvents
import ui.util.setDebouncedClickListener

class ListTextHolder(parent: ViewGroup,private val pageId: String) :
    CardHolder<CardVo, CardListTextBinding>(
        CardListTextBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    ) {

    override fun bindData(position: Int, viewType: Int, showType: String?, data: CardVo) {

        // A card without an item list is skipped entirely: no page view is logged and the previous
        // rows stay on screen.
        val dataList = data.itemVoList ?: return
        CardEvents.trackPageView(pageId, data.displayType)
        val existingAdapter = binding.rvContent.adapter
        // The adapter is created only on the first bind of this view; later binds reuse it, so the
        // cast below relies on this branch having set it.
        if (existingAdapter == null) {
            val adapter = Adapter(pageId,data.displayType)
            adapter.replaceData(dataList.toMutableList())
            binding.rvContent.layoutManager = LinearLayoutManager(itemView.context, RecyclerView.VERTICAL, false)
            binding.rvContent.adapter = adapter
            binding.rvContent.isNestedScrollingEnabled = false
        } else {
            ((existingAdapter as Adapter).apply {
                // Rows that already exist keep the page id they were built with, because
                // Holder.pageId is fixed; only rows created after this update get the new value,
                // while moduleType reaches every row on its next bind.
                this.pageId = this@ListTextHolder.pageId
                moduleType = data.displayType
                replaceData(dataList.toMutableList())
                notifyDataSetChanged()
            })
        }
    }


    class Adapter(var pageId: String,var moduleType: String?=null) : BaseAdapter<CardItemVo>() {
        override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<CardItemVo> {
            return Holder(parent,pageId,moduleType)
        }

        override fun onBindItem(holder: BaseViewHolder<CardItemVo>, position: Int, viewType: Int) {
            holder.bindData(position, viewType, null, items[position])
            if (holder is Holder) {
                holder.moduleType = moduleType
                // A single row takes precedence over first and last; otherwise, with dataCount 3
                // and headerCount 0, positions 0, 1 and 2 get the first, middle and last styles.
                if (dataCount == 1) {
                    holder.setSingleItemStyle()
                } else if (position == 0) {
                    holder.setFirstItemStyle()
                } else if (position == dataCount - headerCount - 1) {
                    holder.setLastItemStyle()
                } else {
                    holder.setMiddleItemStyle()
                }
            }
        }
    }

    class Holder(parent: ViewGroup,val pageId:String,var moduleType: String? = null) :
        CardHolder<CardItemVo, CardListTexItemBinding>(
            CardListTexItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        ) {

        override fun bindData(position: Int, viewType: Int, showType: String?, data: CardItemVo) {
            val picUrl = DarkModeUtil.pickIcon(data.picUrl, data.nightPicUrl)
            if (picUrl != null) {
                binding.ivTextIcon.loadUrlSized(picUrl, R.drawable.ic_list_tex_item_placeholder, R.drawable.ic_list_tex_item_placeholder)
            } else {
                // Without an icon URL, the icon falls back to drawable ids stored as Int in
                // otherMap; in dark mode the night id wins when present, and if neither value is
                // an Int the image view is left unchanged.
                val lightIconRes = data.otherMap?.get("picUrl") as? Int
                val nightIconRes = data.otherMap?.get("nightPicUrl") as? Int
                val finalIconRes = if (DarkModeUtil.isSystemDarkMode(AppUtils.getAppContext())) nightIconRes ?: lightIconRes else lightIconRes
                finalIconRes?.let { binding.ivTextIcon.setImageResource(it) }
            }
            // Falls back to the titleRes string resource when displayTitle is null or empty; if
            // that is missing too, the title is set to null.
            binding.tvTextTitle.text = data.displayTitle.takeUnless { it.isNullOrEmpty() }
                ?: (data.otherMap?.get("titleRes") as? Int)?.let { itemView.context.getString(it) }
            itemView.setDebouncedClickListener{
                CardNavigator.open(itemView.context, data.linkUrl)
                CardEvents.trackClick(pageId,moduleType.orEmpty(), data.displayTitle)
            }
        }

        // Position values: 1 first, 2 middle, 3 last, 4 single item
        fun setFirstItemStyle() {
            binding.cardRoot.setPositionInGroup(1)
            binding.divider.visibility = View.VISIBLE
        }

        fun setMiddleItemStyle() {
            binding.cardRoot.setPositionInGroup(2)
            binding.divider.visibility = View.VISIBLE
        }

        fun setLastItemStyle() {
            binding.cardRoot.setPositionInGroup(3)
            binding.divider.visibility = View.GONE
        }

        fun setSingleItemStyle() {
            binding.cardRoot.setPositionInGroup(4)
            binding.divider.visibility = View.GONE
        }
    }


}
