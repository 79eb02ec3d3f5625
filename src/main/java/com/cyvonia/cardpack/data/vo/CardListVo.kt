/*
 * Serializable holder of two quick-card flags and a nullable list of CardVo entries.
 */
package com.cyvonia.cardpack.data.vo

import com.cyvonia.baseui.card.data.vo.CardVo
import java.io.Serializable

data class CardListVo(
    val enableQuickCard: Boolean,
    val addedQuickCard: Boolean,
    val cardVoList: MutableList<CardVo>?
) : Serializable
