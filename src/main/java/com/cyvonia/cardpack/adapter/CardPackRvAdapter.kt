/*
 * Recycler adapter that copies incoming cards, lets the inherited creator preprocess the copy,
 * then swaps it in and redraws every row.
 */
package com.cyvonia.cardpack.adapter

import cardpack.adapter.CardPackAdapter
import com.cyvonia.baseui.card.adapter.CardAdapter
import com.cyvonia.baseui.card.data.vo.CardVo

class CardPackRvAdapter(pageId: String) : CardAdapter(pageId, CardPackAdapter) {

    override fun replaceData(data: List<CardVo>) {
        // Preprocessing works on a fresh mutable copy, not the caller's list.
        val newData = data.toMutableList()
        creator.preprocessCards(newData)

        items = newData
        notifyDataSetChanged()
    }

}
