// Stand-in for the COUI UI kit's COUINumberPicker (OEM library, not served): the platform NumberPicker plus a unit label.
package com.coui.appcompat.picker

import android.content.Context
import android.util.AttributeSet
import android.widget.NumberPicker

open class COUINumberPicker @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : NumberPicker(context, attrs) {

    /** Text shown after the value; kept for callers, the platform picker has no unit label. */
    var unitText: String = ""
        private set

    fun setUnitText(text: String) {
        unitText = text
    }
}
