/*
 * Holds an integer status, an enabled flag, a SparseArray of strings, a name and a count as
 * mutable Java-visible fields, plus two integer constants.
 */
package com.oplus.card_capability.hceinfo

import android.util.SparseArray

class HceInfo {

    @JvmField
    var status = 0

    @JvmField
    var enabled = false

    @JvmField
    var entries: SparseArray<String>? = null

    @JvmField
    var name: String? = null

    @JvmField
    var count = 0

    companion object {
        const val STATE_ONE = 1
        const val STATE_TWO = 2
    }
}
