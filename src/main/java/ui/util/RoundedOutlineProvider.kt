/*
 * Supplies a view outline whose bottom two corners are rounded and whose top corners stay square.
 * On API 33 and later it builds a path with radii only on the bottom corners. Below that it uses a
 * rectangle rounded on all four corners and moves its top up by the radius, so the top arcs fall
 * outside the view.
 */
package ui.util

import android.graphics.Outline
import android.graphics.Path
import android.os.Build
import android.view.View
import android.view.ViewOutlineProvider

internal class RoundedOutlineProvider(
    private val intRadius: Int,
    private val radius: Float
) : ViewOutlineProvider() {

    override fun getOutline(view: View, outline: Outline) {
        val width = view.width
        val height = view.height

        // With a zero width or height nothing is set, so the outline keeps whatever the caller
        // passed in.
        if (width <= 0 || height <= 0) return

        // Clipping to a path outline is supported only from API 33, so earlier versions fall back
        // to the round-rect form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val path = Path().apply {
                addRoundRect(
                    /* left = */ 0f,
                    /* top = */ 0f,
                    /* right = */ width.toFloat(),
                    /* bottom = */ height.toFloat(),
                    /* radii = */ floatArrayOf(
                        /* topLeftX = */ 0f,
                        /* topLeftY = */ 0f,
                        /* topRightX = */ 0f,
                        /* topRightY = */ 0f,
                        /* bottomRightX = */ this@RoundedOutlineProvider.radius,
                        /* bottomRightY = */ this@RoundedOutlineProvider.radius,
                        /* bottomLeftX = */ this@RoundedOutlineProvider.radius,
                        /* bottomLeftY = */ this@RoundedOutlineProvider.radius,
                    ),
                    /* dir = */ Path.Direction.CW
                )
            }
            outline.setPath(path)
        } else {
            // With radius 12 and height 100, the rectangle spans -12 to 100, so the top arcs lie
            // in -12..0 above the visible area and the top edge looks square.
            @Suppress("DEPRECATION")
            outline.setRoundRect(
                /* left = */ 0,
                /* top = */ -this@RoundedOutlineProvider.intRadius,
                /* right = */ width,
                /* bottom = */ height,
                /* radius = */ this@RoundedOutlineProvider.radius
            )
        }
    }
}
