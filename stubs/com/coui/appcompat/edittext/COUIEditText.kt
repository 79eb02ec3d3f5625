// Stand-in for the COUI UI kit's COUIEditText (OEM library, not served): an AppCompatEditText that
// keeps the kit's box settings (the kit draws the box; this plain field does not).
package com.coui.appcompat.edittext

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatEditText

open class COUIEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.editTextStyle,
) : AppCompatEditText(context, attrs, defStyleAttr) {

    private var defaultStrokeColor = 0
    private var boxStrokeColor = 0
    var boxBackgroundMode: Int = 0

    fun setDefaultStrokeColor(color: Int) {
        defaultStrokeColor = color
    }

    fun setBoxStrokeColor(color: Int) {
        boxStrokeColor = color
    }

    /** The whole text (the kit may show it shortened with an ellipsis while not focused). */
    val couiEditTexttNoEllipsisText: String?
        get() = text?.toString()

    fun setEditFocusChangeListener(listener: (View, Boolean) -> Unit) {
        setOnFocusChangeListener { view, hasFocus -> listener(view, hasFocus) }
    }
}
