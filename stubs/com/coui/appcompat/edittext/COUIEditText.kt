// Stand-in for the COUI UI kit's COUIEditText (OEM library, not served): an AppCompatEditText that
// keeps the kit's box settings; given a stroke colour, it draws the kit's line under its text (as the kit does)
// in place of AppCompat's underline, which lies inside the field and crosses the text of a field with no padding.
package com.coui.appcompat.edittext

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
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

    private val linePaint = Paint()

    fun setDefaultStrokeColor(color: Int) {
        defaultStrokeColor = color
        background = null
    }

    fun setBoxStrokeColor(color: Int) {
        boxStrokeColor = color
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (defaultStrokeColor == 0) return
        linePaint.color = if (isFocused && boxStrokeColor != 0) boxStrokeColor else defaultStrokeColor
        val bottom = (scrollY + height).toFloat()
        canvas.drawRect(scrollX.toFloat(), bottom - resources.displayMetrics.density, (scrollX + width).toFloat(), bottom, linePaint)
    }

    /** The whole text (the kit may show it shortened with an ellipsis while not focused). */
    val couiEditTexttNoEllipsisText: String?
        get() = text?.toString()

    fun setEditFocusChangeListener(listener: (View, Boolean) -> Unit) {
        setOnFocusChangeListener { view, hasFocus -> listener(view, hasFocus) }
    }
}
