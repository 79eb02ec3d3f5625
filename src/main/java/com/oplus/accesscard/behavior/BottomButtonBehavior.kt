/*
 * Shows or hides a bottom view as nested content scrolls vertically. onStartNestedScroll accepts
 * only vertical scrolls, so onNestedScroll runs only for them. It then sets the child's
 * translationY from the sign of dyConsumed.
 */
package com.oplus.accesscard.behavior

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat

/**
 * **Description:**
 *  底部按钮滚动行为
 *
 */
class BottomButtonBehavior
constructor(context: Context, attrs: AttributeSet) :
    CoordinatorLayout.Behavior<View>(context, attrs) {

    override fun onStartNestedScroll(coordinatorLayout: CoordinatorLayout, child: View, directTargetChild: View, target: View, axes: Int, type: Int): Boolean {
        // Horizontal or mixed axes return false, so this behavior gets no further callbacks for
        // that scroll.
        return axes == ViewCompat.SCROLL_AXIS_VERTICAL
    }

    override fun onNestedScroll(coordinatorLayout: CoordinatorLayout, child: View, target: View, dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int, type: Int) {
        // A dyConsumed of zero leaves the position as it is, and each change jumps at once without
        // animation.
        if (dyConsumed > 0) {

            // CoordinatorLayout纵向向上滑动，子view向下移动
            child.translationY = 0f
        } else if (dyConsumed < 0) {

            // CoordinatorLayout纵向向下滑动，子view向上移动
            child.translationY = -(child.height.toFloat())
        }
    }

}
