// Stand-in for the COUI UI kit's COUIPercentWidthLinearLayout (OEM library, not served): a plain LinearLayout.
package com.coui.appcompat.grid

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

open class COUIPercentWidthLinearLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {
    /** Whether the layout sits inside an embedded (parallel) window; the plain layout keeps its width. */
    var isParentChildHierarchy = false

    fun setIsParentChildHierarchy(value: Boolean) {
        isParentChildHierarchy = value
    }
}
