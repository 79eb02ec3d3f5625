/*
 * Extension that renders a nullable MotionEvent as a short log string with its masked action name
 * and raw Y coordinate.
 */
package com.oplus.accesscard.nfc_card.card.widget

import android.view.MotionEvent

/**
 * Print readable info for [MotionEvent].
 */
fun MotionEvent?.toPrintString(): String {
    if (this == null) return " null"
    return " Action: " + when (actionMasked) {
        MotionEvent.ACTION_DOWN -> "ACTION_DOWN"
        MotionEvent.ACTION_UP -> "ACTION_UP"
        MotionEvent.ACTION_MOVE -> "ACTION_MOVE"
        MotionEvent.ACTION_CANCEL -> "ACTION_CANCEL"
        else -> "UNKNOWN, add to fun toPrintString()"
    } + ", rawY: $rawY"
}
