/*
 * Vertical scroll container for the card-swipe page that drives two spring offsets through a
 * CardFrameListController when content is pulled or flung past its top or bottom. During a drag,
 * onTouchEvent switches from normal scrolling to accumulating offset once an edge is reached. It
 * maps that offset through interpolateOffset into a common offset (scale 300) and a card offset
 * (scale 50, top only). On release, springScroller either springs offset back to zero via
 * postSpringBack or runs a fling frame by frame in postFlingFrame, which scrolls until an edge and
 * passes the leftover to postFlingBack. offset, reachTopSpring and reachBottomSprint are shared by
 * these paths and reset together when the scroller stops.
 */
package com.oplus.accesscard.nfc_card.card.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.ViewConfiguration
import android.widget.ScrollView
import androidx.core.view.ViewCompat
import androidx.core.view.animation.PathInterpolatorCompat
import com.oplus.accesscard.nfc_card.utils.LogUtil
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * 刷卡页面滚动容器。两个分离的弹簧，一个是公共部分跳动，一个是卡片独立弹跳。
 */
class NfcConsumeScrollContainer : ScrollView {
    private val logTag = "NfcScrollContainer"
    private val loggable = Log.isLoggable(logTag, Log.VERBOSE)
    private val debugLogging = loggable

    /**
     * Curve that turns a pull distance scaled into 0..1 into an eased stretch; see
     * interpolateOffset.
     */
    private val interpolator =
        PathInterpolatorCompat.create(0.14f, 0.45f, 0.14f, 0.96f)
    /**
     * When false, onTouchEvent declines every event; set through updateResponseTouchEvent.
     */
    private var responseTouchEvent = true
    private var springScroller: SpringScroller =
        SpringScroller(context).apply {
            setDampingRatio(2.15f)
        }
    private var cardFrameController: CardFrameListController? = null
    private var touchStartY = 0f
    private var velocityTracker: VelocityTracker? = null
    private var flingVelocity = 0f
    private var maxFlingVelocity = ViewConfiguration.get(context).scaledMaximumFlingVelocity
    /**
     * Previous currY of a fling, so each frame scrolls only the change since the last frame.
     */
    private var flingLastY = 0
    /**
     * Accumulated stretch in pixels: positive when pulled past the top, negative past the bottom,
     * 0 when idle.
     */
    var offset = 0f
    var reachTopSpring = false
    var reachBottomSprint = false
    var curY = 0f
    var oldY = 0f
    /**
     * Last nonzero height seen while dragonflyFold that differed from the full screen height; read
     * by onMeasure.
     */
    var dragonflyHeight = 0
    var dragonflyFold =
        CardLayoutHelper.isDragonflyFoldSupported() &&
            CardLayoutHelper.isDragonflyFolded(context)

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    private fun trackVelocity(event: MotionEvent) {
        if (velocityTracker == null) velocityTracker = VelocityTracker.obtain()
        velocityTracker?.addMovement(event)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        try {
            when (ev.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    // The start point is recorded here as well as in onTouchEvent, because
                    // onInterceptTouchEvent measures against touchStartY before this view handles
                    // the events itself.
                    touchStartY = ev.y
                    oldY = touchStartY
                    flingVelocity = 0F
                    springScroller.abortAnimation()
                }

                MotionEvent.ACTION_CANCEL,
                MotionEvent.ACTION_UP
                -> {
                    touchStartY = 0f
                }
            }
            return super.dispatchTouchEvent(ev)
        } catch (e: IllegalArgumentException) {
            // 事件异常时直接视为已消费
            Log.d(
                NfcConsumeScrollContainer::class.java.simpleName,
                "dispatchTouchEvent error: " + e.message
            )
            return true
        }
    }

    private fun postFlingFrame() {
        ViewCompat.postOnAnimation(this@NfcConsumeScrollContainer) {
            if (springScroller.computeScrollOffset()) {
                val curY = springScroller.currY()
                // Distance the fling advanced this frame; currY is negative when the fling heads
                // toward the top.
                val unConsume = curY - flingLastY
                flingLastY = curY
                if (debugLogging) {
                    Log.d(
                        logTag,
                        "fling: them1CurY: ${springScroller.currY()}, unConsume: $unConsume, " +
                                "scrollY: $scrollY"
                    )
                }
                val smoothTo = scrollY + unConsume
                val isQuickUp = curY < 0
                // Room left to scroll in the fling direction: scrollY toward the top, child height
                // minus view height minus scrollY toward the bottom.
                val alreadyMoved = if (isQuickUp) scrollY else (getChildAt(0).height - height - scrollY)
                if (debugLogging) LogUtil.instance.logError(logTag, "alread left space: $alreadyMoved")
                // If this frame would overshoot the edge, snap to it and give the excess to the
                // spring, e.g. unConsume -50 with scrollY 20 leaves springLength -30.
                if (abs(unConsume) > alreadyMoved) {
                    smoothScrollTo(
                        0, if (isQuickUp) 0
                        else (getChildAt(0).height - height)
                    )
                    val springLength = if (isQuickUp) {
                        unConsume + alreadyMoved
                    } else {
                        unConsume - alreadyMoved
                    }
                    if (debugLogging) LogUtil.instance.logError(logTag, "springlength: $springLength")
                    springScroller.notifyVerticalEdgeReached(springLength, 0, 0)
                    flingLastY = 0
                    postFlingBack()
                } else {
                    if (debugLogging) LogUtil.instance.logError(logTag, "smoothTo: $smoothTo")

                    smoothScrollBy(0, unConsume)
                    // Otherwise scroll by the delta and schedule the next frame; the loop ends
                    // when computeScrollOffset returns false.
                    postFlingFrame()
                }
            }
        }
    }

    /**
     * Reschedules itself one animation frame at a time while the scroller runs, and clears the
     * stretch state once it stops.
     */
    private fun postFlingBack() {
        if (springScroller.computeScrollOffset()) {
            ViewCompat.postOnAnimation(this@NfcConsumeScrollContainer) {
                computeScrollOffsetForFlingBack()
            }
        } else {
            offset = 0F
            reachTopSpring = false
            reachBottomSprint = false
        }
    }

    private fun computeScrollOffsetForFlingBack() {
        if (debugLogging) Log.d(
            logTag,
            "computeScrollOffsetForFlingBack: ${springScroller.currY()}"
        )
        var commonSpringOffsetFling =
            interpolateOffset(abs(springScroller.currY().toFloat())) * 300
        // A positive currY means past the bottom, so the common offset is negated as in the bottom
        // drag; the card offset stays 0 during a fling.
        if (springScroller.currY() > 0) commonSpringOffsetFling *= -1
        notifySpringOffsetChanged(commonSpringOffsetFling, 0F)
        offset = commonSpringOffsetFling
        postFlingBack()
    }

    private fun postSpringBack() {
        if (springScroller.computeScrollOffset()) {
            ViewCompat.postOnAnimation(this@NfcConsumeScrollContainer) {
                computeScrollOffsetForSpringBack()
            }
        } else {
            offset = 0F
            reachTopSpring = false
            reachBottomSprint = false
        }
    }

    private fun computeScrollOffsetForSpringBack() {
        if (debugLogging) Log.d(
            logTag,
            "computeScrollOffsetForSpringBack: ${springScroller.currY()}"
        )
        var commonSpringOffsetSpring =
            interpolateOffset(abs(springScroller.currY().toFloat())) * 300
        var cardSpringOffsetSpring =
            interpolateOffset(abs(springScroller.currY().toFloat())) * 50
        // The previous offset sign decides the edge: at or below 0 means the bottom, where the
        // card does not move and the common offset is negated.
        if (offset <= 0F) cardSpringOffsetSpring = 0F
        if (offset <= 0F) commonSpringOffsetSpring *= -1
        notifySpringOffsetChanged(commonSpringOffsetSpring, cardSpringOffsetSpring)
        // Storing the new signed value keeps the same edge decision on the next frame.
        offset = commonSpringOffsetSpring
        postSpringBack()
    }

    /**
     * 插值
     */
    private fun interpolateOffset(offset: Float): Float {
        // Distances are divided by 4000, so 4000 px of stretch reaches the end of the curve; e.g.
        // 400 px gives input 0.1, and callers multiply the output by 300 or 50.
        return interpolator.getInterpolation(offset / 4000)
    }

    /**
     * 是否滚动至底部
     */
    private fun isAtBottom() =
        this.height > this.getChildAt(0).height || this.scrollY >= this.getChildAt(0).height - this.height


    /**
     * 是否滚动至顶部
     */
    private fun isAtTop() = this.height > this.getChildAt(0).height || 0 >= this.scrollY

    private fun notifySpringOffsetChanged(
        commonSpringOffset: Float,
        cardSpringOffset: Float
    ) {
        if (debugLogging) Log.d(
            logTag,
            "notifySpringOffsetChanged() called with: commonSpringOffset = $commonSpringOffset, cardSpringOffset = $cardSpringOffset"
        )
        // Does nothing until setCardFrameController has been called.
        cardFrameController?.setSpringOffset(commonSpringOffset, cardSpringOffset)
    }

    /**
     * 设置卡片动画监听器
     */
    fun setCardFrameController(cardsFrameController: CardFrameListController) {
        this.cardFrameController = cardsFrameController
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // super runs first so ScrollView keeps its own drag tracking even when this method
        // overrides the answer.
        val superIntercept = super.onInterceptTouchEvent(ev)
        // While cards animate, events are never intercepted and go on to the children.
        if (cardFrameController?.isCardAnimating() == true) return false
        if (ev.actionMasked == MotionEvent.ACTION_MOVE) {
            // 移动距离超过四倍 touchSlop 时拦截事件
            if (abs(ev.y - touchStartY) > ViewConfiguration.getTouchSlop() * 4) {
                Log.d(
                    logTag,
                    "onInterceptTouchEvent() ${abs(ev.y - touchStartY)}  - ${ViewConfiguration.getTouchSlop() * 4}"
                )
                return true
            }
        }
        if (debugLogging) Log.d(logTag, "onInterceptTouchEvent() called with: ev = $ev")
        return superIntercept
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // When folded and asked for the full screen height, measure with the last recorded
        // non-full height instead, keeping the mode of the incoming spec.
        if (dragonflyFold && CardLayoutHelper.getScreenHeight(context) == MeasureSpec.getSize(
                heightMeasureSpec
            ) && dragonflyHeight > 0
        ) {
            super.onMeasure(
                widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(dragonflyHeight, MeasureSpec.getMode(heightMeasureSpec))
            )
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Only nonzero heights other than the full screen height are recorded, so onMeasure never
        // substitutes the full height for itself.
        if (dragonflyFold && dragonflyHeight != height
            && height != 0 && height != CardLayoutHelper.getScreenHeight(context)) {
            dragonflyHeight = height
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        try {
            if (debugLogging) Log.d(
                logTag,
                "onTouchEvent() :response $responseTouchEvent called with: action: ${ev.actionMasked}, x: ${ev.x}, y: ${ev.y} "
            )
            if (!responseTouchEvent) return false
            when (ev.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    touchStartY = ev.y
                    oldY = touchStartY
                    flingVelocity = 0F
                    springScroller.abortAnimation()
                }

                /**
                 * 记录 move 事件至顶或至底的状态。至顶或至底后返回消费掉 move 事件，
                 * 之后将 move 的差值认为是弹簧拉伸量，在两个弹簧监听器上应用。
                 */
                MotionEvent.ACTION_MOVE -> {
                    trackVelocity(ev)
                    curY = ev.y
                    // Spring mode starts only from rest (offset 0) and when the finger moves
                    // toward the edge: down at the top, up at the bottom. Leaving the edge clears
                    // the flag.
                    if (isAtTop()) {
                        if (0F == offset && curY - oldY > 0F) reachTopSpring = true
                    } else reachTopSpring = false

                    if (isAtBottom()) {
                        if (0F == offset && curY - oldY < 0F) reachBottomSprint = true
                    } else reachBottomSprint = false

                    if (reachTopSpring) {
                        // Drag distance accumulates into offset; moving back past the start clamps
                        // it to 0 and returns to normal scrolling. E.g. offset 400 feeds the curve
                        // at 0.1, times 300 for the common offset and 50 for the card offset.
                        offset += curY - oldY
                        if (offset < 0F) {
                            reachTopSpring = false
                            offset = 0F
                        }
                        val commonSpringOffset = interpolateOffset(offset) * 300
                        val cardSpringOffset = interpolateOffset(offset) * 50
                        if (debugLogging) LogUtil.instance.logError(logTag, "reachTop")
                        notifySpringOffsetChanged(commonSpringOffset, cardSpringOffset)
                        oldY = curY
                        // Consuming the move keeps ScrollView from scrolling the content while it
                        // is stretched.
                        return true
                    } else if (reachBottomSprint) {
                        // At the bottom, offset runs negative; its magnitude drives only the
                        // common offset, negated, with no card offset.
                        offset += curY - oldY
                        if (offset > 0F) {
                            reachBottomSprint = false
                            offset = 0F
                        }
                        val commonSpringOffset = interpolateOffset(abs(offset)) * 300
                        if (debugLogging) LogUtil.instance.logError(logTag, "reachBottom")
                        notifySpringOffsetChanged(commonSpringOffset * -1, 0F)
                        oldY = curY
                        return true
                    } else {
                        oldY = curY
                        return super.onTouchEvent(ev)
                    }
                }

                MotionEvent.ACTION_CANCEL,
                MotionEvent.ACTION_UP -> {
                    touchStartY = 0f
                    // While stretched, the release springs offset back to 0 and then falls through
                    // to super.onTouchEvent below.
                    if (reachTopSpring || reachBottomSprint) { // springback
                        springScroller.springBack(0, offset.toInt(), 0, 0, 0, 0)
                        postSpringBack()
                        resetVelocityTracker()
                    } else {
                        flingLastY = 0
                        velocityTracker?.computeCurrentVelocity(1000)
                        // Negated so that a downward finger speed becomes a fling toward the top
                        // (negative currY), then clamped to ±maxFlingVelocity.
                        flingVelocity = -(velocityTracker?.yVelocity ?: 0f)
                        flingVelocity = max(
                            (-maxFlingVelocity).toFloat(),
                            min(flingVelocity, maxFlingVelocity.toFloat())
                        )
                        if (debugLogging) Log.d(
                            logTag,
                            "onTouchEvent() called with: velocity = $flingVelocity"
                        )
                        // Starts at 0 with flingLastY at 0, so postFlingFrame can turn successive
                        // currY values into scroll deltas.
                        springScroller.fling(0, 0, 0, flingVelocity.toInt(), 0, 0, 0, 0)
                        postFlingFrame()
                        resetVelocityTracker()
                        // Returns without passing the release to super, so ScrollView's own fling
                        // is not started and springScroller moves the content instead.
                        return false
                    }
                }
            }
            return super.onTouchEvent(ev)
        } catch (e: IllegalArgumentException) {
            // 事件异常时直接视为已消费
            Log.d(
                NfcConsumeScrollContainer::class.java.simpleName,
                "onTouchEvent error: " + e.message
            )
            return true
        }
    }

    /**
     * Recycling returns the tracker to the pool; trackVelocity obtains a new one on the next move.
     */
    private fun resetVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker?.clear()
            velocityTracker?.recycle()
            velocityTracker = null
        }
    }

    fun updateResponseTouchEvent(responseTouchEvent: Boolean) {
        this.responseTouchEvent = responseTouchEvent
    }


}
