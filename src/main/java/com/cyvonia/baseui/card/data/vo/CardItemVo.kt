/*
 * Holds one card item's display data and gives it value equality that tolerates differing number
 * types inside otherMap. equals compares all eight scalar fields directly, then otherMap through
 * mapsEqual, which hands each value pair to valuesEqual so numbers match by their Double value.
 * hashCode mixes only the scalar fields, and toString serializes a copy whose otherMap is
 * key-sorted.
 */
package com.cyvonia.baseui.card.data.vo

import com.cyvonia.basic.util.JsonUtil
import java.io.Serializable
import java.util.TreeMap

data class CardItemVo(
        /**
         * 表示第几个卡片item
         */
        var numNo: Byte? = null,
        var title: String? = null,
        var displayTitle: String? = null,
        var picUrl: String? = null,
        var linkUrl: String? = null,
        var tradeId: String? = null,
        var otherMap: Map<String, Any>? = null,
        var displayDesc: String? = null,
        var nightPicUrl: String? = null
) : Serializable {
    // 比较两个 Map（值按 valuesEqual 比较）
    fun mapsEqual(map1: Map<String, Any?>?, map2: Map<String, Any?>?): Boolean {
        // Identical references, including two nulls, are equal.
        if (map1 === map2) return true
        if (map1 == null || map2 == null) return false
        // Equal sizes plus every map1 key being found in map2 means both key sets match.
        if (map1.size != map2.size) return false

        for ((key, value1) in map1) {
            // A key absent from map2, or mapped to null there, makes the maps unequal.
            val value2 = map2[key] ?: return false
            if (!valuesEqual(value1, value2)) return false
        }
        return true
    }

    // 处理值比较（支持数字类型比较）
    fun valuesEqual(v1: Any?, v2: Any?): Boolean {
        // Example: Int 1 and Double 1.0 both become 1.0 and compare equal, although their own
        // equals would return false.
        if (v1 is Number && v2 is Number) {
            return v1.toDouble() == v2.toDouble() // 数字按值比较
        }
        // Non-numbers, and a number against a non-number, fall back to ==, which also handles
        // nulls.
        return v1 == v2
    }

    // 计算 Map 的哈希（按 key 排序）
    fun mapHashCode(map: Map<String, Any>?): Int {
        // Sorting by key makes the fold independent of the map's iteration order; for example,
        // {"a": 1} gives "a".hashCode() * 31 + 1.0.hashCode(), the same as {"a": 1.0}.
        if (map == null) return 0
        return map.entries
                .sortedWith(CardItemEntryComparator())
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
        if (other !is CardItemVo) return false

        return numNo == other.numNo &&
                title == other.title &&
                displayTitle == other.displayTitle &&
                picUrl == other.picUrl &&
                linkUrl == other.linkUrl &&
                tradeId == other.tradeId &&
                displayDesc == other.displayDesc &&
                nightPicUrl == other.nightPicUrl &&
                mapsEqual(otherMap, other.otherMap)
    }

    override fun hashCode(): Int {
        // Kotlin's hashCode on a null receiver returns 0, so an unset field adds only the
        // multiplier step.
        var result = numNo.hashCode()
        result = 31 * result + (title.hashCode())
        result = 31 * result + (displayTitle.hashCode())
        result = 31 * result + (picUrl.hashCode())
        result = 31 * result + (linkUrl.hashCode())
        result = 31 * result + (tradeId.hashCode())
        result = 31 * result + (displayDesc.hashCode())
        result = 31 * result + (nightPicUrl.hashCode())
        // otherMap is not mixed in, so objects that equals accepts still share a hash because all
        // the hashed fields must match.
        return result
    }

    override fun toString(): String {
        // copy() carries every field over; swapping in a TreeMap makes otherMap keys serialize in
        // sorted order, so equal content yields the same JSON string.
        val sortedCopy = copy()
        sortedCopy.otherMap = this.otherMap?.let { TreeMap(it) }
        return JsonUtil.toJson(sortedCopy)
    }

}
