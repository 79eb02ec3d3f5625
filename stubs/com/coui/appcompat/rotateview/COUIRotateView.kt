// Stand-in for the COUI UI kit's COUIRotateView (OEM library, not served): AppCompat's image view that
// turns half a turn when expanded.
package com.coui.appcompat.rotateview

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

open class COUIRotateView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatImageView(context, attrs, defStyleAttr) {
    private var expanded = false

    /** Whether the view shows the expanded state. */
    fun b(): Boolean = expanded

    fun setExpanded(value: Boolean) {
        expanded = value
        rotation = if (value) 180f else 0f
    }

    /** Turns to the other state, animated. */
    fun f() {
        expanded = !expanded
        animate().rotation(if (expanded) 180f else 0f).start()
    }
}
