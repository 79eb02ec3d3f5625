/*
 * Blocks touch input to a ConstraintLayout and its children on demand. A flag set through
 * setInterceptingTouchEvents makes both touch hooks claim every event, and when the flag is false
 * both defer to ConstraintLayout.
 */
package com.cyvonia.baseui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.constraintlayout.widget.ConstraintLayout
import touch.TouchInterceptor

/**
 * A [ConstraintLayout] that can intercept touch events.
 */
class InterceptableConstraintLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), TouchInterceptor {
    private var interceptingTouchEvents = false

    override fun isInterceptingTouchEvents(): Boolean = interceptingTouchEvents

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Returning true here takes the gesture away from the children and sends it to this
        // layout's onTouchEvent, which then consumes it too.
        return isInterceptingTouchEvents() || super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return isInterceptingTouchEvents() || super.onTouchEvent(event)
    }

    override fun setInterceptingTouchEvents(intercept: Boolean) {
        interceptingTouchEvents = intercept
    }
}
