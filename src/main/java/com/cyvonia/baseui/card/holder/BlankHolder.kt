/*
 * Supplies an invisible placeholder holder whose plain view is 1×1, transparent and GONE, so it
 * takes no visible space.
 */
package com.cyvonia.baseui.card.holder

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import com.cyvonia.baseui.adapter.BaseViewHolder

class BlankHolder<T>(itemView: View) : BaseViewHolder<T>(itemView) {
    init {
        // GONE is set on every instance, whatever view is passed in, not only on views made by
        // create.
        itemView.visibility = View.GONE
    }

    companion object {
        fun <T> create(parent: ViewGroup): BaseViewHolder<T> {
            val view = View(parent.context)
            view.layoutParams = ViewGroup.LayoutParams(1, 1)
            view.setBackgroundColor(Color.TRANSPARENT)
            return BlankHolder<T>(view)
        }
    }
}
