/*
 * Holds a card's display data, including its CardItemVo list, and gives it value equality that is
 * tolerant of number types in otherMap. equals compares scalar fields directly, itemVoList through
 * ListComparator.listEqualsAsSets with null read as an empty list, and otherMap through mapsEqual
 * and valuesEqual. hashCode follows the same split: items are hashed as a Set and otherMap through
 * mapHashCode, whose Double-based value hashes keep numerically equal values hashing alike.
 */
package com.cyvonia.baseui.card.data.vo

import app.util6.ListComparator
import java.io.Serializable

data class CardVo(
        var picUrl: String? = null,
        /**
         * 展示逻辑的类型
         */
        var displayType: String? = null,

        /**
         * 交易 ID
         */
        var tradeId: String? = null,

        /**
         * 卡片标题
         */
        var displayTitle: String? = null,

        /**
         * 卡片的第二标题
         */
        var secondTitle: String? = null,

        /**
         * 细节展示的列表
         */
        var itemVoList: List<CardItemVo>? = null,

        var nightPicUrl: String? = null,

        var otherMap: Map<String, Any>? = null,

        /**
         * 跳转功能类型
         */
        var functionId: String? = null,
) : Serializable {

    // 比较两个 Map（值按 valuesEqual 比较）
    fun mapsEqual(map1: Map<String, Any?>?, map2: Map<String, Any?>?): Boolean {
        // Same reference or both null short-circuits to true before any size or entry checks.
        if (map1 === map2) return true
        if (map1 == null || map2 == null) return false
        if (map1.size != map2.size) return false

        for ((key, value1) in map1) {
            // A key that is missing in map2, or holds null there, ends the comparison with false.
            val value2 = map2[key] ?: return false
            if (!valuesEqual(value1, value2)) return false
        }
        return true
    }

    // 处理值比较（支持数字类型比较）
    fun valuesEqual(v1: Any?, v2: Any?): Boolean {
        // Example: Long 2L and Float 2.0f both convert to 2.0 and count as equal.
        if (v1 is Number && v2 is Number) {
            return v1.toDouble() == v2.toDouble() // 数字按值比较
        }
        return v1 == v2
    }

    // 计算 Map 的哈希（按 key 排序）
    fun mapHashCode(map: Map<String, Any>?): Int {
        // Returns 0 for null, the same as an empty map, whose fold starts and ends at 0.
        if (map == null) return 0
        // Keys are sorted before folding so two maps with the same entries in a different
        // iteration order hash identically.
        return map.entries
                .sortedWith(CardVoEntryComparator())
                .fold(0) { acc, entry ->
                    // 数字用 Double 计算哈希（与比较逻辑一致）
                    val valueHash = when (val value = entry.value) {
                        is Number -> value.toDouble().hashCode()
                        else -> value.hashCode()
                    }
                    (acc * 31 + entry.key.hashCode()) * 31 + valueHash
                }
    }

    // 重写 equals 和 hashCode
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CardVo) return false

        return picUrl == other.picUrl &&
                displayType == other.displayType &&
                tradeId == other.tradeId &&
                displayTitle == other.displayTitle &&
                secondTitle == other.secondTitle &&
                ListComparator.listEqualsAsSets(itemVoList?: listOf(), other.itemVoList?: listOf()) &&
                nightPicUrl == other.nightPicUrl &&
                functionId == other.functionId &&
                mapsEqual(otherMap, other.otherMap)
    }

    override fun hashCode(): Int {
        var result = picUrl.hashCode()
        result = 31 * result + (displayType.hashCode())
        result = 31 * result + (tradeId.hashCode())
        result = 31 * result + (displayTitle.hashCode())
        result = 31 * result + (secondTitle.hashCode())
        // toSet drops order and duplicates; a null list hashes to 0, the same as an empty set,
        // matching equals treating null as empty.
        result = 31 * result + (itemVoList?.toSet().hashCode())
        result = 31 * result + (nightPicUrl.hashCode())
        result = 31 * result + (functionId.hashCode())
        result = 31 * result + (mapHashCode(otherMap))
        return result
    }

    override fun toString(): String {
        // Each item prints through CardItemVo.toString as JSON, while otherMap prints in its own
        // iteration order.
        return "CardVo(picUrl=$picUrl, displayType=$displayType, tradeId=$tradeId, displayTitle=$displayTitle, secondTitle=$secondTitle, itemVoList=$itemVoList, nightPicUrl=$nightPicUrl, otherMap=$otherMap, functionId=$functionId)"
    }
}
