/*
 * Measures as a normal FrameLayout, then shrinks the measured size to a square whose side is the
 * smaller of the two dimensions.
 */
package com.cyvonia.mlkit.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** 正方形布局Layout */
class SquareFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // 获取测量后的宽高
        val measuredWidth = measuredWidth
        // For example, a 1080 by 720 measurement becomes 720 by 720.
        val measuredHeight = measuredHeight
        // 取较小的值作为边长，保证是正方形
        val size = measuredWidth.coerceAtMost(measuredHeight)
        // 设置测量尺寸为正方形
        setMeasuredDimension(size, size)
    }
}
