/*
 * Image view that measures itself as a square and, when cornerRadius is positive, clips the drawn
 * image to a rounded rectangle. onDraw rebuilds that rectangle each frame from the image matrix's
 * scale and translation plus padding, limited to the padded content area. getActualImageRect and
 * getImageOffsetInRoot report where the drawable is rendered, the latter as the image's bottom
 * edge in another view's coordinates.
 */
package com.cyvonia.mlkit.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView

/** 正方形Imageview，支持圆角 */
class SquareImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    /**
     * Setting it redraws the view; zero or a negative value turns clipping off in onDraw.
     */
    var cornerRadius: Float = 0f
        set(value) {
            field = value
            invalidate()
        }

    private val clipPath = Path()
    private val imageRect = RectF()
    private val matrixValues = FloatArray(9)

    private fun updateImageRect() {
        val d = drawable ?: return
        val intrinsicWidth = d.intrinsicWidth.toFloat()
        val intrinsicHeight = d.intrinsicHeight.toFloat()

        // Drawables without a positive intrinsic size return here without touching imageRect.
        if (intrinsicWidth <= 0f || intrinsicHeight <= 0f) return


        // 从矩阵获取真实的缩放值和平移值
        imageMatrix.getValues(matrixValues)
        val scaleX = matrixValues[Matrix.MSCALE_X]
        val scaleY = matrixValues[Matrix.MSCALE_Y]
        val transX = matrixValues[Matrix.MTRANS_X]
        val transY = matrixValues[Matrix.MTRANS_Y]

        // 创建真实的图片边界矩形
        imageRect.set(
            transX,  // 左边
            transY,  // 上边
            transX + intrinsicWidth * scaleX,  // 右边
            transY + intrinsicHeight * scaleY  // 下边
        )
        // Padding is added because the image is drawn inside it: a 100x50 drawable at scale 2 with
        // translation (0, 50) and padding 10 gives (10, 60, 210, 160).
        imageRect.offset(paddingLeft.toFloat(), paddingTop.toFloat())

        // 限制在ImageView内部
        val contentRect = RectF(
            paddingLeft.toFloat(),
            paddingTop.toFloat(),
            (width - paddingRight).toFloat(),
            (height - paddingBottom).toFloat()
        )

        // 确保绘制的矩形不超过ImageView的边界
        imageRect.intersect(contentRect)
    }


    /**
     * 获取图片实际渲染的底部边界在 rootView 中的位置
     * 原理：
     * 1. imageMatrix 映射：把图片上的任意一个像素坐标（比如 (0, 图片高度)），通过矩阵计算，转换成它在控件内部的坐标
     * 2. 内部坐标转窗口坐标：通过 getLocationInWindow 获取控件左上角在窗口的位置，再获取 rootView 左上角在窗口的位置，两者相减就能把控件内部坐标转换成 rootView 坐标系下的绝对位置。
     */
    internal fun getImageOffsetInRoot(rootView: View): Float {
        // 1. 拿到图片在控件中的实际渲染矩形
        val actualImageRect = getActualImageRect() ?: return 0f
        // Example: this view at window y 300, root at y 100, paddingTop 10 and image bottom 400
        // give 610.
        val imageLocation = IntArray(2)
        val rootLocation = IntArray(2)

        // 2. 自己在窗口里的位置
        getLocationInWindow(imageLocation)
        // 3. rootView 在窗口里的位置（只用到 Y 坐标）
        rootView.getLocationInWindow(rootLocation)

        // 4. 两者 Y 坐标相减，再加上图片底部，即为图片底部在 rootView 中的 Y 坐标
        return imageLocation[1] - rootLocation[1] + paddingTop + actualImageRect.bottom
    }

    /**
     * 获取 ImageView 中图片实际渲染的矩形区域
     */
    fun getActualImageRect(): RectF? {
        val d = drawable ?: return null

        // The mapped rect excludes padding, which callers add themselves, as getImageOffsetInRoot
        // does with paddingTop.
        val rect = RectF(0f, 0f, d.intrinsicWidth.toFloat(), d.intrinsicHeight.toFloat())
        imageMatrix.mapRect(rect) // 把矩形按 matrix 映射到 ImageView 中
        return rect
    }


    override fun onDraw(canvas: Canvas) {
        // Without a drawable or a positive radius the image is drawn unclipped.
        if (drawable == null || cornerRadius <= 0f) {
            super.onDraw(canvas)
            return
        }
        // 更新图片边界
        updateImageRect()
        // Clipping to an empty rect would hide everything, so the image is drawn unclipped
        // instead.
        if (imageRect.isEmpty) {
            super.onDraw(canvas)
            return
        }

        // 重置clipPath
        clipPath.reset()

        // 四个角均按 cornerRadius 做圆角剪切
        clipPath.addRoundRect(
            imageRect, cornerRadius, cornerRadius, Path.Direction.CW
        )

        // 保存画布状态
        canvas.save()
        // 应用裁剪
        canvas.clipPath(clipPath)
        // 绘制图片
        super.onDraw(canvas)
        // 恢复画布状态
        canvas.restore()
    }

    /**
     * Same rule as SquareFrameLayout: the smaller measured side becomes both width and height.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // 获取测量后的宽高
        val measuredWidth = measuredWidth
        val measuredHeight = measuredHeight
        // 取较小的值作为边长，保证是正方形
        val size = measuredWidth.coerceAtMost(measuredHeight)
        // 设置测量尺寸为正方形
        setMeasuredDimension(size, size)
    }
}
