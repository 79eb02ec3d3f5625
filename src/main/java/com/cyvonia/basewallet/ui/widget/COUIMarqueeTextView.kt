package com.cyvonia.basewallet.ui.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * Single-line text that scrolls without end (marquee) between startMarquee and stopMarquee.
 */
class COUIMarqueeTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        isSingleLine = true
        ellipsize = TextUtils.TruncateAt.MARQUEE
        marqueeRepeatLimit = -1
    }

    // TextView's own marquee runs only while the view is selected.
    public override fun startMarquee() {
        isSelected = true
        super.startMarquee()
    }

    public override fun stopMarquee() {
        super.stopMarquee()
    }

    fun releaseMarquee() {
        isSelected = false
        super.stopMarquee()
    }
}
