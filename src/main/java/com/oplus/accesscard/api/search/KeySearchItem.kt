package com.oplus.accesscard.api.search

/**
 * single search item. With key
 *
 */
interface KeySearchItem : SearchItem {
    abstract val key: String
    abstract val title: Int
    // optional
    open val summaryIds: IntArray? get() = null
    open val isEnabled: Boolean get() = true
}
