/*
 * Holds a response payload of three nullable lists: topic, pay and guide entries. The lists carry
 * protostuff tags 1 to 3 and the class is also Java-serializable. Equality compares the three
 * lists element by element, and toString renders the object as JSON through JsonUtil.
 */
package com.cyvonia.baseui.card.data.dto

import com.cyvonia.basic.util.JsonUtil
import io.protostuff.Tag
import java.io.Serializable
import java.util.Objects

data class CardRspDto(
    @field:Tag(1) var topicList: MutableList<TopicRspDto>? = null,
    @field:Tag(2) var payList: MutableList<TopicRspDto>? = null,
    @field:Tag(3) var guideList: MutableList<GuideRspDto>? = null,
) : Serializable {

    companion object {
        /**
         * A fixed serialVersionUID keeps Java-serialized forms readable as long as the class shape
         * stays compatible.
         */
        private const val serialVersionUID = 6529685098267757690L
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        other as CardRspDto
        return topicList == other.topicList && payList == other.payList && guideList == other.guideList
    }

    override fun hashCode(): Int {
        // Hashes only the fields equals compares, so equal objects keep equal hashes.
        return Objects.hash(topicList, payList, guideList)
    }

    override fun toString(): String {
        return JsonUtil.toJson(this)
    }
}
