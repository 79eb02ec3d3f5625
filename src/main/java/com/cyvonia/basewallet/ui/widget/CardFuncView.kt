/*
 * Builds a centred vertical tile with a 28dp icon above a 12sp label, separated by a 4dp gap, on
 * the card-operation background drawable. Both child views are public, so callers set the image
 * and the label text themselves.
 */
package com.cyvonia.basewallet.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cyvonia.baseui.R
import com.cyvonia.basewallet.R as AppResources

class CardFuncView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    val iconView: ImageView
    val textView: TextView

    init {
        background =
            ContextCompat.getDrawable(context, AppResources.drawable.sel_bg_card_operation)
        orientation = VERTICAL
        gravity = Gravity.CENTER

        iconView = ImageView(context).apply {
            val size = context.resources.getDimensionPixelSize(R.dimen.dp_28)
            layoutParams = LayoutParams(size, size)
            // FIT_XY stretches any image to the square size and ignores its aspect ratio.
            scaleType = ImageView.ScaleType.FIT_XY
        }

        textView = TextView(context).apply {
            layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = context.resources.getDimensionPixelSize(R.dimen.dp_4)
            }
            // The explicit label uses the layout's context rather than the TextView receiver's.
            setTextColor(
                ContextCompat.getColor(
                    this@CardFuncView.context, AppResources.color.bw_color_E5000000
                )
            )
            // This setter treats the value as sp.
            textSize = 12f
            gravity = Gravity.CENTER
        }

        // The order children are added sets the vertical order, so the icon sits above the text.
        addView(iconView)
        addView(textView)
    }
}
