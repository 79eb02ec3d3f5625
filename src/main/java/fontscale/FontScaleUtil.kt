package fontscale

import android.util.TypedValue
import android.widget.TextView

/** Keeps large system font sizes from overflowing small views. */
object FontScaleUtil {
    /** The largest font scale allowed for each level, level 0 the smallest. */
    private val MAX_SCALES = floatArrayOf(1.0f, 1.1f, 1.15f, 1.25f, 1.3f, 1.5f)

    /**
     * Sets the view's text size so the system font scale counts at most as much as the scale of
     * the given level: with a system scale of 1.6 and level 4, a 14sp text is drawn at 14 * 1.3sp.
     */
    fun scaleTextSize(textView: TextView, level: Int) {
        val metrics = textView.resources.displayMetrics
        val fontScale = textView.resources.configuration.fontScale
        val maxScale = MAX_SCALES[level.coerceIn(0, MAX_SCALES.size - 1)]
        if (fontScale <= maxScale) return
        val sizeSp = textView.textSize / (metrics.density * fontScale)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeSp * maxScale * metrics.density)
    }

    /**
     * A size in pixels that already carries the system font scale, brought down so that scale
     * counts at most as much as the scale of the given level.
     */
    @JvmStatic
    fun getScaledSize(sizePx: Int, fontScale: Float, level: Int): Float {
        val maxScale = MAX_SCALES[level.coerceIn(0, MAX_SCALES.size - 1)]
        if (fontScale <= maxScale || fontScale <= 0f) return sizePx.toFloat()
        return sizePx / fontScale * maxScale
    }
}
