/*
 * Decides, after a layout pass, whether a marquee text view should scroll. It measures the text at
 * the view's own text size against the measured width, then starts the marquee on overflow and
 * stops it otherwise. With isDefEnd it also switches between start and end gravity.
 */
package com.cyvonia.basewallet.ui.cardView

import android.graphics.Paint
import android.view.Gravity
import android.view.ViewTreeObserver
import com.cyvonia.basewallet.ui.widget.COUIMarqueeTextView

class MarqueeLayoutListener(private val textView: COUIMarqueeTextView, private val isDefEnd: Boolean) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        val textPaint = Paint().apply {
            textSize = textView.textSize
        }
        val textWidth = textPaint.measureText(textView.text.toString())
        if (textWidth > textView.measuredWidth) {
            if (isDefEnd) {
                textView.gravity = Gravity.START
            }
            textView.startMarquee()
        } else {
            if (isDefEnd) {
                textView.gravity = Gravity.END
            }
            textView.stopMarquee()
        }
        // Removing the listener makes the check run once, so later layouts do not measure again.
        textView.viewTreeObserver.removeOnGlobalLayoutListener(this)
    }
}
