/*
 * Wraps content in a FrameLayout and lays a full-size ScanningView over it, keeping that view
 * above the other children. Every time the layout's bounds change, it clips the scan band to the
 * first real child's rectangle, rounded when the child has a corner radius. setScanning only
 * toggles visibility and always stops the animation, so showing a scan takes setScanning(true)
 * followed by startScanning(). The color, slope, radius and duration properties are stored on the
 * ScanningView.
 */
package com.cyvonia.baseui.widget

import android.content.Context
import android.graphics.Outline
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

class ScanningLayout: FrameLayout {
    private val scanningView: ScanningView

    /**
     * The animation is stopped even when start is true; startScanning must be called afterwards.
     */
    fun setScanning(start: Boolean = false) {
        scanningView.stopAnimation()
        visibility = if (start) VISIBLE else GONE
    }

    /**
     * Returns true only when the layout is visible and the animator is running.
     */
    fun isScanning(): Boolean = visibility == VISIBLE && scanningView.isAnimating()

    fun startScanning() = scanningView.startAnimation()

    /**
     * Prefers the outline radius, which is readable only once the view has a size.
     */
    private fun cornerRadiusOf(view: View): Float {
        if (view.width > 0 && view.height > 0) {
            // 1. 优先尝试从 outlineProvider 获取
            view.outlineProvider?.let { p ->
                Outline().also { outline ->
                    p.getOutline(view, outline)
                    // A negative radius (none set, or a path outline) falls through to the
                    // background; a radius of 0 is returned as is.
                    if (outline.radius >= 0) return outline.radius
                }
            }
        }

        // 2. 回退到背景获取
        val background = view.background
        if (background is GradientDrawable) {
            // For per-corner radii, the first value (top-left x) is used if it is positive. For
            // example, radii [12,12,0,0,…] give 12.
            background.cornerRadii?.let { cornerRadii ->
                val first = cornerRadii.firstOrNull()
                if (first != null && first > 0){
                    return first
                }
            }
            return background.cornerRadius
        }
        return 0f
    }

    private fun updateClipPath() {
        // Index 0 holds the first inflated child because scanningView was moved to the end. With
        // no other children it is scanningView itself, so no clip is set.
        val child = getChildAt(0)
        if (child == null || child == scanningView) {
            scanningView.customClipPath = null
            return
        }
        // The child's bounds are relative to this layout, which is the same space as the full-size
        // scanningView.
        val left = child.left.toFloat()
        val top = child.top.toFloat()
        val right = child.right.toFloat()
        val bottom = child.bottom.toFloat()
        val childRect = RectF(left, top, right, bottom)
        val radius = cornerRadiusOf(child)
        scanningView.customClipPath = Path().apply {
            if (radius > 0f) {
                addRoundRect(childRect, radius, radius, Path.Direction.CW)
            } else {
                addRect(childRect, Path.Direction.CW)
            }
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // The clip is rebuilt only when the bounds change, and it overwrites any path set through
        // clipPath.
        if (changed) updateClipPath()
    }

    var animationDuration: Long
        get() = scanningView.animationDuration
        set(value) {scanningView.animationDuration = value}

    var clipPath: Path?
        get() = scanningView.customClipPath
        set(value) { scanningView.customClipPath = value }

    var endColor: Int
        get() = scanningView.endColor
        set(value) { scanningView.endColor = value }

    var midColor: Int
        get() = scanningView.midColor
        set(value) {scanningView.midColor = value}

    var radius: Int
        get() = scanningView.radius
        set(value) {scanningView.radius = value}

    var slope: Float
        get() = scanningView.slope
        set(value) {scanningView.slope = value}

    var startColor: Int
        get() = scanningView.startColor
        set(value) { scanningView.startColor = value }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): super(context, attrs, defStyleAttr) {
        scanningView = ScanningView(context)
        scanningView.layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        addView(scanningView)
        // Kept on top so children added later are drawn beneath it.
        scanningView.bringToFront()

    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // XML children are added after the constructor, so scanningView is brought back to the
        // front.
        scanningView.bringToFront()
    }

}
