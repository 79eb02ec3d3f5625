/*
 * A percent-width RecyclerView whose empty requestChildFocus override skips the parent class's
 * handling when a child takes focus.
 */
package com.oplus.accesscard.html

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.coui.appcompat.grid.COUIPercentWidthRecyclerView

internal class HtmlRecyclerView(context: Context, attrs: AttributeSet) :
    COUIPercentWidthRecyclerView(context, attrs) {
    override fun requestChildFocus(child: View?, focused: View?) {
    }

}
