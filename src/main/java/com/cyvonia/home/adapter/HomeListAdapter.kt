/*
 * Extends the shared card adapter for one page: the footer shows only while the scrollable flag is
 * set, and new card data goes through creator's preprocessing before it replaces the list.
 */
package com.cyvonia.home.adapter

import android.view.View
import com.cyvonia.baseui.adapter.BaseViewHolder
import com.cyvonia.baseui.card.adapter.CardAdapter
import com.cyvonia.baseui.card.data.vo.CardVo

class HomeListAdapter(pageId: String) : CardAdapter(pageId, HomeCardAdapter) {

    private var scrollable = false

    override fun onBindFooter(holder: BaseViewHolder<CardVo>, position: Int, viewType: Int) {
        holder.itemView.visibility = if (scrollable) View.VISIBLE else View.GONE
    }

    fun updateData(data: List<CardVo>?, showEmptyView: ((Boolean) -> Unit)? = null) {
        // A null list is ignored and the callback is not called; otherwise the callback learns
        // whether the preprocessed copy is empty.
        if (data != null) {
            val newData = data.toMutableList()
            creator.preprocessCards(newData)
            replaceData(newData)
            showEmptyView?.invoke(newData.isEmpty())
        }
    }

    fun setScrollable(scrollable: Boolean) {
        if (this.scrollable != scrollable) {
            this.scrollable = scrollable
            // Only the last position is rebound, and only when the flag actually changes.
            notifyItemChanged(itemCount - 1)
        }
    }

}
