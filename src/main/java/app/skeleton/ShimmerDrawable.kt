/*
 * Draws a skeleton placeholder: a rounded rectangle in a flat color, overlaid with a slanted
 * three-color gradient band that sweeps across it. A ValueAnimator loops from 0 to 1 every 1200
 * ms. On each frame, onAnimationUpdate turns that value into offsetX and invalidates the drawable,
 * and draw rebuilds the gradient at that offset. The animation runs only between start and stop;
 * the drawable does not start itself.
 */
package app.skeleton

import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Shader
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.view.animation.PathInterpolator
import androidx.annotation.ColorInt
import kotlin.ReplaceWith

class ShimmerDrawable(
    @ColorInt
    private val skeletonColor: Int,
    private val shimmerColors: IntArray,
    private var cornerRadius: Float = 0f
) : Drawable(), ValueAnimator.AnimatorUpdateListener, Animatable {

    private val skeletonPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = skeletonColor
    }
    private val shimmerPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
    }
    private val gradientPositions: FloatArray = floatArrayOf(0f, .5f, 1f)
    private val shimmerWidthRatio: Float = .45f
    private var offsetX: Float = 0f
    private val animator = ValueAnimator.ofFloat(0f, 1f).apply {
        interpolator = PathInterpolator(.33f, 0f, .67f, 1f)
        duration = 1200
        repeatCount = ValueAnimator.INFINITE
        addUpdateListener(this@ShimmerDrawable)
    }

    init {
        // Three colors are required to match the three gradient stops; any other count throws
        // IllegalArgumentException. Bounds are still empty at this point, so updateOffset returns
        // without changing anything.
        require(shimmerColors.size == 3) { "shimmerColors.size(${shimmerColors.size}) is not 3" }
        updateOffset(0f)
    }

    private fun updateOffset(animatedValue: Float) {
        val bounds = bounds.width()
        // With zero width, offsetX keeps its last value.
        if (bounds == 0) return

        val gradientWidth = bounds / 3
        // The band travels from two band-widths left of the drawable to two band-widths past its
        // right edge. For example, with width 300 the band is 100 wide, and offsetX runs from -200
        // at value 0 to -200 + 700 = 500 at value 1.
        offsetX = -gradientWidth * 2 + animatedValue * (bounds + gradientWidth * 4)
    }

    override fun draw(canvas: Canvas) {
        // 底面
        canvas.drawRoundRect(
            bounds.left.toFloat(),
            bounds.top.toFloat(),
            bounds.right.toFloat(),
            bounds.bottom.toFloat(),
            cornerRadius,
            cornerRadius,
            skeletonPaint
        )
        // 流动面
        val width = bounds.width() / 3f
        // A new shader is built on every frame. It runs from (offsetX, 0.45*offsetX) to
        // (offsetX+width, 0.45*(offsetX+width)), which gives a slanted band one third as wide as
        // the bounds. CLAMP extends the first and last colors across the rest of the rectangle.
        shimmerPaint.shader = LinearGradient(
            offsetX,
            shimmerWidthRatio * offsetX,
            offsetX + width,
            shimmerWidthRatio * (width + offsetX),
            shimmerColors,
            gradientPositions,
            Shader.TileMode.CLAMP
        )
        // The same rounded rectangle is drawn again with the gradient, so the shimmer layer covers
        // the base layer.
        canvas.drawRoundRect(
            bounds.left.toFloat(),
            bounds.top.toFloat(),
            bounds.right.toFloat(),
            bounds.bottom.toFloat(),
            cornerRadius,
            cornerRadius,
            shimmerPaint
        )
    }

    /**
     * The same alpha is applied to both layers, so they fade together.
     */
    override fun setAlpha(alpha: Int) {
        skeletonPaint.alpha = alpha
        shimmerPaint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        skeletonPaint.colorFilter = colorFilter
        shimmerPaint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java", ReplaceWith("PixelFormat.TRANSLUCENT", "android.graphics.PixelFormat"))
    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    // Animatable 接口
    override fun isRunning(): Boolean {
        return animator.isRunning
    }

    // Animatable 接口
    override fun start() {
        // The guard keeps a second start call from restarting the loop from zero.
        if (!isRunning) {
            animator.start()
        }
    }

    // Animatable 接口
    override fun stop() {
        if (isRunning) {
            // cancel stops at the current frame, so offsetX keeps its last value until start is
            // called again.
            animator.cancel()
        }
    }

    override fun onAnimationUpdate(animation: ValueAnimator) {
        updateOffset(animation.animatedValue as Float)
        // Requests a redraw, and draw then picks up the new offsetX.
        invalidateSelf()
    }
}
