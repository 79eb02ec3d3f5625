/*
 * Draws a translucent mask over the whole view with a rounded-rectangle hole cut through it, and
 * slides a scan bitmap through the hole in an endless loop. The constructor sets dp defaults and
 * then lets XML attributes override them, and onMeasure shrinks the hole to fit the measured size.
 * Attaching decodes the bitmap and starts the animator. Each animator update moves the bitmap
 * along one axis and invalidates, and onDraw centres the bitmap on the other axis and clips it to
 * the hole. getRect reports the hole shifted by the view's x and y and clamped to the screen.
 */
package com.cyvonia.home.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View

import com.cyvonia.home.R

import app.util6.DisplayUtil

class ScanView : View {
    private var bitmapX = 0f
    private var bitmapY = 0f
    private var bitmapWidth = 0f
    private var bitmapHeight = 0f
    private var bitmap: Bitmap? = null
    private var maskColor = Color.parseColor("#80000000")
    private var rectWidth: Float
    private var rectHeight: Float
    private var rectRadius: Float
    private val clearPaint: Paint
    private val maskPaint: Paint
    private var scanBitmapResId = -1
    private val bitmapPaint = Paint()
    private var isHorizontal = true
    private val animator: ValueAnimator
    private var offsetX = 0f
    private var offsetY = 0f

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        rectWidth = DisplayUtil.dpToPx(context, 328f).toFloat()
        rectHeight = DisplayUtil.dpToPx(context, 192f).toFloat()
        rectRadius = DisplayUtil.dpToPx(context, 16f).toFloat()
        clearPaint = Paint().apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR) }
        maskPaint = Paint().apply { color = maskColor }

        animator = ValueAnimator.ofFloat(0f, 1f)
        animator.duration = 3000
        animator.repeatMode = ValueAnimator.RESTART
        animator.repeatCount = ValueAnimator.INFINITE
        animator.addUpdateListener { updateScanPosition(it) }
        // A software layer makes the CLEAR paint erase this view's own pixels to transparent, so
        // the hole shows what lies beneath instead of black.
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        // When attrs is null or an attribute is absent, each getter returns the dp or field
        // default passed to it, so the earlier values stay in force.
        val typedArray = context.obtainStyledAttributes(
            attrs, R.styleable.ScanView, 0,
            0
        )
        maskColor = typedArray.getColor(R.styleable.ScanView_maskColor, maskColor)
        // maskPaint was built with the initial colour before the attributes were read, so it must
        // be updated here to pick up a custom maskColor.
        maskPaint.color = maskColor
        rectWidth = typedArray.getDimension(R.styleable.ScanView_rectWidth, rectWidth)
        rectHeight = typedArray.getDimension(R.styleable.ScanView_rectHeight, rectHeight)
        rectRadius = typedArray.getDimension(R.styleable.ScanView_rectRadius, rectRadius)
        offsetX =
            typedArray.getDimension(R.styleable.ScanView_rectOffsetX, offsetX)
        offsetY =
            typedArray.getDimension(R.styleable.ScanView_rectOffsetY, offsetY)
        scanBitmapResId =
            typedArray.getResourceId(R.styleable.ScanView_scanBitmap, scanBitmapResId)
        isHorizontal =
            typedArray.getBoolean(R.styleable.ScanView_isHorizontal, isHorizontal)
        typedArray.recycle()
    }

    private fun updateScanPosition(animation: ValueAnimator) {
        val value = animation.animatedValue as Float
        if (isHorizontal) {
            // The bitmap's left edge sweeps from the window's left edge (value 0) to its right
            // edge (value 1). For example, with no offset, width 1080 and rectWidth 984 give 48
            // at 0 and 540 at 0.5.
            bitmapX = (width - rectWidth) / 2 + offsetX + rectWidth * value
        } else {
            // The bitmap's top edge sweeps from the hole's top to its bottom; for example, height
            // 600, rectHeight 192 and no offset give 204 at 0, 300 at 0.5 and 396 at 1.
            bitmapY = (height - rectHeight) / 2 + offsetY + rectHeight * value
        }
        // 触发重绘
        invalidate()
    }

    /**
     * Returns the hole in the parent's coordinates by adding the view's x and y; for example,
     * width 1080, rectWidth 984, x 0 and no offset give left 48 and right 1032, then left and top
     * are raised to 0 and right and bottom are capped at the real screen size.
     */
    fun getRect(): Rect {
        var left = (width - rectWidth) / 2 + offsetX + this.x
        var top = (height - rectHeight) / 2 + offsetY + this.y
        var right = left + rectWidth
        var bottom = top + rectHeight
        if (left < 0) left = 0f
        if (top < 0) top = 0f
        val realScreenWidth = DisplayUtil.getRealScreenWidth(context)
        val realScreenHeight = DisplayUtil.getRealScreenHeight(context)
        if (right > realScreenWidth) right = realScreenWidth.toFloat()
        if (bottom > realScreenHeight) bottom = realScreenHeight.toFloat()
        return Rect(left.toInt(), top.toInt(), right.toInt(), bottom.toInt())
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Without a scanBitmap attribute, bitmap stays null and the animator never starts, so only
        // the mask and the hole are drawn.
        if (scanBitmapResId != -1) {
            bitmap = BitmapFactory.decodeResource(resources, scanBitmapResId)
        }
        bitmap?.let {
            bitmapWidth = it.width.toFloat()
            bitmapHeight = it.height.toFloat()
            animator.start()
        }
    }

    /**
     * The bitmap is recycled and the animator is cancelled only when a bitmap exists; a later
     * attach decodes the resource again.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        bitmap?.let {
            it.recycle()
            animator.cancel()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val viewWidth = width.toFloat()
        val viewHeight = height.toFloat()

        // 绘制半透明遮罩
        canvas.drawRect(0f, 0f, viewWidth, viewHeight, maskPaint)

        // 计算透明矩形位置
        val centerX = viewWidth / 2 + offsetX
        val centerY = viewHeight / 2 + offsetY

        // 绘制透明矩形区域，通过 PorterDuff.Mode.CLEAR 实现镂空效果
        canvas.drawRoundRect(
            centerX - rectWidth / 2,
            centerY - rectHeight / 2,
            centerX + rectWidth / 2,
            centerY + rectHeight / 2,
            rectRadius, rectRadius, clearPaint
        )
        // 设置裁剪区域
        canvas.clipRect(
            centerX - rectWidth / 2,
            centerY - rectHeight / 2,
            centerX + rectWidth / 2,
            centerY + rectHeight / 2
        )
        // 绘制动画部分
        bitmap?.let {
            // The axis the animator does not drive is recentred on the hole each frame, so the
            // bitmap stays centred across the sweep.
            if (isHorizontal) {
                bitmapY = centerY - bitmapHeight / 2
            } else {
                bitmapX = centerX - bitmapWidth / 2
            }
            canvas.drawBitmap(it, bitmapX, bitmapY, bitmapPaint)
        }
    }

    /**
     * This keeps the hole's aspect ratio while fitting it inside the view; for example, a 984 by
     * 576 hole in an 800-wide view becomes 800 by about 468, and the height check runs afterwards
     * on those scaled values.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = measuredWidth.toFloat()
        val height = measuredHeight.toFloat()
        // The positive-size checks stop a zero measurement taken before layout from collapsing the
        // hole.
        if (width > 0 && rectWidth > width) {
            rectHeight = rectHeight / rectWidth * width
            rectWidth = width
        }
        if (height > 0 && rectHeight > height) {
            rectWidth = rectWidth / rectHeight * height
            rectHeight = height
        }
    }
}
