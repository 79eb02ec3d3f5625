/*
 * FrameLayout that lays its children out at a fixed design width and scales their drawing to the
 * width it is given. onMeasure stores the scale that dispatchDraw applies around the top-left
 * corner. With scalingEnabled false, both methods pass straight to FrameLayout.
 */
package com.oplus.accesscard.nfc_card.card.widget

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.FrameLayout
import com.oplus.accesscard.nfc_card.utils.DisplayUtils

class ScalingFrameLayout @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attributeSet, defStyleAttr, defStyleRes) {
    var designWidth = 328f
    private var scale = 1f
    var scalingEnabled = true

    init {
        setWillNotDraw(false)
    }

    override fun dispatchDraw(canvas: Canvas) {
        if (!scalingEnabled) {
            super.dispatchDraw(canvas)
        } else {
            val scale = scale
            val saveCount = canvas.save()
            canvas.scale(scale, scale, 0f, 0f)
            try {
                super.dispatchDraw(canvas)
            } finally {
                // Restored in finally so the scale cannot leak into the parent's later drawing if
                // a child throws.
                canvas.restoreToCount(saveCount)
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (!scalingEnabled) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        } else {
            // lay out child in native design size, then scale to fitting current screen
            val size = MeasureSpec.getSize(widthMeasureSpec)
            val dp = DisplayUtils.instance.dpToPxWithContext(context, designWidth)
            // E.g. designWidth 328 dp at density 3 is 984 px; an offered width of 1080 gives a
            // scale of about 1.098.
            scale = size.toFloat() / dp
            super.onMeasure(
                MeasureSpec.makeMeasureSpec(dp.toInt(), MeasureSpec.EXACTLY),
                heightMeasureSpec
            )
            // Reports the offered width and the children's height multiplied by the same scale, so
            // the scaled drawing fits the measured box.
            setMeasuredDimension(size, (measuredHeight * scale).toInt())
        }
    }
}
