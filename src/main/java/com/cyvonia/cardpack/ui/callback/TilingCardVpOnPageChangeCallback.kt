/*
 * Reacts to paging of a card ViewPager2. It copies each callback to the page indicator, tracks
 * drag direction for the page transformer, and after a page is selected it places the card
 * operation group just below the selected card face. It also shows a one-time sliding hint
 * animation at the first and last card. A stored pair of flags decides which ends are still due.
 * The hint is scheduled 300 ms after selection and is hidden when scroll callbacks arrive in
 * bursts. alignIndicatorToCard computes indicatorTopMargin, and the hint placement methods read
 * it, so alignment has to run before a hint is placed.
 */
package com.cyvonia.cardpack.ui.callback

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.coui.appcompat.indicator.COUIPageIndicator
import com.oplus.anim.EffectiveAnimationView
import com.cyvonia.basewallet.ui.cardView.CustomCardView
import com.cyvonia.cardpack.adapter.TilingCardVpAdapter
import com.cyvonia.cardpack.ui.transformer.TranslationXAlphaTransformer
import com.cyvonia.cardpack.ui.widget.GestureDebounceManager
import scroll.AutoScrollHelper
import ui.statusbar.StatusBarUtils
import app.storage.SharedPrefsHelper
import app.util6.AppContextProvider
import app.util6.DisplayUtil

class TilingCardVpOnPageChangeCallback(
    private val vp: ViewPager2,
    private val indicator: COUIPageIndicator,
    private val eavSlidingInstructions: EffectiveAnimationView,
    private val transformer: TranslationXAlphaTransformer,
    private val cardFaceViewId: Int,
    private val cardOperationViewGroupId: Int
) : ViewPager2.OnPageChangeCallback() {

    // 定义标签key（使用唯一值区分不同场景）
    companion object {
        /**
         * Key for a view tag that marks item views alignIndicatorToCard has already handled.
         */
        const val TAG_KEY = 1748524759
        // 用户首次进入卡列表时，是否在翻页时提示滑动指引
        const val SHOWN_KEY = "shown_sliding_instructions_250725"
    }

    /**
     * Kept in step with onPageScrollStateChanged; checkCardSwipe compares it to the dragging
     * state.
     */
    var scrollState = ViewPager2.SCROLL_STATE_IDLE
    private var lastPosition = 0f
    /**
     * forwardFlag and backwardFlag are -1 when that direction has not been seen since the pager
     * last rested on a page, 0 for the first direction seen, and 1 when the gesture turned that
     * way after starting the other way.
     */
    private var forwardFlag = -1
    private var backwardFlag = -1
    /**
     * The card's bottom in screen pixels minus the status bar height; it stays 0 until the first
     * alignment, and both hint placements read it.
     */
    private var indicatorTopMargin: Int = 0
    val statusBarHeight: Int by lazy { StatusBarUtils.getStatusBarHeight(AppContextProvider.getContext()) }
    val smallGap: Int by lazy { DisplayUtil.dpToPx(vp.context, 8f) }
    val largeGap: Int by lazy { DisplayUtil.dpToPx(vp.context, 60f) }
    private val mainHandler = Handler(Looper.getMainLooper())
    private var pendingRunnable: Runnable? = null
    /**
     * Positions whose hint was started in this session; cleared only by resetInstructions. The
     * stored flag pair outlives the process, but this set does not.
     */
    private val shownPositions = mutableSetOf<Int>() // 动画已显示
    /**
     * The burst counter and its timestamp are updated by recordScrollEvent; intervalMs and
     * maxRepeatCount set the limit of 3 callbacks, each within 1000 ms of the one before.
     */
    private var rapidScrollCount = 0
    private var lastScrollTime = 0L
    private val maxRepeatCount = 3
    private val intervalMs = 1000L // 1秒内
    private val autoScrollHelper = AutoScrollHelper(vp)
    private val gestureDebouncer = GestureDebounceManager()

    fun showInstructionsForPosition(position: Int) {
        runCatching {
            // 已显示统一返回
            if (shownPositions.contains(position)) return

            val adapter = vp.adapter as? TilingCardVpAdapter ?: return

            // 只有多张卡且首尾位置才提示
            if (adapter.itemCount <= 1) return

            // 0首 1末
            val guideSettings = SharedPrefsHelper.getStringWithDefault(
                AppContextProvider.getContext(), SHOWN_KEY, false.toString() + "@@" + false.toString())
                ?.split("@@")?.map { it.toBoolean() }
            // A missing key gives the default "false@@false", that is [false, false]; any part
            // other than "true" (case ignored) becomes false.
            guideSettings?.let {
                if (it.isEmpty()) return
                if (it.all { setting -> setting }) return // 起始索引与末尾索引都提示过了
                if (eavSlidingInstructions.isAnimating) return // 指引动画正在播放

                // 动画绑定的卡必定有多卡，多卡则首卡是0位置，末卡则是adapter.itemCount - 1的位置
                val isList: Boolean = position == 0
                val isEnd: Boolean = position == adapter.itemCount - 1
                if (isList && !it[0]) { // 滑动到首个元素
                    placeAtTop()
                    playInstructionAnimation(true, it)
                    shownPositions.add(position)
                } else if (isEnd && !it[1]) { // 滑动到末尾元素
                    placeAtBottom()
                    playInstructionAnimation(false, it)
                    shownPositions.add(position)
                }
            }
        }
    }

    /**
     * Assigning layoutParams back applies the change. Each placement clears the opposite
     * horizontal anchor, so the start and end constraints never apply together. Example:
     * indicatorTopMargin 810 and largeGap 180 px give a top margin of 720.
     */
    fun placeAtTop() {
        // 旋转 0°，对齐到父布局末端
        eavSlidingInstructions.apply {
            rotation = 0f
            (layoutParams as ConstraintLayout.LayoutParams).also {
                // Center vertically on indicatorTopMargin, end margin smallGap
                it.topMargin = indicatorTopMargin - largeGap / 2
                it.startToStart = ConstraintLayout.LayoutParams.UNSET
                it.marginStart = 0
                it.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                it.marginEnd = smallGap
                layoutParams = it
            }
        }
    }

    /**
     * Mirror of placeAtTop: the 180° rotation flips the hint to point the other way, and it is
     * anchored to the parent's start edge.
     */
    fun placeAtBottom() {
        // 旋转 180°，对齐到父布局起始端
        eavSlidingInstructions.apply {
            rotation = 180f
            (layoutParams as ConstraintLayout.LayoutParams).also {
                // Center vertically on indicatorTopMargin, start margin smallGap
                it.topMargin = indicatorTopMargin - largeGap / 2
                it.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                it.marginStart = smallGap
                it.endToEnd = ConstraintLayout.LayoutParams.UNSET
                it.marginEnd = 0
                layoutParams = it
            }
        }
    }

    /**
     * Earlier listeners are removed first, so only one save handler is attached at a time. When
     * the animation ends, the end just shown is saved through saveShownState, using the flag list
     * read when the hint was triggered.
     */
    fun playInstructionAnimation(isList: Boolean, guideSettings: List<Boolean>) {
        // 重置动画状态
        eavSlidingInstructions.removeAllAnimatorListeners()
        eavSlidingInstructions.addAnimatorListener(object : AnimatorListenerAdapter() {
            override fun onAnimationCancel(animation: Animator) {
                super.onAnimationCancel(animation)
                // 取消前隐藏
                eavSlidingInstructions.visibility = View.GONE
            }

            override fun onAnimationEnd(animation: Animator, isReverse: Boolean) {
                super.onAnimationEnd(animation, isReverse)
                saveShownState(isList, guideSettings)
            }
        })
        eavSlidingInstructions.visibility = View.VISIBLE
        // 开始播放
        eavSlidingInstructions.playAnimation()
    }

    private fun saveShownState(isFirst: Boolean, currentShown: List<Boolean>) {
        eavSlidingInstructions.visibility = View.GONE
        // 使用 map 重建列表，根据 isFirst 修改对应位置
        val updatedGuideSettings = currentShown.mapIndexed { index, setting ->
            if ((isFirst && index == 0) || (!isFirst && index == 1)) true else setting
        }
        val content = updatedGuideSettings.joinToString(
            separator = "@@", transform = Boolean::toString)
        SharedPrefsHelper.putString(AppContextProvider.getContext(), SHOWN_KEY, content)
    }

    /**
     * Example: on a fresh gesture (both flags -1), moving from 2.0 to 2.3 sets forwardFlag to 0
     * and passes (true, false). Coming back to 2.1 then sets backwardFlag to 1 and passes (false,
     * true). After that, moving forward again leaves forwardFlag at 0. Equal positions change
     * nothing.
     */
    fun updateDirection(currentPosition: Float) {
        if (currentPosition > lastPosition) {
            if (backwardFlag == -1) {
                forwardFlag = 0
            } else if (backwardFlag == 0) {
                forwardFlag = 1
            }
            transformer.setScrollState(true, forwardFlag == 1)
        } else if (currentPosition < lastPosition) {
            if (forwardFlag == -1) {
                backwardFlag = 0
            } else if (forwardFlag == 0) {
                backwardFlag = 1
            }
            transformer.setScrollState(false, backwardFlag == 1)
        }
    }

    fun checkCardSwipe(positionOffset: Float) {
        try {
            if (ViewPager2.SCROLL_STATE_DRAGGING == scrollState && Math.abs(positionOffset) > 0.5f) {
                val recyclerView = vp.getChildAt(0) as? RecyclerView ?: return
                val viewHolder = recyclerView.findViewHolderForAdapterPosition(vp.currentItem)
                val itemView = viewHolder?.itemView ?: return
                val cardFaceView = itemView.findViewById<View>(cardFaceViewId)
                val cardView = cardFaceView as? CustomCardView ?: return
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Runs on every onPageScrolled, so it counts callbacks, not swipes. A callback within 1000 ms
     * of the one before adds one, and a longer gap restarts the count at 1. Example: callbacks at
     * 0, 16 and 32 ms reach 3 and hide the hint.
     */
    fun recordScrollEvent() {
        val now = System.currentTimeMillis()
        if (now - lastScrollTime < intervalMs) {
            rapidScrollCount++
        } else {
            rapidScrollCount = 1
        }
        lastScrollTime = now
        if (rapidScrollCount >= maxRepeatCount) {
            hideInstructions()
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
        super.onPageScrollStateChanged(state)
        indicator.onPageScrollStateChanged(state)
        this.scrollState = state
        // Resetting on idle lets onPageSelected schedule hints again once the pager has settled.
        if (state == ViewPager2.SCROLL_STATE_IDLE) {
            rapidScrollCount = 0
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels)
        recordScrollEvent()
        indicator.onPageScrolled(position, positionOffset, positionOffsetPixels)
        // A zero offset means the pager rests exactly on a page, so both direction flags restart
        // for the next gesture; otherwise position 1 with offset 0.4 is tracked as 1.4.
        if (positionOffset == 0f) {
            backwardFlag = -1
            forwardFlag = -1
        } else {
            val currentPosition = position + positionOffset
            updateDirection(currentPosition)
            lastPosition = currentPosition
        }
    }

    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        indicator.onPageSelected(position)
        // Posted so that alignment and the burst check run after this callback returns, not inside
        // it.
        vp.post {
            alignIndicatorToCard()
            // 只要小于3次滚动，就执行指引
            if (rapidScrollCount < maxRepeatCount) {
                scheduleInstructions(position)
            }
        }
    }

    /**
     * Debounces hints: a new selection within 300 ms removes the earlier runnable, so only the
     * last selected position is checked.
     */
    fun scheduleInstructions(position: Int) {
        pendingRunnable?.let { mainHandler.removeCallbacks(it) }
        pendingRunnable = Runnable { showInstructionsForPosition(position) }
        mainHandler.postDelayed(pendingRunnable!!, 300)
    }

    /**
     * Only a hint that is playing is cancelled and hidden; the stored pair and shownPositions stay
     * as they are.
     */
    fun hideInstructions() {
        autoScrollHelper.stop()
        gestureDebouncer.reset()
        if (eavSlidingInstructions.isAnimating) {
            eavSlidingInstructions.cancelAnimation()
            eavSlidingInstructions.visibility = View.GONE
        }
    }

    /**
     * Unlike hideInstructions, this leaves a playing animation alone, but it drops the pending
     * runnable and forgets shown positions, so hints can show again if the stored pair still
     * allows them.
     */
    fun resetInstructions() {
        pendingRunnable?.let { mainHandler.removeCallbacks(it) }
        autoScrollHelper.stop()
        gestureDebouncer.reset()
        shownPositions.clear()
    }

    /**
     * Takes the pager's first child as its RecyclerView. If the current item has no view holder
     * yet, nothing changes. Example: a card top at 300 px on screen, with height 600 and a status
     * bar of 90, gives a margin of 810.
     */
    fun alignIndicatorToCard() {
        try {
            val recyclerView: RecyclerView = vp.getChildAt(0) as? RecyclerView ?: return
            val viewHolder: RecyclerView.ViewHolder = recyclerView.findViewHolderForAdapterPosition(vp.currentItem) ?: return

            val itemView = viewHolder.itemView
            // Because of this check each item view is aligned once; for a view already tagged,
            // indicatorTopMargin keeps its last computed value.
            if (itemView.getTag(TAG_KEY) == true) return
            val cardView = itemView.findViewById<View>(cardFaceViewId)
            cardView?.let {
                val cardOperationViewGroup = itemView.findViewById<View>(cardOperationViewGroupId)
                cardOperationViewGroup?.let {
                    val cardLocation = IntArray(2)
                    cardView.getLocationOnScreen(cardLocation) // 转对coordinator要的视图位置，要减去status height

                    indicatorTopMargin = cardLocation[1] + cardView.height - statusBarHeight
                    // Update layout parameters for the card operation view.
                    val layoutParams = cardOperationViewGroup.layoutParams as ViewGroup.MarginLayoutParams
                    layoutParams.topMargin = indicatorTopMargin
                    cardOperationViewGroup.visibility = View.VISIBLE
                    cardOperationViewGroup.layoutParams = layoutParams
                    itemView.setTag(TAG_KEY, true)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
