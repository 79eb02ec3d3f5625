/*
 * Holds back taps on clickable children while any registered interceptor is active, lets the
 * interceptors approve or veto the tap asynchronously, then replays an approved tap. A captured
 * ACTION_DOWN is consumed and the gesture is tracked until ACTION_UP decides whether it was a tap.
 * A tap starts a priority-ordered chain of interceptor callbacks, and every touch is swallowed
 * while it runs. When the chain ends, it posts a reset and, if each interceptor continued,
 * dispatches a synthetic down/up pair that skips interception. The touch path, the posted callback
 * and detach all share state through instance fields.
 */
package com.oplus.accesscard.nfc_card.widget

import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import kotlin.jvm.JvmOverloads
import kotlin.math.abs

class ClickInterceptConstraintLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Keyed by priority. Adding at an existing priority replaces that interceptor, and lower keys
     * run first in the chain.
     */
    private val interceptors = mutableMapOf<Int, ClickInterceptor>()
    private val tapTimeout: Long = ViewConfiguration.getTapTimeout().toLong()
    private val touchSlop: Int = ViewConfiguration.get(context).scaledTouchSlop

    /**
     * Holds the clickable child found on DOWN. It is cleared when the gesture stops being a tap
     * and checked again before the replay.
     */
    private var pressedView: View? = null
    private var downX: Float = 0f
    private var downY: Float = 0f
    private var downTime: Long = 0L
    /**
     * True from a detected tap until the posted chain result runs; in between, dispatchTouchEvent
     * consumes every event.
     */
    private var clickHandled = false
    private var dispatchingSynthetic = false
    /**
     * True while a captured DOWN can still turn into a tap.
     */
    private var touchPending = false

    fun addInterceptor(priority: Int, interceptor: ClickInterceptor) {
        interceptors[priority] = interceptor
    }

    fun removeInterceptor(priority: Int) {
        interceptors.remove(priority)
    }

    /**
     * Int.MAX_VALUE sorts last, so this interceptor runs after all the others and replaces any
     * earlier one given that key.
     */
    fun addTopInterceptor(interceptor: ClickInterceptor) {
        addInterceptor(Int.MAX_VALUE, interceptor)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (dispatchingSynthetic) return super.dispatchTouchEvent(ev)
        if (clickHandled) return true

        when (ev.action) {
            // DOWN is captured only when some interceptor is active now and a visible clickable
            // view lies under the point; otherwise the gesture reaches the children as usual. Once
            // DOWN is captured, the children never receive it.
            MotionEvent.ACTION_DOWN -> {
                if (hasActiveInterceptor()) {
                    pressedView = findTouchedView(ev.x, ev.y)
                    if (pressedView != null) {
                        downX = ev.x
                        downY = ev.y
                        downTime = ev.eventTime
                        touchPending = true
                        return true
                    }
                }
            }

            MotionEvent.ACTION_MOVE -> {
                if (touchPending) {
                    val dx = abs(ev.x - downX)
                    val dy = abs(ev.y - downY)
                    // Leaving the slop on either axis ends tap tracking, and the gesture's later
                    // events fall through to super.
                    if (dx > touchSlop || dy > touchSlop) {
                        touchPending = false
                        pressedView = null
                    }
                    return true
                }
            }

            MotionEvent.ACTION_UP -> {
                if (touchPending) {
                    touchPending = false
                    val elapsed = ev.eventTime - downTime
                    val upDx = abs(ev.x - downX)
                    val upDy = abs(ev.y - downY)
                    // For example, with a tapTimeout of 100 and a touchSlop of 8, a 90 ms press
                    // drifting 5 px is a tap. A 120 ms press, or a 9 px drift, is dropped but
                    // still consumed.
                    if (elapsed <= tapTimeout && upDx <= touchSlop && upDy <= touchSlop) {
                        handleRestrictedClick(ev)
                        return true
                    }
                    pressedView = null
                    return true
                }
            }

            MotionEvent.ACTION_CANCEL -> {
                if (touchPending) {
                    touchPending = false
                    pressedView = null
                    return true
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    private fun handleRestrictedClick(upEvent: MotionEvent) {
        clickHandled = true
        val x = upEvent.x
        val y = upEvent.y

        // The result may arrive later through the callback. Posting defers the reset and the
        // replay to the message queue, after the current dispatch has returned.
        executeInterceptorsByPriority(getRestrictedInterceptorsByPriority(), 0) { shouldContinue ->
            post {
                clickHandled = false

                // onDetachedFromWindow can clear pressedView in the meantime, which cancels the
                // replay.
                if (shouldContinue && pressedView != null) {
                    dispatchSyntheticTap(x, y)
                }

                pressedView = null
            }
        }
    }

    private fun hasActiveInterceptor(): Boolean {
        return interceptors.values.any { it.shouldIntercept() }
    }

    private fun findTouchedView(x: Float, y: Float): View? {
        return findTouchedViewIn(this, x, y)
    }

    // Searches children top-most first; x and y are in the parent's coordinates
    private fun findTouchedViewIn(parent: ViewGroup, x: Float, y: Float): View? {
        for (i in parent.childCount - 1 downTo 0) {
            val child = parent.getChildAt(i)
            if (child.visibility != VISIBLE) continue
            if (!isPointInView(x, y, child)) continue
            // A matching descendant wins. A ViewGroup is returned itself only when none of its
            // descendants is clickable at the point.
            if (child is ViewGroup) {
                val result = findTouchedViewIn(child, x - child.left, y - child.top)
                if (result != null) return result
            }
            // Visible views under the point that have no click listeners are skipped, and the
            // search goes on with the siblings beneath them.
            if (child.hasOnClickListeners()) return child
        }
        return null
    }

    // Replays the held-back tap as a fresh down/up pair that bypasses interception
    private fun dispatchSyntheticTap(x: Float, y: Float) {
        dispatchingSynthetic = true
        try {
            val now = SystemClock.uptimeMillis()
            val downEvent = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0)
            // Both events use the up position of the original tap, and the up event is stamped 50
            // ms after the down event.
            val upEvent = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0)
            try {
                super.dispatchTouchEvent(downEvent)
                super.dispatchTouchEvent(upEvent)
            } finally {
                downEvent.recycle()
                upEvent.recycle()
            }
        } finally {
            // Reset in finally so that an exception thrown by a child cannot leave the bypass
            // switched on.
            dispatchingSynthetic = false
        }
    }

    private fun getRestrictedInterceptorsByPriority(): List<Pair<Int, ClickInterceptor>> {
        // shouldIntercept is asked again here, so an interceptor that was active at DOWN but is
        // not now gets left out. The list is sorted by priority key, lowest first.
        return interceptors
            .filter { (_, interceptor) -> interceptor.shouldIntercept() }
            .toList()
            .sortedBy { it.first }
    }

    private fun executeInterceptorsByPriority(
        interceptors: List<Pair<Int, ClickInterceptor>>,
        index: Int,
        callback: (Boolean) -> Unit
    ) {
        // Past the last interceptor, or with an empty list, the chain reports true so the tap goes
        // ahead.
        if (index >= interceptors.size) {
            callback(true)
            return
        }

        val interceptor = interceptors[index].second
        // The chain moves on only when the interceptor invokes this callback, and until then the
        // layout swallows every touch. A false result stops the remaining interceptors.
        interceptor.intercept { shouldContinue ->
            if (shouldContinue) {
                executeInterceptorsByPriority(interceptors, index + 1, callback)
            } else {
                callback(false)
            }
        }
    }

    private fun isPointInView(x: Float, y: Float, view: View): Boolean {
        // Edges count as inside, and the point must be in the parent's coordinates.
        return x >= view.left && x <= view.right && y >= view.top && y <= view.bottom
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Clears the gesture state so that a reattached layout does not stay blocked.
        clickHandled = false
        dispatchingSynthetic = false
        touchPending = false
        pressedView = null
    }
}
