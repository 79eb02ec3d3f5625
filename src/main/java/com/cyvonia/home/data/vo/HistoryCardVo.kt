/*
 * Describes one history entry of one of two kinds: a header that carries keepingMaxCount, or a
 * content entry that carries an icon, airline text, a date and the card's custom VO and DTO. The
 * companion factories each build one kind and leave the other kind's fields at 0, empty or null.
 */
package com.cyvonia.home.data.vo

import androidx.annotation.DrawableRes
import androidx.annotation.IntRange
import app.wallet.card2.CommonCard
import com.cyvonia.basewallet.data.BaseCustomCardVo
import java.io.Serializable

data class HistoryCardVo(
    @IntRange(from = VIEW_TYPE_TOP.toLong(), to = VIEW_TYPE_CONTENT.toLong()) val viewType: Int = VIEW_TYPE_TOP,
    val keepingMaxCount: Int = 0, // viewType ＝ VIEW_TYPE_TOP 时需要这个字段
    @param:DrawableRes val iconRedId: Int = 0, // viewType ＝ VIEW_TYPE_CONTENT 时需要这个字段
    val airlines: String = "",
    val date: String = "",
    val customVo: BaseCustomCardVo? = null,
    val customDto: CommonCard? = null
) : Serializable {

    companion object {
        const val VIEW_TYPE_TOP = 0
        const val VIEW_TYPE_CONTENT = 1

        /**
         * For example, createTopCard(5) gives viewType 0 and keepingMaxCount 5, with every content
         * field left empty.
         */
        fun createTopCard(keepingMaxCount: Int): HistoryCardVo {
            return HistoryCardVo(
                keepingMaxCount = keepingMaxCount
            )
        }

        fun createContentCard(
            iconRedId: Int,
            airlines: String,
            date: String,
            customVo: BaseCustomCardVo?,
            customDto: CommonCard?
        ): HistoryCardVo {
            // keepingMaxCount stays at its default of 0 for content entries.
            return HistoryCardVo(
                viewType = VIEW_TYPE_CONTENT,
                iconRedId = iconRedId,
                airlines = airlines,
                date = date,
                customVo = customVo,
                customDto = customDto
            )
        }
    }
}
