/*
 * Callback that reports changed search data, given a context that may be null.
 */
package com.oplus.accesscard.api.search

import android.content.Context

interface SearchDataNotify {
    fun onSearchDataChanged(context: Context?)
}
