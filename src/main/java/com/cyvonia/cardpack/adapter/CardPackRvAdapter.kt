package com.cyvonia.cardpack.adapter

import adapterconfig.CardAdapterConfig
import com.cyvonia.baseui.card.adapter.CardAdapter
import com.cyvonia.baseui.card.data.vo.CardVo

class CardPackRvAdapter(pageId: String) : CardAdapter(pageId, CardAdapterConfig.DEFAULT) {

    override fun replaceData(data: MutableList<CardVo>) {
        // Preprocessing works on a copy, so the caller's list is never changed.
        val newData = data.toMutableList()
        creator.preprocessCards(newData)

        items.clear()
        items.addAll(newData)
        notifyDataSetChanged()
    }

}
