/*
 * Fills nine fixed weight slots once. For each, it sets a weight variation on the given text
 * view's paint and derives a normal-style typeface from the view's current typeface. Lookups then
 * match the weight exactly. Slots are filled only while null, so lookups return nothing before
 * prepareTypefaces runs, and a second call leaves both the cache and the paint alone.
 */
package app.ui.helper

import android.graphics.Typeface
import android.widget.TextView

/** Caches typefaces created from a text view's font at several variable-font weights. */
object TypefaceWeightCache {
    /**
     * Public and mutable: prepareTypefaces keeps a slot set from outside, because it fills only
     * null slots.
     */
    var typefaceWeight350: Typeface? = null
    var typefaceWeight400: Typeface? = null
    var typefaceWeight450: Typeface? = null
    var typefaceWeight500: Typeface? = null
    var typefaceWeight550: Typeface? = null
    var typefaceWeight600: Typeface? = null
    var typefaceWeight650: Typeface? = null
    var typefaceWeight700: Typeface? = null
    var typefaceWeight750: Typeface? = null

    /**
     * Changes the passed view's paint. After a call that fills every slot, the paint's variation
     * setting is left at the last weight written.
     */
    fun prepareTypefaces(textView: TextView) {
        if (typefaceWeight350 == null) {
            textView.paint.fontVariationSettings = "'wght' 351"
            // Style 0 is Typeface.NORMAL, so each entry keeps the default style.
            typefaceWeight350 = Typeface.create(textView.typeface, 0)
        }
        if (typefaceWeight400 == null) {
            textView.paint.fontVariationSettings = "'wght' 400"
            typefaceWeight400 = Typeface.create(textView.typeface, 0)
        }
        if (typefaceWeight450 == null) {
            textView.paint.fontVariationSettings = "'wght' 450"
            typefaceWeight450 = Typeface.create(textView.typeface, 0)
        }
        if (typefaceWeight500 == null) {
            textView.paint.fontVariationSettings = "'wght' 500"
            typefaceWeight500 = Typeface.create(textView.typeface, 0)
        }
        if (typefaceWeight550 == null) {
            textView.paint.fontVariationSettings = "'wght' 550"
            typefaceWeight550 = Typeface.create(textView.typeface, 0)
        }
        if (typefaceWeight600 == null) {
            textView.paint.fontVariationSettings = "'wght' 600"
            typefaceWeight600 = Typeface.create(textView.typeface, 0)
        }
        if (typefaceWeight650 == null) {
            textView.paint.fontVariationSettings = "'wght' 650"
            typefaceWeight650 = Typeface.create(textView.typeface, 0)
        }
        if (typefaceWeight700 == null) {
            textView.paint.fontVariationSettings = "'wght' 700"
            typefaceWeight700 = Typeface.create(textView.typeface, 0)
        }
        if (typefaceWeight750 == null) {
            textView.paint.fontVariationSettings = "'wght' 750"
            typefaceWeight750 = Typeface.create(textView.typeface, 0)
        }
    }

    /**
     * Matches only the nine exact weights: 500 returns the 500 slot, while 525 or 0 returns null,
     * as does any weight whose slot is still unset.
     */
    fun getTypefaceForWeight(weight: Int): Typeface? {
        return when (weight) {
            350 -> typefaceWeight350
            400 -> typefaceWeight400
            450 -> typefaceWeight450
            500 -> typefaceWeight500
            550 -> typefaceWeight550
            600 -> typefaceWeight600
            650 -> typefaceWeight650
            700 -> typefaceWeight700
            750 -> typefaceWeight750
            else -> null
        }
    }
}
