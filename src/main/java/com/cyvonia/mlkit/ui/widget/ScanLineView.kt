/*
 * Draws a bitmap as a scan line that sweeps repeatedly across a target rectangle, or across the
 * whole view when no rectangle is set. startScan stores a ScanConfig, decodes the bitmap and
 * starts an endless ValueAnimator from 0 to 1. Each tick maps that fraction to a position along
 * the scan axis and invalidates; onDraw then centres the bitmap on the other axis and draws it.
 * Attaching to a window restarts the scan with the last stored config, and detaching or release
 * cancels the animator and recycles the bitmap.
 */
package com.cyvonia.mlkit.ui.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.annotation.DrawableRes

/**
 * 扫描线效果
 * 使用位图作为扫描线，在目标区域（或整个 View）内循环移动
 */
class ScanLineView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {


    /** 扫描参数配置：资源、方向、时长、目标矩形 */
    private var config = ScanConfig()




    /**
     * A resBitmap of -1 means no bitmap, so startScan animates nothing; targetRect is in this
     * view's coordinates, which toScreenRect can produce from a screen rectangle.
     */
    data class ScanConfig(
        @DrawableRes val resBitmap: Int = -1,
        val isHorizontal: Boolean = false,
        val isReverseMode: Boolean = false,
        val targetRect: RectF? = null,
        val duration: Long = 3000L
    ) {
        class Builder {
            @DrawableRes
            private var resId = -1
            private var horizontal = false
            private var reverseMode = false
            private var targetRect: RectF? = null
            private var duration = 3000L

            fun build(): ScanConfig = ScanConfig(resId, horizontal, reverseMode, targetRect, duration)
            fun setDuration(duration: Long) = apply { this.duration = duration }
            fun setHorizontal(isHorizontal: Boolean) = apply { this.horizontal = isHorizontal }
            fun setReverseMode(isReverseMode: Boolean) = apply { this.reverseMode = isReverseMode }
            fun setResId(@DrawableRes resId: Int) = apply { this.resId = resId }
            fun setTargetRect(rect: RectF?) = apply { this.targetRect = rect }
        }
    }

    private var scanBitmap: Bitmap? = null
    private val paint = Paint()
    private var bitmapWidth = 0f
    private var bitmapHeight = 0f
    /**
     * Top-left corner for drawBitmap: the animator sets the coordinate along the scan axis and
     * onDraw sets the other one.
     */
    private var offsetY = 0f
    private var offsetX = 0f

    private var animator: ValueAnimator? = null

    init {
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    /** 动画更新监听 */
    private fun updateScanPosition(animator: ValueAnimator) {
        // For a vertical scan with a target rect top of 100 and height 400, fraction 0.5 puts the
        // bitmap's top edge at offsetY 300.
        val fraction = animator.animatedValue as Float
        val tag = config.targetRect
        if (tag != null) {
            if (config.isHorizontal) {
                offsetX = tag.left + tag.width() * fraction
            } else {
                offsetY = tag.top + tag.height() * fraction
            }
        } else {
            if (config.isHorizontal) {
                offsetX = width * fraction
            } else {
                offsetY = height * fraction
            }
        }
        invalidate()
    }

    private fun createAnimator(): ValueAnimator {
        return ValueAnimator.ofFloat(0f, 1f).apply {
            duration = config.duration
            repeatMode =
                if (config.isReverseMode) ValueAnimator.REVERSE else ValueAnimator.RESTART
            repeatCount = ValueAnimator.INFINITE
            addUpdateListener { updateScanPosition(it) }
        }
    }

    /** 取消动画 */
    private fun cancelAnimator() {
        // Listeners are removed first so the cancelled animator can no longer move the line or
        // invalidate.
        animator?.removeAllUpdateListeners()
        animator?.cancel()
        animator = null
    }

    /** 将屏幕坐标系下的矩形映射到 View 坐标系 */
    fun toScreenRect(screenRect: RectF): RectF {
        // Subtracts this view's on-screen origin: with the view at screen (0, 200), a rect top of
        // 500 becomes 300 in view coordinates.
        val locations = IntArray(2)
        getLocationOnScreen(locations)
        val dx = locations[0].toFloat()
        val dy = locations[1].toFloat()
        return RectF(
            screenRect.left - dx,
            screenRect.top - dy,
            screenRect.right - dx,
            screenRect.bottom - dy
        )
    }


    /************************ 对外接口 ************************/


    fun startScan(scanConfig: ScanConfig, afterStartedCall: (() -> Unit)? = null) {
        // Config is stored before any check, so onDraw and a later reattach use it even when no
        // bitmap is decoded.
        this.config = scanConfig

        cancelAnimator()
        scanBitmap?.let { if (!it.isRecycled) it.recycle() }
        scanBitmap = null
        if (scanConfig.resBitmap != -1) {
            scanBitmap = BitmapFactory.decodeResource(resources, scanConfig.resBitmap)
        }
        // Animation and callback happen only when a bitmap was decoded; with resBitmap -1 or a
        // null decode both are skipped.
        scanBitmap?.let {
            bitmapWidth = it.width.toFloat()
            bitmapHeight = it.height.toFloat()

            animator = createAnimator()
            animator?.start()
            afterStartedCall?.invoke()
        }
    }

    @Deprecated("ScanConfig")
    fun startScanWithRes(resBitmap: Int, afterStartedCall: (() -> Unit)? = null) {
        // Only the resource is set, so direction, reverse mode, target rect and duration take
        // their defaults.
        this.config = ScanConfig.Builder().setResId(resBitmap).build()
        this.startScan(config, afterStartedCall)
    }

    fun release() {
        cancelAnimator()
        scanBitmap?.let { if (!it.isRecycled) it.recycle() }
        scanBitmap = null
        invalidate()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The default config has no resource, so nothing runs here until startScan has been given
        // one.
        startScan(config)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        release()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val centerX: Float
        val centerY: Float
        val rect = config.targetRect
        if (rect != null) {
            centerX = rect.centerX()
            centerY = rect.centerY()
        } else {
            centerX = width / 2f
            centerY = height / 2f
        }
        scanBitmap?.let {
            if (config.isHorizontal) {
                // Centres the bitmap across the scan axis: a vertical scan in a 1080-wide view
                // with an 800-wide bitmap gives offsetX 540 - 400 = 140.
                offsetY = centerY - bitmapHeight / 2
            } else {
                offsetX = centerX - bitmapWidth / 2
            }
            canvas.drawBitmap(it, offsetX, offsetY, paint)
        }
    }
}
