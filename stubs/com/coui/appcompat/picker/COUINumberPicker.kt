// Stand-in for the COUI UI kit's COUINumberPicker (OEM library, not served): the platform NumberPicker (no unit label).
package com.coui.appcompat.picker

import android.content.Context
import android.util.AttributeSet
import android.widget.NumberPicker

open class COUINumberPicker @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : NumberPicker(context, attrs) {

    /** Text shown after the value: the platform picker has no unit label, so it is not shown. */
    fun setUnitText(text: String) {
    }
}
