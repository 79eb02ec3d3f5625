/*
 * A FrameLayout that intercepts every touch event, so its children do not receive touches and this
 * layout's own onTouchEvent handles them.
 */
package com.cyvonia.home.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

class InterceptingFrameLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
)
    : FrameLayout(context, attrs, defStyleAttr, defStyleRes){

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return true
    }
}
