package com.oplus.accesscard.nfc_card.card.widget

import android.content.Context
import android.widget.OverScroller

/**
 * The stacked cards' scroller: fling, spring back and edge bounce come from OverScroller; the
 * damping ratio is kept for the container, which sets it once.
 */
class SpringScroller(context: Context) : OverScroller(context) {
    private var dampingRatio = 1f

    fun setDampingRatio(ratio: Float) {
        dampingRatio = ratio
    }

    fun currY(): Int = getCurrY()
}
