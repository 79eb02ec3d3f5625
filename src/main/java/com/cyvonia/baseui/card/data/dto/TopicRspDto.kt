/*
 * Holds one topic of a card response, and its itemData list nests ItemRspDto entries. Protostuff
 * encodes it by its @Tag numbers, and it is also Java-serializable. Equality and hashing cover all
 * twelve fields and reach into each nested item. toString returns JSON from JsonUtil.
 */
package com.cyvonia.baseui.card.data.dto

import com.cyvonia.basic.util.JsonUtil

import io.protostuff.Tag

import java.io.Serializable
import java.util.Objects

data class TopicRspDto(
    @Tag(1) var orderNum: Byte? = null,
    @Tag(2) var title: String? = null,
    @Tag(3) var picUrl: String? = null,
    @Tag(4) var displayType: String? = null,
    @Tag(5) var tradeId: String? = null,
    @Tag(6) var displayTitle: String? = null,
    @Tag(7) var secondTitle: String? = null,
    @Tag(8) var itemData: List<ItemRspDto>? = null,
    @Tag(9) var nightPicUrl:String? = null,
    @Tag(10) var taskType:String? = null,
    @Tag(11) var otherMap: Map<String, Any>? = null,
    @Tag(12) var functionId:String? = null
    ):Serializable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as TopicRspDto
        if (orderNum != other.orderNum) return false
        if (title != other.title) return false
        if (picUrl != other.picUrl) return false
        if (displayType != other.displayType) return false
        if (tradeId != other.tradeId) return false
        if (displayTitle != other.displayTitle) return false
        if (secondTitle != other.secondTitle) return false
        // Lists compare in order, element by element, using ItemRspDto.equals, so the same items
        // in a different order make two topics unequal.
        if (itemData != other.itemData) return false
        if (nightPicUrl != other.nightPicUrl) return false
        if (taskType != other.taskType) return false
        if (otherMap != other.otherMap) return false
        if (functionId != other.functionId) return false
        return true
    }

    /**
     * Hashes the same twelve fields that equals compares, so the nested items' hashes also feed
     * into the result.
     */
    override fun hashCode(): Int {
        return Objects.hash(orderNum, title, picUrl, displayType, tradeId, displayTitle, secondTitle, itemData,
            nightPicUrl, taskType, otherMap, functionId)
    }

    override  fun toString():String {
        return JsonUtil.toJson(this)
    }
companion object {
    /**
     * Fixes the Java serialization stream version, so changing this value makes topics serialized
     * earlier fail to deserialize.
     */
    const val serialVersionUID: Long = 959470495324750703L
}

}
