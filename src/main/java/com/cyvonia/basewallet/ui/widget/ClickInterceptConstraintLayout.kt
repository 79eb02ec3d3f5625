/*
 * Holds back taps on clickable descendants until a chain of asynchronous interceptors approves
 * them, then replays the tap. While any registered interceptor reports shouldIntercept(),
 * dispatchTouchEvent swallows the gesture from ACTION_DOWN, tracks drift and duration, and hands a
 * qualifying ACTION_UP to onTapUp. onTapUp runs the active interceptors through runInterceptors,
 * and each interceptor's callback advances the chain; meanwhile interceptPending makes every
 * incoming event be consumed. The result is posted to the main thread, and if it is allowed,
 * replayTap sends a synthetic down/up pair through the superclass with replayingTap set, so this
 * logic is bypassed.
 */
package com.cyvonia.basewallet.ui.widget

import com.oplus.accesscard.nfc_card.widget.ClickInterceptor
import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import kotlin.math.abs

class ClickInterceptConstraintLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Keyed by priority, so adding a second interceptor at an existing priority replaces the first
     * one.
     */
    private val interceptors = mutableMapOf<Int, ClickInterceptor>()

    /** Tap time-out: if touch is held longer than this, treat as long press and skip */
    private val tapTimeout = ViewConfiguration.getTapTimeout().toLong()
    /**
     * Distance in pixels a finger may drift on either axis, each axis checked separately, before
     * the gesture stops counting as a tap.
     */
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    /**
     * True from a recognized tap until the posted chain result runs; while set, every touch event
     * is consumed unseen by children, so an interceptor that never calls back leaves the layout
     * unresponsive until it is detached.
     */
    private var interceptPending = false
    private var replayingTap = false
    private var tracking = false
    /**
     * Clickable descendant found at ACTION_DOWN; it is cleared on cancel or excess drift, and a
     * null value at result time suppresses the replay.
     */
    private var pressedView: View? = null
    private var downX = 0f
    private var downY = 0f
    private var downTime = 0L

    fun addInterceptor(priority: Int, interceptor: ClickInterceptor) {
        interceptors[priority] = interceptor
    }

    fun addTopInterceptor(interceptor: ClickInterceptor) {
        // Int.MAX_VALUE sorts last in ascending order, so this interceptor runs after all others
        // and replaces any earlier one added through addTopInterceptor.
        addInterceptor(Int.MAX_VALUE, interceptor)
    }

    fun removeInterceptor(priority: Int) {
        interceptors.remove(priority)
    }

    private fun getRestrictedInterceptorsByPriority(): List<Pair<Int, ClickInterceptor>> {
        // Only interceptors reporting shouldIntercept() take part, run in ascending priority, e.g. 1,
        // then 5, then Int.MAX_VALUE.
        return interceptors.filter { it.value.shouldIntercept() }
            .entries
            .map { it.key to it.value }
            .sortedBy { it.first }
    }

    private fun runInterceptors(
        interceptors: List<Pair<Int, ClickInterceptor>>,
        index: Int,
        callback: (Boolean) -> Unit
    ) {
        // Running past the end means each interceptor approved; an empty list approves at once.
        if (index >= interceptors.size) {
            // All interceptors passed, allow
            callback(true)
            return
        }

        val (_, interceptor) = interceptors[index]
        // The recursion happens inside the callback, so the next interceptor starts only when the
        // previous one reports, whether synchronously or later.
        interceptor.intercept { allowed ->
            if (allowed) {
                // Continue to next interceptor
                runInterceptors(interceptors, index + 1, callback)
            } else {
                // Blocked, stop chain
                callback(false)
            }
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Skip interception handling when replaying tap
        if (replayingTap) {
            return super.dispatchTouchEvent(ev)
        }

        // If already waiting for interceptor result, intercept all events to avoid side effects
        if (interceptPending) {
            return true
        }

        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                // Only start tracking if there are active interceptors
                if (hasActiveInterceptors()) {
                    pressedView = findTargetAt(ev.x, ev.y)
                    if (pressedView != null) {
                        downX = ev.x
                        downY = ev.y
                        downTime = ev.eventTime
                        tracking = true
                        // Swallow ACTION_DOWN
                        return true
                    }
                }
                // Fallback: no interceptors or no view at this point
                return super.dispatchTouchEvent(ev)
            }

            MotionEvent.ACTION_MOVE -> {
                if (tracking) {
                    val dx = abs(ev.x - downX)
                    val dy = abs(ev.y - downY)
                    // Example: with touchSlop 16, a move from (100,100) to (110,120) gives dy 20
                    // and ends tracking; this event is still consumed, but later events fall
                    // through to the superclass.
                    if (dx > touchSlop || dy > touchSlop) {
                        // Moved too much, cancel tap detection
                        tracking = false
                        pressedView = null
                    }
                    // Swallow ACTION_MOVE
                    return true
                }
            }

            MotionEvent.ACTION_UP -> {
                if (tracking) {
                    tracking = false

                    val elapsed = ev.eventTime - downTime
                    val dx = abs(ev.x - downX)
                    val dy = abs(ev.y - downY)

                    // Example: a down at eventTime 1000 and an up at 1080 with 5 px of drift count
                    // as a tap whenever tapTimeout is at least 80.
                    if (elapsed <= tapTimeout && dx <= touchSlop && dy <= touchSlop) {
                        // It's a tap, run through interceptors
                        onTapUp(ev)
                        // Swallow ACTION_UP, will replay tap if allowed
                        return true
                    }

                    // Tap timeout exceeded (long press) or moved too much, discard the gesture
                    pressedView = null
                    return true
                }
            }

            MotionEvent.ACTION_CANCEL -> {
                if (tracking) {
                    tracking = false
                    pressedView = null
                    return true
                }
            }
        }

        // Untracked events, including an ACTION_DOWN with no active interceptor or no clickable
        // target, go to normal dispatch.
        return super.dispatchTouchEvent(ev)
    }

    private fun hasActiveInterceptors(): Boolean {
        return interceptors.values.any { it.shouldIntercept() }
    }

    private fun isPointInView(x: Float, y: Float, view: View): Boolean {
        return x >= view.left && x <= view.right && y >= view.top && y <= view.bottom
    }

    private fun findClickableChildAt(parent: ViewGroup, x: Float, y: Float): View? {
        // Walks children from the highest index down, so the child drawn on top is tested first,
        // and prefers the deepest clickable descendant over a clickable container.
        for (i in parent.childCount - 1 downTo 0) {
            val child = parent.getChildAt(i)
            if (child.visibility == View.VISIBLE && isPointInView(x, y, child)) {
                // First check if this child has children that contain the point
                if (child is ViewGroup) {
                    // Translates the point into the child's coordinates by subtracting its left
                    // and top; for example, (130,70) in a child at left 100, top 50 becomes
                    // (30,20).
                    val deeper = findClickableChildAt(child, x - child.left, y - child.top)
                    if (deeper != null) return deeper
                }
                // Then check if this child itself is clickable
                if (child.hasOnClickListeners()) {
                    return child
                }
            }
        }
        return null
    }

    private fun findTargetAt(x: Float, y: Float): View? {
        return findClickableChildAt(this, x, y)
    }

    private fun onTapUp(upEvent: MotionEvent) {
        interceptPending = true
        val upX = upEvent.x
        val upY = upEvent.y
        // Interceptors are filtered again at tap time, so one that stopped reporting
        // shouldIntercept() after ACTION_DOWN is skipped.
        val sortedInterceptors = getRestrictedInterceptorsByPriority()

        // post defers the outcome to the main thread's queue, so the replay happens outside the
        // interceptor's call stack and after the current dispatch returns.
        runInterceptors(sortedInterceptors, 0) { allowed ->
            post {
                interceptPending = false
                // pressedView is null if the layout was detached in the meantime, and then the tap
                // is dropped.
                if (allowed && pressedView != null) {
                    replayTap(upX, upY)
                }
                pressedView = null
            }
        }
    }

    private fun replayTap(x: Float, y: Float) {
        replayingTap = true
        try {
            val now = SystemClock.uptimeMillis()
            // Both events use the original up position with a 50 ms gap, so the target sees a
            // fresh complete press in place of the swallowed one.
            val down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0)
            val up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0)
            try {
                super.dispatchTouchEvent(down)
                super.dispatchTouchEvent(up)
            } finally {
                down.recycle()
                up.recycle()
            }
        } finally {
            // Reset in finally so an exception from a child's handler cannot leave interception
            // bypassed.
            replayingTap = false
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Clears all gesture state so a re-attached layout starts with no pending or tracked
        // gesture.
        interceptPending = false
        replayingTap = false
        tracking = false
        pressedView = null
    }
}
