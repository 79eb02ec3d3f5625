/*
 * Search item with a title resource and optional extra keys or key–flag pairs, both null by
 * default.
 */
package com.oplus.accesscard.api.search

import android.content.Context

interface ExtraSearchItem : SearchItem {
    abstract val titleRes: Int
    open fun getExtraKeys(context: Context?): Array<String>? = null
    open fun getExtraPairs(context: Context?): Array<Pair<String, Boolean>>? = null
}
