/*
 * Orders map entries by key alone, in natural String order, ignoring values.
 */
package com.cyvonia.baseui.card.data.vo

// 条目排序器
class CardItemEntryComparator() : Comparator<Map.Entry<String, Any?>> {
    override fun compare(o1: Map.Entry<String, Any?>, o2: Map.Entry<String, Any?>): Int {
        return compareValues(o1.key, o2.key);
    }

}
