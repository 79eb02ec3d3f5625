/*
 * Serializable result holding a nullable card item list, a first-load flag and a nullable
 * curSwipeCardNonId.
 */
package com.cyvonia.cardpack.data.vo

import com.cyvonia.baseui.card.data.vo.CardItemVo
import java.io.Serializable

data class CardListResultVo(
    val isFirstLoading: Boolean,
    val cardListVo: MutableList<CardItemVo>?,
    val curSwipeCardNonId: String?
) : Serializable
