/*
 * Searchable entry with required text, target class and highlight IDs; the icon defaults to a
 * next-arrow drawable and the package to the context's own.
 */
package com.oplus.accesscard.api.search

import android.content.Context
import com.support.preference.R

interface SearchItem {
    abstract val searchText: String
    abstract val targetClass: String
    abstract val highlightIds: IntArray
    // optional
    open val icon: Int get() = R.drawable.ic_coui_btn_next
    open fun getAppPackage(context: Context): String  = context.packageName
}
