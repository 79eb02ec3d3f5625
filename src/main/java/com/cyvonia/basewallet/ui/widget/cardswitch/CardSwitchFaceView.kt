/*
 * A CardView whose height is always derived from its measured width divided by aspectRatio, so the
 * card keeps a fixed proportion whatever height the parent offers.
 */
package com.cyvonia.basewallet.ui.widget.cardswitch

import android.content.Context
import android.util.AttributeSet
import androidx.cardview.R
import androidx.cardview.widget.CardView

/**
 * 卡面视图容器
 *
 */
class CardSwitchFaceView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.cardViewStyle,
) : CardView(context, attrs, defStyleAttr) {

    /**
     * 卡面长宽比
     */
    var aspectRatio = 1.6237624f

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // 根据长宽比设置卡面高度
        val width = MeasureSpec.getSize(widthMeasureSpec)
        // Truncates toward zero: with aspectRatio 2f a 601px width gives height 300, and the
        // EXACTLY spec overrides the parent's height.
        val height = (width / aspectRatio).toInt()
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
    }

}
