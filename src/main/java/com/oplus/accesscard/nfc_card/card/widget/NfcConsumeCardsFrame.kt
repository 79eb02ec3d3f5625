/*
 * Lays out and animates a vertical stack of card child views. Each card is keyed by a business id,
 * and cardOrderMap maps that id to a child index; the first entry is the front card. Each card has
 * a collapsed and an expanded ItemState (y, rotationX, scale, alpha). onLayout places a card at
 * its realtimePositionMap value when one exists, and otherwise at the state that matches the
 * collapsed flag. Position animations are ValueAnimators from 0 to 100 whose update listeners
 * write interpolated tops into realtimePositionMap and request a layout, while rotation, scale and
 * alpha are set on the views directly or through property animators. Each position animator's end
 * listener calls setCollapse, which clears the realtime positions and rebuilds drawing order, and
 * then runs the pending OnCompleteListeners; updateCardOrder and onSizeChanged rebuild both state
 * maps from the firstCardTop and collapseHeight that onMeasure computes.
 */
package com.oplus.accesscard.nfc_card.card.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.Interpolator
import android.widget.FrameLayout
import android.widget.ScrollView
import com.coui.appcompat.list.COUIListView
import com.oplus.access_card.R
import com.oplus.accesscard.nfc_card.utils.NavigationBarUtil
import com.oplus.accesscard.nfc_card.utils.FoldDeviceUtil
import com.oplus.accesscard.nfc_card.utils.LogUtil
import com.oplus.accesscard.nfc_card.utils.NfcFoldingSettings
import kotlin.math.max

/**
 * 卡片列表布局
 */
class NfcConsumeCardsFrame constructor(
    context: Context,
    attrs: AttributeSet?,
) : FrameLayout(context, attrs) {

    /**
     * Moves the card `from` toward the collapsed slot of card `to`: its top goes to the collapsed
     * y of `to`, and its rotation and scale go to the values of `to`. The view, both states and a
     * copy of the realtime positions are captured when the object is constructed, so later changes
     * to the maps do not change the start values. Every key passed in must already have an entry
     * in collapsedStateMap, or applyFraction throws.
     */
    inner class CardTranslation(
        var collapse: Boolean,
        var from: String,
        var to: String,
    ) {
        val fromKey = from
        val toKey = to
        val fromView = findCardViewByBizId(from)
        val fromState = collapsedStateMap[from]
        val toState = collapsedStateMap[to]
        val positionsEmpty = realtimePositionMap.size == 0
        /**
         * This is a copy taken before any translation writes. When swapCard runs two
         * CardTranslations in the same frame, each one reads its start top from this copy rather
         * than from realtimePositionMap, which the other has just overwritten.
         */
        val startPositions: Map<String, Int> = realtimePositionMap.toMap()

        fun applyFraction(fraction: Float) {

            var offsetYAll = 0
            // The start top is the collapsed y of `from` when no realtime positions existed at
            // construction. Otherwise it is the captured live position, and 0 if this key had
            // none.
            val top = if (positionsEmpty) collapsedStateMap[fromKey]!!.y else startPositions[fromKey] ?: 0

            var startRotation = 0
            var endRotation = 0
            var startScale = 0f
            var endScale = 0f
            // Both branches assign the same values, so the result does not depend on `collapse`.
            when (collapse) {
                true -> {
                    offsetYAll = collapsedStateMap[toKey]!!.y - top
                    startRotation = toState!!.rotationX
                    endRotation = fromState!!.rotationX
                    startScale = toState.scale
                    endScale = fromState.scale
                }

                false -> {
                    offsetYAll = collapsedStateMap[toKey]!!.y - top
                    startRotation = toState!!.rotationX
                    endRotation = fromState!!.rotationX
                    startScale = toState.scale
                    endScale = fromState.scale
                }
            }
            // Example: the `to` scale is 0.98 and the `from` scale is 0.96, so diffScale = 0.02
            // and fraction 0.5 gives scale 0.97. If the `from` top is 900 and the `to` collapsed y
            // is 940, offsetYAll = 40 and finalTop = 920.
            val diffRotation = startRotation - endRotation
            val diffScale = startScale - endScale
            val finalTop = top + (offsetYAll * fraction).toInt()
            // The top is only written into the shared map here; the caller must pass the map to
            // setRealtimePositions to trigger a layout.
            realtimePositionMap[fromKey] = finalTop
            fromView?.rotationX = fromState!!.rotationX + (diffRotation * fraction)
            fromView?.scaleY = fromState.scale + (diffScale * fraction)
            fromView?.scaleX = fromState.scale + (diffScale * fraction)
        }

    }

    private val logTag = "CardFrame"

    private val maxStackCards = 3

    private val maxVisibleCards = 3

    /**
     * Read once at construction, so changing the log level later has no effect on this instance.
     */
    private val debugLogging = Log.isLoggable(logTag, Log.DEBUG)


    /**
     * Replaced by each prepare*Animator, swapCard and swapThreeCards call, so it always refers to
     * the most recently built position animator.
     */
    private var animator = ValueAnimator.ofInt(0, 100)

    /**
     * 收起状态卡片位置
     */
    var collapsedStateMap: HashMap<String, ItemState> = HashMap()

    /**
     * 展开状态卡片位置
     */
    var expandedStateMap: HashMap<String, ItemState> = HashMap()

    /**
     * 绘制顺序，屏幕上的顺序
     * key: 卡片唯一标识
     * value: 绘制顺序
     */
    private var drawingOrder: LinkedHashMap<String, Int> = LinkedHashMap()

    private var cardPositionMap: HashMap<String, Int> = HashMap()

    /**
     * 实时位置, 手指滑动之类的
     */
    private var realtimePositionMap: HashMap<String, Int> = HashMap()

    /**
     * 卡片布局顺序
     * 唯一的信息源
     */
    var cardOrderMap: LinkedHashMap<String, Int> = LinkedHashMap()

    /**
     * 进入动画Flag
     */
    var enterAnimFlag = 0

    /**
     * Can only move from NOT_DONE to ONGOING in this class, so the enter animation runs at most
     * once per instance.
     */
    private var enterAnimState = STATE_ANIM_NOT_DONE


    /**
     * Starts true, so the first layout uses collapsedStateMap. Only setCollapse changes it, at the
     * end of a position animation.
     */
    private var collapsed = true

    /**
     * 動畫中
     */
    private var animating = false

    /**
     * 动画结束listener
     */
    private val pendingListeners = HashSet<OnCompleteListener>()


    /**
     * Set in onMeasure. buildExpandedStates and updateCollapsedStates read it, so states built
     * before the first measure use 0.
     */
    private var firstCardTop = 0

    private var topSpace = 0

    private var bottomMargin = 0

    private var cardHeight = 0

    private var cardWidth = 0


    /**
     * 展开时，卡片之间垂直间距
     */
    private var expandedItemMargin = 0

    /**
     * 收起时，卡片之间垂直间距
     */
    private var collapsedItemMargin = 0

    /**
     * 用户交互下（弹性动效）的整体列表的偏移量
     */
    private var commonSpringOffset = 0f

    /**
     * 用户交互下（弹性动效）的卡片列表的Y偏移量
     */
    private var cardSpringOffset = 0f

    /**
     * Follows the first key of cardOrderMap in updateCardOrder, or the key passed to
     * changeDefaultCard.
     */
    var defaultCardKey: String? = null
        private set

    /**
     * Recorded in onMeasure only while collapsed. The expanded measure never goes below it, and
     * createCardState and animateStaggerEnter use it as the bottom reference.
     */
    private var collapseHeight = 0


    init {
        // Without this flag the framework does not call getChildDrawingOrder, and children draw in
        // plain child-index order.
        isChildrenDrawingOrderEnabled = true
        bottomMargin = resources.getDimensionPixelSize(R.dimen.nfc_consume_list_bottom_margin)
        cardWidth = resources.getDimensionPixelSize(R.dimen.nfc_consume_card_width)
        cardHeight = resources.getDimensionPixelSize(R.dimen.nfc_consume_card_height)
        expandedItemMargin = resources.getDimensionPixelSize(R.dimen.nfc_consume_card_item_expand_margin)
        // Uses getDimensionPixelOffset, which truncates, while the other dimensions use
        // getDimensionPixelSize, which rounds and keeps non-zero sizes at least one pixel.
        collapsedItemMargin = resources.getDimensionPixelOffset(R.dimen.nfc_consume_card_item_collapse_margin)
        // Gives the animator its collapse listeners from the start. The realtime map is still
        // empty here, so this animator would start from the expanded positions.
        prepareCollapseAnimator()
        setClickable(false)
    }

    constructor(context: Context) : this(context, null)


    /**
     * 更新位置
     *
     * @param cardRealTimePosition map of key to target y position
     */
    fun setRealtimePositions(cardRealTimePosition: HashMap<String, Int>) {
        if (debugLogging) {
            LogUtil.instance.logError(logTag, "realtimePosition $cardRealTimePosition")
        }
        // Keeps the passed map itself, not a copy. The animators pass the frame's own
        // realtimePositionMap back in after mutating it.
        realtimePositionMap = cardRealTimePosition
        requestLayout()
    }


    /**
     * 包含了弹性偏移的位置信息
     *
     * @param commonSpringOffset
     * @param cardSpringOffset
     */
    fun setSpringOffsets(commonSpringOffset: Float, cardSpringOffset: Float) {
        this.commonSpringOffset = commonSpringOffset
        this.cardSpringOffset = cardSpringOffset
        // The offsets only affect expanded cards that have no realtime position; see onLayout.
        requestLayout()
    }


    /**
     * 由 drawingOrder 决定卡片展示顺序
     */
    override fun getChildDrawingOrder(childCount: Int, drawingPosition: Int): Int {
        // Drawing slot i draws the child whose index is the i-th value in drawingOrder. The first
        // card in the order is drawn first and therefore lies underneath. Example: values [2, 0,
        // 1] draw child 2, then 0, then 1.
        drawingOrder.values.forEachIndexed { index, drawingIndex ->
            if (drawingPosition == index) return drawingIndex
        }

        // Slots beyond the drawingOrder entries keep their own index.
        return drawingPosition
    }

    val curCardBizId: String?
        /**
         * 当前卡的唯一标识
         *
         * @return
         */
        get() {
            // The current card is the first value of cardOrderMap. Its bizId is read back from the
            // child's tag, which must be a String or the cast throws.
            val curCardIndex = curCardIndex
            if (curCardIndex != null) {
                val childAt = getChildAt(curCardIndex) ?: return null
                return childAt.tag as String
            }
            return null
        }


    val farestCardIndex: Int?
        get() {

            // Returns the second value in order, the same result as secondIndex and
            // getSecondCardIndex.
            if (cardOrderMap.values.size > 1) {
                return cardOrderMap.values.elementAtOrNull(1)
            }
            return null
        }

    val curCardIndex: Int?
        get() {
            // The child index of the front card, or null when no order has been set.
            return cardOrderMap.values.firstOrNull()
        }

    val secondIndex: Int?
        get() {
            cardOrderMap.values.forEachIndexed { index, i ->
                if (index == 1) {
                    return i
                }
            }
            return null
        }

    val secondCardBizId: String?
        get() {
            cardOrderMap.values.forEachIndexed { index, i ->
                if (index == 1) {
                    val childAt = getChildAt(i) ?: return null
                    return childAt.tag as String
                }
            }
            return null
        }

    val thirdCardBizId: String?
        get() {
            cardOrderMap.values.forEachIndexed { index, i ->
                if (index == 2) {
                    val childAt = getChildAt(i) ?: return null
                    return childAt.tag as String
                }
            }
            return null
        }

    val defaultCardView: FrameLayout?
        get() {
            // A null defaultCardKey looks up a null key in the map and finds nothing. A child that
            // is not a FrameLayout also yields null.
            return cardOrderMap[defaultCardKey]?.let { getChildAt(it) } as? FrameLayout
        }


    /**
     * 运行进入动画
     */
    fun runEnterAnimation() {
        LogUtil.instance.logError(logTag, "cardAnimWhenEnter times: $enterAnimState, flg: $enterAnimFlag, isCollapse:${collapsed}")
        // A repeat call returns here once the animation has started, even if several layout
        // listeners queue it.
        if (enterAnimState != STATE_ANIM_NOT_DONE) {
            return
        }
        // With no cards the state stays NOT_DONE, so a later updateCardOrder can still trigger the
        // enter animation.
        if (cardOrderMap.size <= 0) {
            return
        }
        enterAnimState = STATE_ANIM_ONGOING
        // enterAnimFlag is a bitmask: bit 1 slides in the front card and bit 2 staggers the
        // others. FLAG_ENTER_ALL (3) runs both.
        if (FLAG_ENTER_TRANSLATE == FLAG_ENTER_TRANSLATE and enterAnimFlag) {
            animateCurrentCardEnter()
        }
        if (FLAG_ENTER_STAGGER == FLAG_ENTER_STAGGER and enterAnimFlag) {
            // The stagger only runs when there is at least one card behind the front one.
            if (cardOrderMap.size > 1) {
                animateStaggerEnter()

            }
        }
    }

    /**
     * 构造展开卡片状态
     */
    fun buildExpandedStates() {
        val childCount = getChildCount()
        // With no children nothing is built, and the old entries stay in expandedStateMap.
        if (childCount == 0) {
            return
        }
        val contentAreaRight = width
        val contentAreaBottom = height
        val firstCard = getChildAt(0)
        cardOrderMap.entries.forEachIndexed { index, entry ->
            val bizId = entry.key
            val cardIndex = entry.value

            // Cards are spaced expandedItemMargin apart below firstCardTop. Example: firstCardTop
            // 120 and margin 200 put the third card (index 2) at 520. In fix form the front card
            // starts at alpha 0, and animateToExpandedState fades it in.
            when (CardLayoutHelper.isFixForm() && index == 0) {
                true -> expandedStateMap[bizId] = ItemState(firstCardTop + expandedItemMargin * index, 0, 1f, 0f)
                else -> expandedStateMap[bizId] = ItemState(firstCardTop + expandedItemMargin * index, 0, 1f, 1f)
            }
        }
    }

    /**
     * 要结束触控进入滚动的状态
     *
     * @param listener
     */
    fun addAnimationEndListener(listener: OnCompleteListener) {
        // A HashSet, so adding the same listener twice still notifies it only once.
        pendingListeners.add(listener)
    }


    fun prepareCollapseAnimator() {
        animator = ValueAnimator.ofInt(0, 100)
        animator.duration = 500L
        animator.interpolator = createInterpolator()

        // 是否有实时可用的位置信息，用来填补空白（收起列表时，确保每一个元素都有consecutive的y偏移量）
        val posEmpty = realtimePositionMap.size == 0
        val freshStartPositions = realtimePositionMap.toMap()

        animator.addUpdateListener { animation ->
            val listView: View? = parent as? View
            // Target tops are shifted by the parent's scroll: scrollY for a ScrollView, the
            // negated y of this frame inside a COUIListView, and 0 for any other parent.
            val listViewY = when (listView) {
                is ScrollView -> listView.scrollY
                is COUIListView -> y.toInt() * -1
                else -> {
                    0
                }
            }
            cardOrderMap.entries.forEach { entry ->
                val key = entry.key
                var offsetStart = 0
                val cardCollapseTop = collapsedStateMap[key]!!.y + listViewY

                // 根据fromStart算offset
                offsetStart = if (posEmpty) expandedStateMap[key]!!.y else freshStartPositions[key] ?: 0
                // Example: expanded y 520, collapsed y 940, scroll 0. The offset is 420, so
                // fraction 0.25 puts the card at 625.
                val offset = cardCollapseTop - offsetStart
                realtimePositionMap[key] = offsetStart + (offset * animation.animatedFraction).toInt()
            }
            setRealtimePositions(realtimePositionMap)
        }

        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                animating = true
            }

            // setCollapse must run before the listeners so that they see the collapsed flag and
            // cleared positions.
            override fun onAnimationEnd(animation: Animator) {
                setCollapse(true)
                // 刷新
                notifyAndClearListeners()
            }
        })
    }

    fun prepareExpandAnimator() {
        animator = ValueAnimator.ofInt(0, 100)
        // In fix form the position animation is 450 ms, which matches the 450 ms property
        // animations in animateToExpandedState.
        when (CardLayoutHelper.isFixForm()) {
            true -> {
                animator.duration = 450L
            }

            else -> {
                animator.duration = 500L
            }
        }
        animator.interpolator = createInterpolator()

        // Without realtime positions each card starts from its collapsed y. Otherwise it starts
        // from the captured live top, and 0 for a missing key.
        val posEmpty = realtimePositionMap.size == 0
        val freshStartPositions = realtimePositionMap.toMap()
        animator.addUpdateListener { animation ->

            cardOrderMap.entries.forEach { entry ->
                val key = entry.key
                var offsetStart = 0
                // The target is the expanded y with no scroll adjustment, unlike the collapse
                // animator.
                val cardCollapseTop = expandedStateMap[key]!!.y
                offsetStart = if (posEmpty) collapsedStateMap[key]!!.y else freshStartPositions[key] ?: 0
                val offset = cardCollapseTop - offsetStart
                realtimePositionMap[key] = offsetStart + (offset * animation.animatedFraction).toInt()
            }

            setRealtimePositions(realtimePositionMap)
        }

        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                animating = true
            }

            // Marks the frame expanded only after the motion ends, so onLayout uses realtime
            // positions throughout the animation.
            override fun onAnimationEnd(animation: Animator) {
                setCollapse(false)
                notifyAndClearListeners()
            }
        })
    }

    /**
     * Cards are laid out at their measured size, so this only matters through whatever reads
     * cardWidth: pivotX in folding mode.
     */
    fun setCardSize(width: Int, height: Int) {
        cardWidth = width
        cardHeight = height
        requestLayout()
    }

    fun swapCard(collapse: Boolean, current: String?, selected: String?, animationListener: AnimatorListenerAdapter?) {
        // An empty order or a null key skips the animation entirely, and no listener is notified.
        if (cardOrderMap.size < 1 || current == null || selected == null) {
            LogUtil.instance.logError(logTag, "swapCard: size < 1, skip; or from, to is null")
            return
        }

        // 位置互换动画 Start
        // to切换到了from，在from但要到from指定的位置
        val t1 = CardTranslation(collapse, current, selected)
        val t2 = CardTranslation(collapse, selected, current)
        // swap卡片End

        animator = ValueAnimator.ofInt(0, 100)
        animator.duration = 500L
        animator.interpolator = createInterpolator()
        // Both translations write into realtimePositionMap before one layout request, so the two
        // cards move in the same frame.
        animator.addUpdateListener { animation ->
            t1.applyFraction(animation.animatedFraction)
            t2.applyFraction(animation.animatedFraction)
            setRealtimePositions(realtimePositionMap)
        }

        // The caller's listener is registered before the internal one, so it receives its
        // callbacks first.
        if (animationListener != null) {
            animator.addListener(animationListener)
        }

        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                animating = true
            }

            override fun onAnimationEnd(animation: Animator) {
                Log.w(logTag, "swapCardAnimationEnd")
                // The frame always ends collapsed, whatever `collapse` was. swapCard itself leaves
                // cardOrderMap and collapsedStateMap unchanged, so once the realtime positions are
                // cleared each card returns to its own collapsed slot unless the order has been
                // updated, for example through changeDefaultCard or updateCardOrder.
                setCollapse(true)
                notifyAndClearListeners()
            }
        })
        animator.start()
    }

    /**
     * 复杂动画，
     * 当一张卡片被点后，要选择地和最上端闲散卡片换位
     * 隐射逻辑：双向隐射
     * current --> second,,,, second --> selected。output：key -> value map: 「currentKey->secondKey」，「secondKey->selectedKey」
     *
     * @param collapse          收起状态下展开
     * @param current
     * @param selected
     * @param secondBizId          表心卡卡
     * @param animationListener
     */
    fun swapThreeCards(
        collapse: Boolean,
        current: String?, selected: String?, secondBizId: String?,
        animationListener: AnimatorListenerAdapter?,
    ) {
        if (cardOrderMap.size < 1 || current == null || selected == null || secondBizId == null) {
            LogUtil.instance.logError(logTag, "swapCard: size < 1, skip; or from, to is null")
            return
        }

        // 位置互换动画 Start
        // to切换到了from，在from但要到from指定的位置
        val t1 = CardTranslation(collapse, current, secondBizId)
        val t2 = CardTranslation(collapse, secondBizId, selected)
        val t3 = CardTranslation(collapse, selected, current)
        // swap卡片End

        animator = ValueAnimator.ofInt(0, 100)
        animator.duration = 500L
        animator.interpolator = createInterpolator()
        animator.addUpdateListener { animation ->
            t1.applyFraction(animation.animatedFraction)
            t2.applyFraction(animation.animatedFraction)
            t3.applyFraction(animation.animatedFraction)

            setRealtimePositions(realtimePositionMap)
        }

        if (animationListener != null) {
            animator.addListener(animationListener)
        }

        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                animating = true
            }

            override fun onAnimationEnd(animation: Animator) {
                Log.w(logTag, "swapCardAnimationEnd")
                // As in swapCard, the frame ends collapsed with its realtime positions cleared.
                setCollapse(true)
                notifyAndClearListeners()
            }
        })
        animator.start()
    }


    /**
     * 收起组件
     *
     * @param animationListener
     */
    fun collapseAnimated(animationListener: AnimatorListenerAdapter) {
        // The property animations and the position animator both use 500 ms and the same
        // interpolator type, so appearance and position progress together.
        animateToCollapsedState()
        prepareCollapseAnimator()
        animator.addListener(animationListener)
        animator.start()
    }

    /**
     * view
     * 收起卡片
     *
     */
    fun animateToCollapsedState() {
        cardOrderMap.entries.forEach { entry ->
            val key = entry.key
            val cardIndex = entry.value
            val cardView = getChildAt(cardIndex)
            // The top edge is the pivot, so rotation and scale keep each card's top where layout
            // placed it.
            cardView.pivotY = 0f
            // Every key in cardOrderMap needs a collapsed state, which updateCollapsedStates
            // provides; a missing one throws.
            val itemState = collapsedStateMap[key]!!
            cardView.animate().withLayer()
                .rotationX(itemState.rotationX.toFloat())
                .scaleY(itemState.scale)
                .scaleX(itemState.scale)
                .alpha(itemState.alpha)
                .setInterpolator(createInterpolator())
                .setDuration(500L)
                .start()
        }
    }

    /**
     * 展開卡片
     */
    fun animateToExpandedState(animationListener: AnimatorListenerAdapter) {
        cardOrderMap.entries.forEach { (key, cardIndex) ->
            val cardView = getChildAt(cardIndex)
            cardView.pivotY = 0f
            val expandState = expandedStateMap[key]!!
            // Alpha jumps to the expanded value at once. In fix form that is 0 for the front card,
            // which the set below then fades in.
            cardView.alpha = expandState.alpha
            if (CardLayoutHelper.isFixForm()) {
                // This compares the child index, not the position in order, so it targets child 0
                // wherever it sits in cardOrderMap.
                if (cardIndex == 0) {
                    val alphaAnimator = ObjectAnimator.ofFloat(cardView, "alpha", 0f, 1f)
                    alphaAnimator.duration = 380L
                    val rotateAnimator = ObjectAnimator.ofFloat(cardView, "rotationX", -1 * expandState.rotationX.toFloat())
                    rotateAnimator.duration = 450L
                    val scaleYAnimator = ObjectAnimator.ofFloat(cardView, "scaleY", expandState.scale)
                    scaleYAnimator.duration = 450L
                    val scaleXAnimator = ObjectAnimator.ofFloat(cardView, "scaleX", expandState.scale)
                    scaleXAnimator.duration = 450L
                    // The card slides from a translationY of the screen height minus the
                    // navigation bar height to a translationY equal to its current y, alongside
                    // the fade, rotation and scale.
                    val offsetAnimator = ObjectAnimator.ofFloat(
                        cardView, "translationY",
                        (CardLayoutHelper.getScreenHeight(context) - NavigationBarUtil.getNavigationBarHeight()).toFloat(), cardView.y
                    )
                    offsetAnimator.duration = 450L

                    val animatorSet = AnimatorSet()
                    animatorSet.interpolator = com.coui.appcompat.animation.c_2()
                    // The 100 ms delay starts this card before the 150 ms delayed cards and
                    // position animator below.
                    animatorSet.startDelay = 100L
                    animatorSet.play(alphaAnimator).with(rotateAnimator)
                        .with(scaleYAnimator)
                        .with(scaleXAnimator)
                        .with(offsetAnimator)
                    animatorSet.addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationStart(animation: Animator) {
                            super.onAnimationStart(animation)
                            // The frame and the card are made visible only when the delayed set
                            // actually starts.
                            setVisibility(VISIBLE)
                            cardView.visibility = VISIBLE
                        }
                    })
                    animatorSet.start()
                } else {
                    // Rotation uses the negated expanded value, the same sign convention as
                    // applyCardTransforms when expanded.
                    cardView.animate().withLayer()
                        .rotationX(-1 * expandState.rotationX.toFloat())
                        .scaleY(expandState.scale)
                        .scaleX(expandState.scale)
                        .setInterpolator(createInterpolator())
                        .setDuration(450L)
                        .setStartDelay(150L)
                        .start()
                }
            } else {
                cardView.animate().withLayer()
                    .rotationX(-1 * expandState.rotationX.toFloat())
                    .scaleY(expandState.scale)
                    .scaleX(expandState.scale)
                    .setInterpolator(createInterpolator())
                    .setDuration(500L).start()
            }
        }

        // The position animator is prepared after the property animations are queued and reads the
        // realtime positions as they are now.
        prepareExpandAnimator()
        animator.addListener(animationListener)
        if (CardLayoutHelper.isFixForm()) {
            // Matches the 150 ms delay of the non-front cards in fix form.
            animator.startDelay = 150L
        }
        animator.start()
    }


    fun applyFraction(fraction: Float) {
        cardOrderMap.entries.forEachIndexed { _, (key, cardIndex) ->
            val cardView = getChildAt(cardIndex)
            cardView.pivotY = 0f
            val startState = expandedStateMap[key]!!
            val endState = collapsedStateMap[key]!!
            // Fraction 0 gives the collapsed scale and 1 the expanded one. Example: collapsed 0.96
            // and expanded 1.0 give 0.98 at fraction 0.5.
            val scale = endState.scale + (startState.scale - endState.scale) * fraction
            cardView.scaleX = scale
            cardView.scaleY = scale
            cardView.rotationX = (-1 * (startState.rotationX - endState.rotationX) * fraction)
            // Alpha is not interpolated; it is always the expanded alpha.
            cardView.alpha = startState.alpha

            val offset = expandedStateMap[key]!!.y - collapsedStateMap[key]!!.y
            // Example: collapsed y 940 and expanded y 520 at fraction 0.5 give a top of 940 +
            // (-420 × 0.5) = 730. Nothing changes the collapsed flag here, so the positions stay
            // in realtimePositionMap until setCollapse clears them.
            realtimePositionMap[key] = collapsedStateMap[key]!!.y + (offset * fraction).toInt()
        }
        setRealtimePositions(realtimePositionMap)
    }

    /**
     * 更新卡片信息
     *
     * @param cardOrderMap
     */
    fun updateCardOrder(cardOrderMap: LinkedHashMap<String, Int>) {
        LogUtil.instance.logError(logTag, "updateOrder: $cardOrderMap")
        // Keeps the caller's map as the single source of order, while drawingOrder gets its own
        // copy of the entries.
        this.cardOrderMap = cardOrderMap
        drawingOrder.clear()
        drawingOrder.putAll(cardOrderMap)
        // With an empty order, defaultCardKey keeps its previous value.
        if (!cardOrderMap.isEmpty()) {
            val key = cardOrderMap.keys.iterator().next()
            defaultCardKey = key
        }

        // Both state builders return early while there are no children, and before the first
        // measure they use a zero firstCardTop and collapseHeight; onSizeChanged rebuilds them
        // later.
        updateCollapsedStates()
        buildExpandedStates()
        applyCardTransforms()
        // Each call made before the enter animation starts adds another one-shot listener. Each
        // listener removes itself after the next layout, and runEnterAnimation lets only the first
        // one that finds cards through.
        if (enterAnimState == STATE_ANIM_NOT_DONE) {
            viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    viewTreeObserver.removeOnGlobalLayoutListener(this)
                    runEnterAnimation()
                }
            })
        }
        requestLayout()
    }


    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        val childAt = getSecondCardIndex()?.let { getChildAt(it) }
        // While collapsed, the frame takes any touch below the top of the second card in order, so
        // the children behind the front card never receive it. Example: if the second card's top
        // is 1640, a touch at y 1700 is intercepted.
        if (isCollapse() && childAt != null && ev.y > childAt.top) {
            return true
        }
        return super.onInterceptTouchEvent(ev)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        if (debugLogging) {
            LogUtil.instance.logError(logTag, "onLayout")
        }
        val width = right - left

        var arrayIndex = 1
        // Only children named in cardOrderMap are positioned here, and GONE children are skipped.
        // arrayIndex counts expanded cards laid out from stored states.
        cardOrderMap.entries.forEach { (key, cardIndex) ->
            val childAt = getChildAt(cardIndex)

            // 如果隐藏的不需要管
            if (childAt.visibility != GONE) {

                val childLayoutParams = childAt.layoutParams
                    ?.let { it as FrameLayout.LayoutParams }

                val childWidth = childAt.measuredWidth
                val childHeight = childAt.measuredHeight

                var initChildLeft = 0
                // The layout params must be FrameLayout.LayoutParams; an unset gravity (-1) is
                // treated as TOP | START.
                var gravity = childLayoutParams!!.gravity
                if (gravity == -1) {
                    gravity = Gravity.TOP or Gravity.START
                }
                val layoutDirection = layoutDirection
                val absoluteGravity = Gravity.getAbsoluteGravity(gravity, layoutDirection)
                val horizontalGravity = absoluteGravity and 7

                // 挑出x位置
                val childLeft: Int = when (horizontalGravity) {
                    Gravity.CENTER_HORIZONTAL -> {
                        // Centering includes both margins. Example: width 1080, child 1000 and no
                        // margins give a left of 40.
                        initChildLeft = (width - childWidth) / 2 +
                            childLayoutParams.leftMargin - childLayoutParams.rightMargin
                        initChildLeft
                    }

                    Gravity.LEFT -> {
                        initChildLeft = childLayoutParams.leftMargin
                        initChildLeft
                    }

                    Gravity.RIGHT -> {
                        initChildLeft = width - childWidth - childLayoutParams.rightMargin
                        initChildLeft
                    }

                    else -> {
                        initChildLeft = childLayoutParams.leftMargin
                        initChildLeft
                    }
                }

                var offsetAddY = arrayIndex
                var pos = 0
                // A realtime position, when present, overrides both stored states and the spring
                // offsets.
                pos = if (realtimePositionMap[key] != null) {
                    realtimePositionMap[key]!!
                } else {
                    if (collapsed) {
                        collapsedStateMap[key]!!.y
                    } else {
                        // The card spring offset grows with each expanded card laid out, because
                        // arrayIndex is incremented after it is used. Example: cardSpringOffset 10
                        // adds 10, 20 and 30 to the first three cards.
                        expandedStateMap[key]!!.y + commonSpringOffset.toInt() +
                            (cardSpringOffset * offsetAddY).toInt().also { arrayIndex++ }

                    }
                }

                if (debugLogging) {
                    LogUtil.instance.logError(logTag, "onLayout cardKey: $key, childTop: $pos")
                }
                childAt.layout(childLeft, pos, childLeft + childWidth, pos + childHeight)
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val offset: Int

        // The first card top depends on whether the device is a folding model and on whether
        // padding mode is used; the dp adjustments come from CardLayoutHelper.dp2px.
        if (FoldDeviceUtil.isFoldHardware()) {
            if (CardLayoutHelper.usePaddingTop()) {
                offset = paddingTop + topSpace - CardLayoutHelper.dp2px(context, 2.7f)
            } else {
                offset = topSpace + CardLayoutHelper.dp2px(context, 30.3f)
            }
        } else {  // 一般手机
            offset = if (CardLayoutHelper.usePaddingTop()) {
                paddingTop + topSpace
            } else {
                topSpace + CardLayoutHelper.dp2px(context, 30.3f)
            }
        }
        firstCardTop = offset

        val childCount = getChildCount()
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0)
        }
        // The expanded content height is firstCardTop, plus the last child's height and one
        // expandedItemMargin per extra child, plus bottomMargin. Example: 120 + 600 + 2 × 200 + 40
        // = 1160 for three children.
        var heightAll = firstCardTop
        heightAll += if (getChildCount() > 1) {
            val lastVisibleChild = getChildAt(getChildCount() - 1)
            lastVisibleChild.measuredHeight + expandedItemMargin * (getChildCount() - 1)
        } else {
            0
        }
        heightAll += bottomMargin

        // While collapsed the frame fills exactly the offered size, and that size becomes
        // collapseHeight.
        if (collapsed) {
            this.collapseHeight = MeasureSpec.getSize(heightMeasureSpec)
            setMeasuredDimension(
                MeasureSpec.getSize(widthMeasureSpec),
                MeasureSpec.getSize(heightMeasureSpec)
            )
        } else {
            // In full-height mode, content that fits within collapseHeight is stretched to
            // collapseHeight.
            if (CardLayoutHelper.isFullHeightMode(context)
                && heightAll - bottomMargin <= collapseHeight
            ) {
                heightAll = collapseHeight
            }
            // The expanded height is never below the last collapsed height. Example: content 1160
            // with collapseHeight 2000 measures 2000.
            setMeasuredDimension(
                MeasureSpec.getSize(widthMeasureSpec),
                max(collapseHeight, heightAll)
            )
        }
        val parent = parent
        if (parent != null) {
            if (parent is View) {
                LogUtil.instance.logDebug(logTag, "cards frame parent height = " + parent.measuredHeight)
            }
            LogUtil.instance.logDebug(logTag, "heightAll=$heightAll   collapseHeight=$collapseHeight" + "bottomMargin=$bottomMargin")
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        LogUtil.instance.logError(logTag, "onSizeChanged: width: $w, height: $h")
        // Pivots depend on the new width and the states on the measured tops, so both are rebuilt
        // and reapplied on every size change.
        buildExpandedStates()
        updateCollapsedStates()
        applyCardTransforms()
    }

    /**
     * object animations
     * for cards after the first card
     *
     */
    fun animateStaggerEnter() {
        cardOrderMap.entries.forEach { (key, cardIndex) ->
            if (cardIndex != 0) {
                val cardView = getChildAt(cardIndex)
                val startY = cardView.translationY
                // Each card is parked at collapseHeight before its delayed slide. The animator
                // then moves it from 2/5 of its height below its starting translation back to that
                // translation. Example: height 500 slides from +200 to 0.
                cardView.translationY = collapseHeight.toFloat()
                val slideUpAnim = ObjectAnimator.ofFloat(
                    cardView,
                    "translationY",
                    startY + cardView.height * 2 / 5,
                    startY
                )
                slideUpAnim.duration = 400L

                val animatorSet = AnimatorSet()
                animatorSet.interpolator = createInterpolator()
                // The delays are staggered by child index: 50, 100, then 150 ms for every later
                // index.
                animatorSet.startDelay = when (cardIndex) {
                    1 -> 50L
                    2 -> 100L
                    else -> 150L
                }
                animatorSet.play(slideUpAnim)
                animatorSet.start()
            }
        }
    }

    /**
     * object animations
     * 第一张卡
     *
     */
    fun animateCurrentCardEnter() {
        val index = curCardIndex
        if (index != null) {
            // The front card starts a screen height minus the navigation bar above its place.
            // Example: screen 2400 and bar 100 slide it from -2300 to 0.
            var translationY = ObjectAnimator.ofFloat(getChildAt(index), "translationY",
                (NavigationBarUtil.getNavigationBarHeight().toFloat()
                    - (CardLayoutHelper.getScreenHeight(context)))
                , 0f)
            translationY.duration = 400L

            var animatorSet = AnimatorSet()
            animatorSet.interpolator = createInterpolator()
            animatorSet.play(translationY)
            animatorSet.start()
        }
    }

    fun changeDefaultCard(cardKey: String) {
        Log.w(logTag, "changeDefaultIndex, from $defaultCardKey to $cardKey")
        defaultCardKey = cardKey
        // The key must already be in cardOrderMap, or the !! below throws.
        val newOrder = cardOrderMap[cardKey]
        val newCardOrderMap = LinkedHashMap<String, Int>()

        // The chosen card becomes first, and the other cards keep their relative order behind it.
        newCardOrderMap[cardKey] = newOrder!!
        cardOrderMap.remove(cardKey)
        newCardOrderMap.putAll(cardOrderMap)
        cardOrderMap = newCardOrderMap

        // Only the collapsed states are rebuilt here; drawingOrder follows the new order on the
        // next setCollapse.
        updateCollapsedStates()

    }


    /**
     * by bizId
     *
     * @param bizId
     * @return
     */
    fun findCardViewByBizId(bizId: String): View? {
        // A linear scan over the order. It returns the child at the mapped index, or null for an
        // unknown id.
        cardOrderMap.entries.forEach { (key, cardIndex) ->
            if (key == bizId) {
                return getChildAt(cardIndex)
            }
        }
        return null
    }

    fun findCardAtPosition(rawX: Int, rawY: Int): String? {
        // With more than three cards no hit test is done.
        if (cardOrderMap.size > 3) {
            return null
        }
        // Cards are checked in order and the first hit wins, so where cards overlap the front card
        // is returned.
        cardOrderMap.values.toList().forEach { it ->
            val childAt = getChildAt(it)
            if (isPointInView(childAt, rawX, rawY)) {
                return childAt.tag as String
            }
        }
        return null
    }

    fun setCollapse(state: Boolean) {

        Log.d(logTag, "setCollapse() called with: state = $state")
        this.collapsed = state
        // Clearing the realtime positions makes onLayout fall back to the collapsed or expanded
        // states.
        realtimePositionMap.clear()

        drawingOrder.clear()
        // drawingOrder is brought back into line with cardOrderMap, which may have changed during
        // the animation.
        drawingOrder.putAll(cardOrderMap)
        buildExpandedStates()

        requestLayout()
        // The parent must be an NfcConsumeScrollContainer; this unchecked cast throws for any
        // other parent.
        val parent = parent as NfcConsumeScrollContainer
        parent.updateResponseTouchEvent(true)

    }

    /**
     * 应用动画属性
     *
     */
    fun applyCardTransforms() {
        cardOrderMap.entries.forEach { (key, cardIndex) ->
            val cardView = getChildAt(cardIndex)
            cardView.pivotY = 0f
            var customLayoutParams: ItemState? = null

            // Every key in the order must have an entry in the map for the current mode, or the !!
            // below throws.
            customLayoutParams = when (collapsed) {
                true -> collapsedStateMap[key]
                false -> expandedStateMap[key]
            }
            // Collapsed states apply their rotation as stored and expanded states apply it
            // negated, the same convention as the expand animation.
            cardView.rotationX = customLayoutParams!!.rotationX * (if (collapsed) 1 else -1).toFloat()
            // In folding mode the pivot is placed at half the space left beside a card. Example:
            // width 1080 and cardWidth 1000 give 40; otherwise the pivot is the frame center.
            if (NfcFoldingSettings.isFoldingModeOn(getContext())) {
                cardView.pivotX = (this.width.toFloat() - this.cardWidth) / 2
            } else {
                cardView.pivotX = this.width.toFloat() / 2
            }
            cardView.scaleX = customLayoutParams.scale
            cardView.scaleY = customLayoutParams.scale
            cardView.alpha = customLayoutParams.alpha
        }
    }

    fun createCardState(readyCardSize: Int, childIndex: Int): ItemState {
        // readyCardSize is the number of cards behind the front one, and childIndex is the
        // position in order, starting at 1. Example: collapseHeight 2000 and cardHeight 600 give a
        // base top of 1640; in fix form the base top is collapseHeight itself.
        var initCollapseTop = (collapseHeight - this.cardHeight * 0.6f).toInt()
        if (CardLayoutHelper.isFixForm()) {
            initCollapseTop = this.collapseHeight
        }

        if (readyCardSize < 1) {
            LogUtil.instance.logInfo(logTag, "readyCardSize must large than 1")
            return ItemState(0, 0, 1f, 1f)
        } else if (readyCardSize == 1) {
            return ItemState(initCollapseTop, 0, 1f, 1f)
        } else if (readyCardSize == 2) {
            if (childIndex == 1) {
                return ItemState(initCollapseTop, 0, 0.98f, 1f)
            } else if (childIndex == 2) {
                return ItemState(((collapseHeight - initCollapseTop) / 2 + initCollapseTop), 0, 1f, 1f)
            }
        } else if (readyCardSize == 3) {
            if (childIndex == 1) {
                return ItemState(initCollapseTop, 0, 0.96f, 1f)
            } else if (childIndex == 2) {
                // Cards step down by collapsedItemMargin and grow in scale toward 1.0, so the
                // lowest card is full size.
                return ItemState(initCollapseTop + this.collapsedItemMargin, 0, 0.98f, 1f)
            } else if (childIndex == 3) {
                return ItemState(
                    initCollapseTop + this.collapsedItemMargin * 2,
                    0, 1f, 1f
                )
            }
        } else {
            if (childIndex == 1) {
                return ItemState(initCollapseTop, 0, 0.94f, 1f)
            } else if (childIndex == 2) {
                return ItemState(initCollapseTop + this.collapsedItemMargin, 0, 0.96f, 1f)
            } else if (childIndex == 3) {
                return ItemState(initCollapseTop + this.collapsedItemMargin * 2, 0, 0.98f, 1f)
            } else if (childIndex == 4) {
                return ItemState(initCollapseTop + this.collapsedItemMargin * 3, 0, 1f, 1f)
            }
            // From the fifth card behind the front one onward, every card shares the third slot's
            // top and is fully transparent.
            return ItemState(initCollapseTop + (this.collapsedItemMargin * 2), 0, 1f, 0f)
        }
        // Reached for a childIndex outside the range handled for that count.
        return ItemState(0, 0, 1f, 1f)
    }

    fun isPointInView(targetView: View, rawX: Int, rawY: Int): Boolean {
        val location = IntArray(2)
        targetView.getLocationOnScreen(location)
        val targetViewLeft = location[0]
        val targetViewTop = location[1]
        val targetViewRight = location[0] + targetView.measuredWidth
        val targetViewBottom = location[1] + targetView.measuredHeight
        // Compares raw screen coordinates against the unscaled measured size; points exactly on an
        // edge do not count.
        return rawX > targetViewLeft && rawX < targetViewRight && rawY > targetViewTop && rawY < targetViewBottom
    }

    fun createInterpolator(): Interpolator {
        // A new interpolator is created for each call, so animations do not share an instance.
        return com.coui.appcompat.animation.f()
    }

    private fun getSecondCardIndex(): Int? {
        cardOrderMap.values.forEachIndexed { index, i ->
            if (index == 1) {
                return i
            }
        }
        return null
    }

    fun isAnimating() = animating

    fun isCollapse() = collapsed

    fun notifyAndClearListeners() {
        // Listeners are called in no set order, and each is removed after it runs, so it fires
        // once per registration.
        val iterator = pendingListeners.iterator()
        while (iterator.hasNext()) {
            iterator.next().onComplete()
            iterator.remove()
        }
        // animating is cleared only here, after every listener has run.
        animating = false
    }


    fun updateCollapsedStates() {
        val childCount = getChildCount()
        if (childCount == 0) {
            return
        }

        // The front card is placed first and the rest go through createCardState with the count of
        // cards behind it. Keys that have left the order keep their old entries.
        cardOrderMap.entries.forEachIndexed { index, (key, cardIndex) ->
            if (index == 0) {
                // In fix form the front card's collapsed top is the screen height minus the
                // navigation bar height; otherwise it is firstCardTop.
                when (CardLayoutHelper.isFixForm()) {
                    true -> {
                        collapsedStateMap[key] =
                            ItemState((CardLayoutHelper.getScreenHeight(context) - NavigationBarUtil.getNavigationBarHeight()), 0, 1f, 1f)
                    }

                    else -> {
                        collapsedStateMap[key] = ItemState(firstCardTop, 0, 1f, 1f)
                    }
                }

            } else {
                collapsedStateMap[key] = createCardState(cardOrderMap.size - 1, index)
            }
        }
    }


    interface OnCompleteListener {
        fun onComplete()
    }

    /**
     * One card's target appearance. y is the top in this frame's pixels, rotationX is in degrees
     * and is applied with a sign that depends on the mode, scale is applied to both axes, and
     * alpha runs from 0 to 1.
     */
    data class ItemState(
        var y: Int,
        var rotationX: Int,
        var scale: Float,
        var alpha: Float,
    ) {
        override fun toString(): String {
            return "ItemState(y=$y, rotationX=$rotationX, scale=$scale, alpha=$alpha)"
        }
    }

    companion object {
        /**
         * 初始化，重置
         */
        private val STATE_ANIM_NOT_DONE = 0

        /**
         * 进行中
         */
        private val STATE_ANIM_ONGOING = 1

        /**
         * 进入 - 位移
         */
        val FLAG_ENTER_TRANSLATE = 1

        /**
         * 进入 - 进入
         */
        val FLAG_ENTER_STAGGER = 2

        /**
         * Both enter flags are combined, so runEnterAnimation runs the slide-in and the stagger.
         */
        val FLAG_ENTER_ALL = FLAG_ENTER_TRANSLATE or FLAG_ENTER_STAGGER
    }
}
