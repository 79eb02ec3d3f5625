// Stand-in for the COUI UI kit's COUIPercentWidthRecyclerView (OEM library, not served): a plain RecyclerView.
package com.coui.appcompat.grid

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

open class COUIPercentWidthRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    RecyclerView(context, attrs, defStyleAttr) {
    /** Whether the layout sits inside an embedded (parallel) window; the plain layout keeps its width. */
    var isParentChildHierarchy = false

    fun setIsParentChildHierarchy(value: Boolean) {
        isParentChildHierarchy = value
    }
}
