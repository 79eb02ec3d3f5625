package com.oplus.accesscard.nfc_card.utils

import android.content.Context

/** Sizes in pixels for the access-card layouts. */
object DensityUtil {

    fun dpToPx(context: Context, dp: Float): Int = DisplayUtils.dpToPxWithContext(context, dp)

    /**
     * A size laid out for a screen screenWidth pixels wide, scaled to this screen's width: 100 for
     * 1080 becomes 200 on a 2160-pixel screen.
     */
    fun scaleSize(context: Context, size: Int, screenWidth: Int): Int {
        if (screenWidth <= 0) return size
        return (size.toLong() * context.resources.displayMetrics.widthPixels / screenWidth).toInt()
    }
}
