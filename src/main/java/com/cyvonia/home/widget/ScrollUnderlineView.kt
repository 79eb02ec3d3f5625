package com.cyvonia.home.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import app.util6.DisplayUtil
import com.cyvonia.home.R

/**
 * Divider under the toolbar: drawn at [underlinePosition] only while the view named by
 * `layout_scrollableView` (a sibling in the same parent) is scrolled away from its top.
 */
class ScrollUnderlineView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var scrollableViewId = NO_ID
    private var underlinePosition = 0
    private var scrollableView: View? = null
    private var underlineShown = false
    private val paint = Paint().apply {
        color = context.getColor(com.support.appcompat.R.color.coui_color_divider)
        strokeWidth = DisplayUtil.dpToPx(context, 0.33f).coerceAtLeast(1).toFloat()
    }

    private val scrollListener = ViewTreeObserverScroll()

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.ScrollUnderlineView)
        scrollableViewId = a.getResourceId(R.styleable.ScrollUnderlineView_layout_scrollableView, NO_ID)
        underlinePosition = a.getDimensionPixelSize(R.styleable.ScrollUnderlineView_underline_position, 0)
        a.recycle()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val target = (parent as? ViewGroup)?.findViewById<View>(scrollableViewId)
        scrollableView = target
        viewTreeObserver.addOnScrollChangedListener(scrollListener)
        updateUnderline()
    }

    override fun onDetachedFromWindow() {
        viewTreeObserver.removeOnScrollChangedListener(scrollListener)
        scrollableView = null
        super.onDetachedFromWindow()
    }

    /** Re-reads the scroll state of the watched view; shows the line once it can scroll up. */
    private fun updateUnderline() {
        val shown = scrollableView?.canScrollVertically(-1) == true
        if (shown != underlineShown) {
            underlineShown = shown
            invalidate()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (underlineShown) {
            val y = underlinePosition.toFloat()
            canvas.drawLine(0f, y, width.toFloat(), y, paint)
        }
    }

    private inner class ViewTreeObserverScroll : android.view.ViewTreeObserver.OnScrollChangedListener {
        override fun onScrollChanged() {
            updateUnderline()
        }
    }
}
