package com.cyvonia.baseui.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A simple [RecyclerView.ItemDecoration] that adds space between items in a [RecyclerView].
 */
class ItemSpaces(
    private val space: Int,
    private val topSpace: Int = space
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // Only top offsets are set. The first adapter item gets topSpace and every other item gets
        // space.
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = topSpace
        } else {
            outRect.top = space
        }
        // make sure invisible views take no space
        if (view.visibility != View.VISIBLE) {
            // This overrides the spacing chosen above, including for the first item.
            outRect.top = 0
            outRect.bottom = 0
        }
    }
}
