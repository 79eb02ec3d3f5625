// Stand-in for the COUI UI kit's COUIPercentWidthFrameLayout (OEM library, not served): a plain FrameLayout.
package com.coui.appcompat.grid

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

open class COUIPercentWidthFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {
    /** Whether the layout sits inside an embedded (parallel) window; the plain layout keeps its width. */
    var isParentChildHierarchy = false

    fun setIsParentChildHierarchy(value: Boolean) {
        isParentChildHierarchy = value
    }
}
