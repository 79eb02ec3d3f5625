/*
 * Holds one item of a card response as a mutable record in which every field is nullable.
 * Protostuff encodes it by its @Tag numbers, and Java serialization can also carry it. Equality
 * and hashing cover all thirteen fields, and toString returns JSON from JsonUtil.
 */
package com.cyvonia.baseui.card.data.dto

import com.cyvonia.basic.util.JsonUtil

import io.protostuff.Tag

import java.io.Serializable
import java.util.Objects

data class ItemRspDto(
    @Tag(1) var orderNum: Byte? = null,
    @Tag(2) var title: String? = null,
    @Tag(3) var displayTitle: String? = null,
    @Tag(4) var picUrl: String? = null,
    @Tag(5) var dotUrl: String? = null,
    @Tag(6) var linkUrl: String? = null,
    @Tag(7) var linkType: String? = null,
    @Tag(8) var tradeId: String? = null,
    @Tag(9) var dotType: Byte? = null,
    @Tag(10) var dotNum: Byte? = null,
    @Tag(11) var otherMap: Map<String, Any>? = null,
    @Tag(12) var displayDesc: String? = null,
    @Tag(13) var nightPicUrl: String? = null
):Serializable,Comparable<ItemRspDto>{

    /**
     * Every pair of items compares as equal, so a stable sort keeps the items in their current
     * order.
     */
    override fun compareTo(o: ItemRspDto): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as ItemRspDto
        if (orderNum != other.orderNum) return false
        if (title != other.title) return false
        if (displayTitle != other.displayTitle) return false
        if (picUrl != other.picUrl) return false
        if (dotUrl != other.dotUrl) return false
        if (linkUrl != other.linkUrl) return false
        if (linkType != other.linkType) return false
        if (tradeId != other.tradeId) return false
        if (dotType != other.dotType) return false
        if (dotNum != other.dotNum) return false
        if (otherMap != other.otherMap) return false
        if (displayDesc != other.displayDesc) return false
        if (nightPicUrl != other.nightPicUrl) return false
        return true
    }

    /**
     * Hashes the same thirteen fields that equals compares, so equal items always get equal hashes
     * and behave correctly as set members or map keys.
     */
    override fun hashCode(): Int {
        return Objects.hash(orderNum, title, displayTitle, picUrl, dotUrl, linkUrl, linkType, tradeId, dotType, dotNum,
            otherMap, displayDesc, nightPicUrl)
    }

    override fun toString(): String {
        return JsonUtil.toJson(this)
    }

}
