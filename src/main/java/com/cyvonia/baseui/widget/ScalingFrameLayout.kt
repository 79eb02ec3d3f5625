package com.cyvonia.baseui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import kotlin.math.ceil
import app.util6.DisplayUtil
import com.cyvonia.baseui.R

/**
 * Measures children at designWidth and scales them to fill the container width. For example, 328dp
 * at density 3 is 984px; a 1080px container gives a scale of about 1.098, so a child 600px tall
 * makes this layout 658px tall.
 */
class ScalingFrameLayout @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attributeSet, defStyleAttr, defStyleRes) {
    /**
     * 是否启用等比缩放功能
     */
    var scalingEnabled: Boolean = true
    //设计基准宽度
    private var designWidth = DisplayUtil.dpToPx(context, 328f).toFloat()
    // 当前缩放比例
    private var scale = 1f

    init {
        //加载XML属性
        context.obtainStyledAttributes(attributeSet, R.styleable.ScalingFrameLayout, 0, 0).apply {
            // The XML attribute overrides the 328dp default. Any other value keeps that default.
            designWidth = getDimension(R.styleable.ScalingFrameLayout_scaleDesignWidth, designWidth)
            recycle()
        }
    }
     // onLayout 阶段应用缩放
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        if (!scalingEnabled) {
            super.onLayout(changed, left, top, right, bottom)
            return
        }
        //数学计算居中位置
        for (i in 0 until childCount) {
            getChildAt(i).apply {
                if (visibility != GONE) {
                    // Children are centred at their unscaled design width. The default pivot is
                    // the view centre, so scaling about it stretches the child across the
                    // container.
                    val leftPadding = (this@ScalingFrameLayout.width - designWidth.toInt()) / 2
                    val topPadding = (this@ScalingFrameLayout.height - measuredHeight) / 2
                    layout(leftPadding, topPadding, leftPadding + designWidth.toInt(), topPadding + measuredHeight)
                    //缩放子视图
                    scaleX = scale
                    scaleY = scale
                }
            }
        }
    }
   //  onMeasure 阶段计算缩放比例
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (!scalingEnabled) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }
        //获取容器实际宽度
        val containerWidth = MeasureSpec.getSize(widthMeasureSpec)
        //计算缩放比例（容器宽度 / 设计宽度）
        scale = containerWidth / designWidth

        // 按设计宽度测量子视图
        // The children are measured unscaled, so the height they may take is the container's
        // divided by the scale: a card face given its card's height is laid out at its full design
        // height, neither cut nor shorter than its card.
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val childHeightSpec = if (heightMode == MeasureSpec.UNSPECIFIED || scale <= 0f) heightMeasureSpec
            else MeasureSpec.makeMeasureSpec(ceil(MeasureSpec.getSize(heightMeasureSpec) / scale).toInt(), heightMode)
        super.onMeasure(MeasureSpec.makeMeasureSpec(designWidth.toInt(), MeasureSpec.EXACTLY), childHeightSpec)
        //按缩放比例调整最终尺寸（核心逻辑：动态设置容器自身尺寸）
        // Height follows the scaled child height. Width is taken from the spec, not from the
        // children.
        val newHeight = (measuredHeight * scale).toInt()
        setMeasuredDimension(containerWidth, newHeight)
    }
}
