/*
 * Shows a list of CardVo items and hands the choice of view type and the creation of view holders
 * to the creator. For each position the type comes from creator.getOrAddTypeIndex, the holder is
 * built from that type and pageId, and binding passes the item along with its displayType.
 */
package com.cyvonia.baseui.card.adapter

import android.view.ViewGroup
import app.card.BaseCardAdapter
import app.card.CardAdapterApi
import com.cyvonia.baseui.adapter.BaseAdapter
import com.cyvonia.baseui.adapter.BaseViewHolder
import com.cyvonia.baseui.card.data.vo.CardVo

/**
 * 卡片适配器
 *
 * @param pageId 页面id
 * @param creator 卡片适配器API
 * */
open class CardAdapter(
    private val pageId: String,
    var creator: CardAdapterApi = BaseCardAdapter(),
) : BaseAdapter<CardVo>() {

    override fun onBindItem(holder: BaseViewHolder<CardVo>, position: Int, viewType: Int) {
        val mData = items[position]
        holder.bindData(position, viewType, mData.displayType, mData)
    }

    override fun onCreateItemViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): BaseViewHolder<CardVo> {
        return creator.createViewHolder(parent, viewType, pageId)
    }

    override fun getItemTypeForData(position: Int): Int {
        // getOrNull gives null for a position out of range, and that null is still passed to the
        // creator.
        val data = items.getOrNull(position)
        return creator.getOrAddTypeIndex(data)
    }
}
