/*
 * Lays out two children side by side from the left edge, each centered vertically, and takes the
 * full width it is offered. onMeasure measures both children at their natural size. When they do
 * not fit, it shrinks the first child to the width left over after the second child and all
 * margins. onLayout then places the children in index order, moving right by each child's width
 * plus its margins.
 */
package com.cyvonia.baseui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.core.view.marginEnd
import androidx.core.view.marginStart

class TitleLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Inside this class childCount resolves to this constant, so onLayout always visits indexes 0
     * and 1, and onMeasure reads the real child count through getChildCount().
     */
    private val childCount = 2

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        var startLeft = 0
        //每个view所占据的区域宽度
        for (i in 0 until childCount) {
            val view = getChildAt(i) ?: break
            //控制垂直居中显示
            val childTop = (height - view.measuredHeight) / 2
            view.layout(
                startLeft + view.marginStart,
                childTop,
                startLeft + view.measuredWidth + view.marginStart,
                childTop + view.measuredHeight
            )
            //布局放置在总体按钮宽度的区间
            startLeft += (view.measuredWidth + view.marginStart
                    + view.marginEnd)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // With fewer than two children, the size already set by super.onMeasure is kept.
        if (getChildCount() < childCount) {
            return
        }
        val maxWith = MeasureSpec.getSize(widthMeasureSpec)

//        使用子view自身测量
        val titleLeftView = getChildAt(0)
        titleLeftView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED)
        var leftWidth = titleLeftView.measuredWidth
        var titleMarginStart = titleLeftView.marginStart
        var titleMarginEnd = titleLeftView.marginEnd
        val titleRightView = getChildAt(1)
        titleRightView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED)
        // A right child that is not VISIBLE reserves no width, but its measured height still
        // counts in maxHeight below.
        val rightWidth = if (titleRightView.visibility == VISIBLE) titleRightView.measuredWidth else 0
        val rightMargins = if (titleRightView.visibility == VISIBLE) titleRightView.marginStart + titleRightView.marginEnd else 0
        val requiredWidth = leftWidth + titleMarginStart + titleMarginEnd + rightWidth + rightMargins
        // For example, with maxWith 300, a 250 px first child with 8 px margins on each side and a
        // 40 px second child with no margins give requiredWidth 306, so the first child is
        // remeasured to exactly 300 - 8 - 8 - 40 = 244 px.
        if (requiredWidth <= maxWith) {
//       如果小于最大宽度，不需要更改
        } else {
//            超出范围
            titleLeftView.measure(
                MeasureSpec.makeMeasureSpec(
                    maxWith - titleMarginStart - titleMarginEnd - rightWidth - rightMargins,
                    MeasureSpec.EXACTLY
                ), MeasureSpec.UNSPECIFIED
            )
        }
        val maxHeight = Math.max(titleLeftView.measuredHeight, titleRightView.measuredHeight)
        setMeasuredDimension(maxWith, maxHeight)
    }
}
