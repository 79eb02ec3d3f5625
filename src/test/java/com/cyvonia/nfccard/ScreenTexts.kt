package com.cyvonia.nfccard

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/** The texts a screen's views show, in layout order (shared by the NFC and access-card screen tests). */
fun texts(view: View?): List<String> = when (view) {
    is TextView -> listOf(view.text.toString())
    is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}
