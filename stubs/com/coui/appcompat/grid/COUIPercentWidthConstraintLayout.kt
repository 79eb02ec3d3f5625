// Stand-in for the COUI UI kit's COUIPercentWidthConstraintLayout (OEM library, not served): a plain ConstraintLayout.
package com.coui.appcompat.grid

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout

open class COUIPercentWidthConstraintLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr) {
    /** Whether the layout sits inside an embedded (parallel) window; the plain layout keeps its width. */
    var isParentChildHierarchy = false

    fun setIsParentChildHierarchy(value: Boolean) {
        isParentChildHierarchy = value
    }
}
