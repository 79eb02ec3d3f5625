package util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.Drawable

/**
 * Colour helpers for card faces.
 */
object ColorPicker {
    /**
     * The average opaque colour of [drawable], sampled on a grid of [ratio] x its size (at least
     * 1x1). Fully transparent pixels are skipped; with none left the result is white.
     */
    fun pickColorFromDrawableWithRatio(drawable: Drawable, ratio: Float = 0.1f): Int {
        val w = (drawable.intrinsicWidth.coerceAtLeast(1) * ratio).toInt().coerceAtLeast(1)
        val h = (drawable.intrinsicHeight.coerceAtLeast(1) * ratio).toInt().coerceAtLeast(1)
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val oldBounds = drawable.copyBounds()
        drawable.setBounds(0, 0, w, h)
        drawable.draw(Canvas(bitmap))
        drawable.bounds = oldBounds
        var r = 0L
        var g = 0L
        var b = 0L
        var n = 0L
        for (y in 0 until h) {
            for (x in 0 until w) {
                val p = bitmap.getPixel(x, y)
                if (Color.alpha(p) == 0) continue
                r += Color.red(p); g += Color.green(p); b += Color.blue(p); n++
            }
        }
        bitmap.recycle()
        if (n == 0L) return Color.WHITE
        return Color.rgb((r / n).toInt(), (g / n).toInt(), (b / n).toInt())
    }
}
