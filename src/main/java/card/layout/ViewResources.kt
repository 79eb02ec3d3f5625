/*
 * Lets any View read a dimension resource as a pixel size through its context's resources.
 */
package card.layout

import android.view.View

private fun View.resolveDimensionPixelSize(resId: Int): Int {
    return context.resources.getDimensionPixelSize(resId)
}

fun View.dimensionPixelSize(resId: Int): Int {
    return resolveDimensionPixelSize(resId)
}
