// Stand-in for the COUI responsive-UI kit's ResponsiveUIModel (OEM library, not served): a plain column grid over the window width (4 columns below 600dp, 8 below 840dp, else 12) inside the chosen margin.
package com.coui.component.responsiveui

import android.content.Context
import com.coui.component.responsiveui.layoutgrid.MarginType
import com.coui.component.responsiveui.window.LayoutGridWindowSize

class ResponsiveUIModel(context: Context, private var windowSize: LayoutGridWindowSize) {
    private val density = context.resources.displayMetrics.density
    private var margin = MarginType.MARGIN_LARGE

    fun chooseMargin(marginType: MarginType): ResponsiveUIModel = apply { margin = marginType }

    fun rebuild(width: Int, height: Int): ResponsiveUIModel = apply { windowSize = LayoutGridWindowSize(width, height) }

    fun layoutGridWindowWidth(): Int = windowSize.width

    fun columnCount(): Int {
        val widthDp = windowSize.width / density
        return when {
            widthDp < 600 -> 4
            widthDp < 840 -> 8
            else -> 12
        }
    }

    /** The width of the columns from..to (inclusive) of the grid. */
    fun width(from: Int, to: Int): Int {
        val content = windowSize.width - 2 * (margin.dp * density).toInt()
        if (content <= 0) return 0
        return content * (to - from + 1) / columnCount()
    }
}
