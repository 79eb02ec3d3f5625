/*
 * Holds a mutable float progress value together with an integer total.
 */
package com.oplus.nfc_card.card.ui.modle

data class ProgressBean(var progress: Float, var total: Int)
