/*
 * Card list adapter for the home page, kept as a single shared object. It lets the base adapter
 * preprocess the cards, then removes user-guide cards that have no items. It builds home-specific
 * holders for three display types and hands every other type to the base class.
 */
package com.cyvonia.home.adapter

import android.view.ViewGroup
import app.card.BaseCardAdapter
import com.cyvonia.baseui.adapter.BaseViewHolder
import com.cyvonia.baseui.card.data.vo.CardVo
import com.cyvonia.basewallet.ui.holder.NewUserGuideCardHolder
import com.cyvonia.home.holder.CardCollapsingCardHolder
import com.cyvonia.home.holder.freemarketing.FreeCardHolder

/**
 * 卡列表适配器
 *
 */

object HomeCardAdapter:BaseCardAdapter() {

    override fun createCustomHolder(
        parent: ViewGroup, viewType: Int, pageId: String
    ): BaseViewHolder<CardVo>? {
        return super.createCustomHolder(parent, viewType, pageId)
    }

    override fun preprocessCards(data: List<CardVo>) {
        super.preprocessCards(data)
        // 清除数据源中新用户引导卡新数据为空时的卡片
        val iterator = (data as MutableList<CardVo>).iterator()
        while (iterator.hasNext()) {
            val cardVo = iterator.next()
            if (cardVo.displayType == "USER_GUIDE" && cardVo.itemVoList.isNullOrEmpty()) {
                iterator.remove()
            }
        }
    }


    override fun createViewHolder(
        parent: ViewGroup, viewType: Int, pageId: String
    ): BaseViewHolder<CardVo> {
        // viewType is used as an index into displayTypes; an out-of-range index gives null and
        // falls through to the base holder.
        return when (displayTypes.getOrNull(viewType)) {
            "COLLAPSING_CARD" -> CardCollapsingCardHolder(parent, pageId)
            "NEW_USER_CARD_GUIDE" -> NewUserGuideCardHolder(parent, pageId)
            "FREE_MARKETING" -> FreeCardHolder(parent, pageId)
            else -> super.createViewHolder(parent, viewType, pageId)
        }
    }
}
