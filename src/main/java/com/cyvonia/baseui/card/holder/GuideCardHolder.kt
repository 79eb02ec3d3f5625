/*
 * Binds a guide card: when the card has an item list, it runs the shared card helper and hands the
 * items, page id and display type to the image slider.
 */
package com.cyvonia.baseui.card.holder

import android.view.LayoutInflater
import android.view.ViewGroup
import app.card2.CardEvents
import app.skeleton.CardViewHolder
import com.cyvonia.baseui.card.data.vo.CardVo
import com.cyvonia.baseui.databinding.CardGuideBinding

class GuideCardHolder(parent: ViewGroup, private val pageId: String) :
    CardHolder<CardVo, CardGuideBinding>(
        CardGuideBinding.inflate(
            LayoutInflater.from(
                parent.context
            ), parent, false
        )
    ) {

    private val helper by lazy { CardViewHolder(itemView) }

    override fun bindData(position: Int, viewType: Int, showType: String?, data: CardVo) {
        data.itemVoList?.let {
            helper.bindData(data, false, false) { }
            binding.imageSlider.setData(it, pageId , data.displayType)
        }
        // The page view is tracked on every bind, including when the item list is null.
        CardEvents.trackPageView(pageId, data.displayType)
    }
}
