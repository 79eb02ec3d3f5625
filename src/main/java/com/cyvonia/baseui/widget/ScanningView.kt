/*
 * Draws a tilted translucent gradient band that sweeps across the view in an endless loop. Each
 * size change rebuilds the animator for the new width. Its update listener builds a fresh shader
 * from the colors and invalidates, and onDraw paints only while the animator runs, clipped to
 * customClipPath or to a rounded rectangle. startAnimation does nothing before the first size
 * change, and detaching pauses a running sweep until the view is attached again.
 */
package com.cyvonia.baseui.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.animation.PathInterpolator

class ScanningView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : View(context, attrs, defStyleAttr, defStyleRes) {
    // Region: Properties
    var animationDuration: Long = DEFAULT_ANIMATION_DURATION

    var customClipPath: Path? = null

    var endColor: Int
        get() = colors[3]
        set(value) {colors[3] = value}
    /**
     * Setting midColor fills both middle stops, so the band stays at full strength between
     * positions 0.4 and 0.5.
     */
    var midColor: Int
        get() = colors[1]
        set(value) {
            colors[1] = value
            colors[2] = value
        }
    var radius: Int = 0

    var slope: Float = 0.45f

    var startColor: Int
        get() = colors[0]
        set(value) {colors[0] = value}
    // # endregion

    // Region: Constants
    companion object {
        const val DEFAULT_ANIMATION_DURATION = 1200L
    }
    // # endregion


    // Region: Private Fields
    private var animator: ValueAnimator? = null
    private var resumeOnAttach = false
    /**
     * The colors are read on every frame, so changes show up on the next update.
     */
    private var colors = intArrayOf(0x00FFFFFF, 0x55FFFFFF, 0x55FFFFFF, 0x00FFFFFF)
    private var positions = floatArrayOf(0.0f, 0.4f, 0.5f, 1.0f)
    private val clipPathBuffer = Path()
    private val bounds = RectF()
    private val paint = Paint()
    private var interpolator = PathInterpolator(0.33f, 0f, 0.67f, 1f)
    // # endregion

    // Region: Initialization
    init {
        // 禁止强制暗色模式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Turned off so force-dark does not alter the translucent white band.
            isForceDarkAllowed = false
        }
    }
    // # endregion

    // Region: Animation Control
    private fun createAnimator(width: Int, height: Int) {

        // The band is a third of the width. The sweep starts and ends two band-widths off screen:
        // width 300 animates from -200 to 500.
        val progressBarWidth = width / 3
        // Sampled before the old animator is cancelled, so a resize keeps a running sweep going.
        val wasRunning = isAnimating()
        animator?.apply {
            cancel()
            end()
        }
        animator = ValueAnimator.ofFloat(-progressBarWidth * 2f, width + progressBarWidth * 2f).apply {
            interpolator = this@ScanningView.interpolator
            // duration and the interpolator are copied only here, so changes apply at the next
            // size change.
            duration = animationDuration
            repeatCount = ValueAnimator.INFINITE
            addUpdateListener { updateShader(progressBarWidth, it)}
            if (wasRunning) start()
        }
    }

    private fun updateShader(w: Int, anim: ValueAnimator) {
        val animatedValue = anim.animatedValue as Float
        // The gradient runs from (v, slope·v) to (v+w, slope·(v+w)), which tilts the band; slope
        // 0.45 at v=100 gives (100,45) to (200,90).
        paint.shader = LinearGradient(
            animatedValue, slope * animatedValue,
            animatedValue + w, slope * (animatedValue + w),
            colors, positions, Shader.TileMode.CLAMP
        )
        invalidate()
    }

    fun stopAnimation() {
        // Clearing this stops a later attach from restarting a sweep that was stopped while
        // detached.
        resumeOnAttach = false
        if (isAnimating()) {
            animator?.apply {
                // end() pushes a final frame whose invalidate redraws the view, and onDraw then
                // paints nothing because the animator is stopped.
                end()
                cancel()
            }
        }
    }

    fun isAnimating(): Boolean = animator?.isRunning == true

    fun startAnimation() {
        animator?.start()
    }
    // # endregion

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        animator?.let { anim ->
            if (anim.isRunning) {
                // The buffer is reused on every frame and reset so that earlier paths do not
                // accumulate.
                clipPathBuffer.reset()
                bounds.set(0f,0f, width.toFloat(), height.toFloat())
                customClipPath?.let { path ->
                    clipPathBuffer.addPath(path)
                } ?: run {
                    // Without a custom path, the view clips to its own bounds rounded by radius.
                    clipPathBuffer.addRoundRect(bounds, radius.toFloat(), radius.toFloat(), Path.Direction.CW)
                }
                canvas.clipPath(clipPathBuffer)
                canvas.drawRect(bounds, paint)
            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        createAnimator(w, h)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (resumeOnAttach) {
            resumeOnAttach = false
            animator?.start()
        }
    }

    override fun onDetachedFromWindow() {
        // Read before cancel(), which would otherwise make isAnimating return false.
        resumeOnAttach = isAnimating()
        animator?.cancel()
        super.onDetachedFromWindow()
    }
}
