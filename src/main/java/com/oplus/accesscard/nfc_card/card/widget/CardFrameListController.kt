/*
 * Keeps a stack of card views inside an NfcConsumeCardsFrame in step with an Adapter that supplies
 * card ids and view holders, and turns touches on that frame into expand, collapse and card-switch
 * actions. Data changes flow from Adapter.notify* through ObserverDispatcher to DataObserverImpl,
 * and from there into the rebuild or rebind methods here. Touch events reach the frame's touch
 * listener, pass through a GestureDetector that calls back into this class, and end in
 * switchToCard, translateExpand or translateCollapse. Those animate the frame and then commit the
 * choice through Adapter.switchItem, whose callback clears the shared switching flag. Listeners
 * are told about each phase by their sub-interface.
 */
package com.oplus.accesscard.nfc_card.card.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.database.Observable
import android.util.Log
import android.view.GestureDetector
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.GestureDetectorCompat
import androidx.core.view.children
import com.coui.responsiveui.config.UIConfig
import com.oplus.access_card.R
import com.oplus.accesscard.data.utils.toJson
import com.oplus.accesscard.nfc_card.utils.LogUtil
import ui.util.ViewClickUtils as ViewClickBinder
import kotlin.math.abs
import kotlin.math.cos

/**
 * Acts as its own GestureDetector listener: the touch listener installed in init feeds every event
 * on the frame to mGestureDetector, which calls back onDown, onScroll and onSingleTapUp below.
 */
class CardFrameListController(private var mContext: Context?, cardsFrame: NfcConsumeCardsFrame) :
    GestureDetector.OnGestureListener {
    /**
     * Id treated as the selected card. It is set by switchCard, updateSelectedCardId and, lazily,
     * by the click handler, and switchCard compares against it to skip switching to the same card.
     */
    private var curCardId: String? = null
    /**
     * Set by onScroll when the stack is collapsed and the finger has moved upward past the touch
     * slop, then consumed on ACTION_UP by the touch listener in init.
     */
    private var isSwipeUp: Boolean = false
    private var lastOffset = 0f

    private var mAdapter: Adapter<Adapter.ViewHolder>? = null
    private var mCardsFrame: NfcConsumeCardsFrame
    private val TAG = "CardFrameController"
    private val isLoggable = Log.isLoggable(TAG, Log.DEBUG)

    //上滑起点的屏幕坐标
    private var startRawX = 0
    /**
     * startRawX and startRawY hold the screen coordinates of the scroll's first event, so that the
     * ACTION_UP handler can find the card under the point where the upward swipe began.
     */
    private var startRawY = 0
    private val touchProhibitedLeft: Int
    private val touchProhibitedBottom: Int

    /**
     * True from the moment switchCard hands off to Adapter.switchItem until InnerSwitchCallback
     * runs. While it is true, card clicks are ignored and notifyCollapseEnd does nothing.
     */
    private var switching: Boolean = false

    init {
        mCardsFrame = cardsFrame
        touchProhibitedLeft =
            mCardsFrame.context.resources.getDimensionPixelSize(R.dimen.nfc_consume_touch_prohibited_area_left)
        touchProhibitedBottom =
            mCardsFrame.context.resources.getDimensionPixelSize(R.dimen.nfc_consume_touch_prohibited_area_bottom)
        // The lambda reads mGestureDetector and cardIds, which are declared after this init block
        // and so are still unset while it runs. This works only because the lambda executes on
        // later touch events; code that uses them directly here would see them uninitialised.
        mCardsFrame.setOnTouchListener { _, event ->
            val parent = mCardsFrame.parent as NfcConsumeScrollContainer
            // The detector runs first so that onScroll can set isSwipeUp before the ACTION_UP
            // check below reads it.
            val handled = mGestureDetector.onTouchEvent(event)
            // onDown and onSingleTapUp can turn off the parent container's touch handling; lifting
            // or cancelling the gesture always turns it back on.
            if (event?.actionMasked == MotionEvent.ACTION_UP || event?.actionMasked == MotionEvent.ACTION_CANCEL) {
                //分发给父view
                parent.updateResponseTouchEvent(true)
            }
            // 处理上滑切卡
            if (event.action == MotionEvent.ACTION_UP && isSwipeUp && cardIds.size <= 3) {
                isSwipeUp = false
                switchToCard(
                    mCardsFrame.findCardAtPosition(
                        startRawX,
                        startRawY
                    )
                )
            }
            // For ACTION_DOWN this is the value onDown returned, so a false result there is passed
            // straight back to the framework.
            handled
        }
    }

    private val screenOffset =
        CardLayoutHelper.computeScreenOffset(mContext, true)

    /**
     * Snapshot of the adapter's non-null ids as of the last updateCardViews. Its size selects the
     * two-card, three-card or general path in switchToCard and decides when expanding is allowed.
     */
    private val cardIds: MutableList<String> = ArrayList<String>()

    private val mGestureDetector = GestureDetectorCompat(mCardsFrame.context, this)

    /**
     * Holds any CardFrameListener. Each notify method picks listeners by sub-interface, so a
     * listener that implements several sub-interfaces receives each kind of event.
     */
    private var mListeners: HashSet<CardFrameListener> = hashSetOf()

    private val switchCallback = InnerSwitchCallback()

    /**
     * A single instance is kept so that setAdapter unregisters exactly the observer it registered
     * earlier.
     */
    private val dataObserver = DataObserverImpl()

    /**
     * 设置卡片纵向偏移
     */
    fun setSpringOffset(commonSpringOffset: Float, cardSpringOffset: Float) {
        mCardsFrame.setSpringOffsets(commonSpringOffset, cardSpringOffset)
    }

    /**
     * On first entry the frame is hidden. If the frame is mid-animation, the rebuild and the
     * first-entry expansion wait for an animation-end callback instead of running now.
     */
    private fun onDataChanged() {
        if (CardLayoutHelper.isFirstEnter()) {
            mCardsFrame.visibility = View.INVISIBLE
        }
        if (mCardsFrame.isAnimating()) {
            mCardsFrame.addAnimationEndListener(object : NfcConsumeCardsFrame.OnCompleteListener {
                override fun onComplete() {
                    updateCardViews()
                    expandOnFirstEnter()
                }
            })
        } else {
            updateCardViews()
            expandOnFirstEnter()
        }
    }

    /**
     * Expands only when there is more than one card. The first-entry flag is cleared right after,
     * even if translateExpand returned early because the frame was animating.
     */
    private fun expandOnFirstEnter() {
        if (cardIds.size > 1 && CardLayoutHelper.isFirstEnter()) {
            translateExpand()
            CardLayoutHelper.setFirstEnter(false)
        }
    }

    /**
     * Maps a position to its id and reuses the id-based rebind. If the adapter is missing or no
     * view carries that id, nothing happens.
     */
    private fun onItemPositionChanged(position: Int) {
        LogUtil.instance.logError(TAG, "onItemIdx:")
        val adapter = mAdapter ?: return
        val itemId = adapter.getItemId(position)
        onItemIdChanged(itemId)
    }

    private fun onItemIdChanged(itemId: String?) {
        LogUtil.instance.logError(TAG, "onItemId:")
        val adapter = mAdapter ?: return
        // In updateCardViews each card view gets its item id as its plain tag and its holder under
        // a separate tag key; both are read back here.
        val findViewWithTag: View? = mCardsFrame.findViewWithTag(itemId)
        val holder = findViewWithTag?.getTag(R.id.consume_anilst_card_item_vholder) as? Adapter.ViewHolder
        if (holder != null) {
            adapter.onBindViewHolder(holder, holder.getBindPosition())
        }
    }

    /**
     * For each child, recomputes the height from CardSizeHelper, lets the adapter adjust the
     * params and rebinds at the holder's stored position. Assigning layoutParams back at the end
     * is what applies the new values to the view.
     */
    private fun onScreenChanged() {
        LogUtil.instance.logError(TAG, "onscreenChange:")
        val adapter = mAdapter ?: return
        mCardsFrame.children.forEach { view ->
            val holder = view.getTag(R.id.consume_anilst_card_item_vholder) as? Adapter.ViewHolder

            val layoutParams = view.layoutParams
            layoutParams.height = CardSizeHelper.computeCardHeight()
            if (holder != null) {
                adapter.onBindLayoutParams(holder, layoutParams, holder.getBindPosition())
                adapter.onBindViewHolder(holder, holder.getBindPosition())
            }
            view.layoutParams = layoutParams
        }

    }

    /**
     * When the frame reports collapse (isCardAnimating), tapping the default card opens it through
     * onCardSelected and tapping another card runs switchToCard. Otherwise the tapped card becomes
     * the default, the stack collapses and the switch is committed.
     */
    private fun onCardClicked(cardView: View, cardKey: String) {
        if (mCardsFrame.isAnimating() || switching) {
            LogUtil.instance.logError(TAG, "animation is Running, do nothing")
        } else if (this.isCardAnimating()) {
            if (cardKey == mCardsFrame.defaultCardKey) {
                // 点击当前卡，跳转详情页
                LogUtil.instance.logError(TAG, "perform judge detail: $cardKey ")
                mAdapter?.onCardSelected(
                    cardView.getTag(R.id.consume_anilst_card_item_vholder) as? Adapter.ViewHolder,
                    cardKey
                )
            } else {
                // 点击其他卡，向上切卡
                switchToCard(cardKey)
            }
        } else {
            // 处于展开状态，切换到目标卡，并收起
            mCardsFrame.changeDefaultCard(cardKey)
            translateCollapse()
            switchCard(curCardId, cardKey)
        }
    }

    /**
     * adapter.onUpdateStart is called on every check, even when the check fails. Exactly one card
     * blocks expansion, but zero cards passes.
     */
    private fun canTranslateExpand(): Boolean {
        mAdapter?.onUpdateStart()

        if (mCardsFrame.isAnimating()) {
            LogUtil.instance.logError(
                TAG,
                "translateExpand: animation running or switching card, try later"
            )
            return false
        }
        if (cardIds.size == 1) {
            LogUtil.instance.logError(TAG, "translateExpand: only one card")
            return false
        }
        return true
    }

    /**
     * Diffs adapter ids against cardIds. Example: cardIds [A,B,C] and new ids [B,D]: the views for
     * A and C are removed, B's view is kept with its height refreshed, D's view is created and
     * added, and key2Index {B→i, D→j} is passed to updateCardOrder.
     */
    private fun updateCardViews() {
        LogUtil.instance.logError(TAG, "updateData2:")
        //缓存cardKey 和在view中真实下标的映射 用于修改childIndex
        val key2Index = LinkedHashMap<String, Int>()
        val newData: MutableList<String> = mutableListOf()
        mAdapter?.apply {
            val itemCount = getItemCount()
            for (i in 0 until itemCount) {
                getItemId(i)?.apply { newData.add(this) }
            }
        }
        // List equality compares both order and content; only when they differ are stale views
        // removed.
        val dataSourceSame = newData == cardIds
        LogUtil.instance.logError(
            TAG,
            "dataSourceSame ${dataSourceSame} , updateData: ${newData}"
        )
        if (!dataSourceSame) {
            // toList copies the children first, so removing views cannot disturb the iteration.
            mCardsFrame.children.toList().forEach { view ->
                if (!newData.contains(view.tag)) {
                    mCardsFrame.removeView(view)
                }
            }
        }
        mAdapter?.apply {
            (0 until getItemCount()).forEach { i ->
                val itemId = getItemId(i)
                var childView = mCardsFrame.findViewWithTag<View?>(itemId)
                var holder: Adapter.ViewHolder? = null
                if (childView != null) {
                    holder =
                        childView.getTag(R.id.consume_anilst_card_item_vholder) as? Adapter.ViewHolder
                }
                if (childView == null) {
                    val itemType = getItemViewType(i)
                    holder = onCreateViewHolder(itemType)
                    childView = holder?.apply { setItemPosition(itemType) }?.itemView?.apply {
                        setTag(R.id.consume_anilst_card_item_vholder, holder)
                        tag = itemId
                    }
                    // The !! throws if onCreateViewHolder returned null for this view type.
                    bindClickListener(childView!!, itemId)
                    val layoutParams = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT
                    ).apply {
                        // Both the relative (start/end) and the absolute (left/right) margins are
                        // set, to the same value.
                        marginStart = CardSizeHelper.getCardMarginPx()
                        leftMargin = CardSizeHelper.getCardMarginPx()
                        marginEnd = CardSizeHelper.getCardMarginPx()
                        rightMargin = CardSizeHelper.getCardMarginPx()
                        gravity = Gravity.CENTER_HORIZONTAL
                        height = CardSizeHelper.computeCardHeight()
                    }
                    LogUtil.instance.logError(
                        TAG,
                        "layoutParams: ${layoutParams.toJson()}"
                    )
                    onBindLayoutParams(holder, layoutParams, i)
                    mCardsFrame.addView(childView, layoutParams)
                } else {
                    val layoutParams = childView.layoutParams
                    layoutParams.height = CardSizeHelper.computeCardHeight()
                    onBindLayoutParams(holder, layoutParams, i)
                    childView.layoutParams = layoutParams
                }
                // The bind position is stored so that later rebinds from onItemIdChanged and
                // onScreenChanged use the same position.
                holder?.apply { setBindPosition(i); onBindViewHolder(this, i) }

                // Null ids get no entry in key2Index, just as they were left out of newData.
                itemId?.let {
                    mCardsFrame.indexOfChild(childView)
                        .apply { key2Index.put(itemId, this) }
                }

            }
        }
        // cardIds is replaced only after the views match the new data, so the count checks during
        // the rebuild still see the old snapshot.
        cardIds.clear()
        cardIds.addAll(newData)
        mCardsFrame.updateCardOrder(key2Index)
    }

    fun addListener(listener: CardFrameListener) {
        mListeners.add(listener)
    }

    /**
     * A null value or a non-Adapter value detaches the current adapter. Generic type arguments are
     * erased at run time, so any Adapter passes the cast.
     */
    fun setAdapter(value: Any?) {
        val sourceData = value as? Adapter<Adapter.ViewHolder>
        if (mAdapter != null) {
            mAdapter!!.unregisterObserver(dataObserver)
        }
        mAdapter = sourceData
        if (mAdapter != null) {
            mAdapter!!.registerObserver(dataObserver)
        }
    }

    fun setEnterAnimation(enterAnimFlag: Int) {
        mCardsFrame.enterAnimFlag = enterAnimFlag
    }

    fun setContext(mContext: Context?) {
        this.mContext = mContext
    }

    fun updateSelectedCardId(cardId: String?) {
        curCardId = cardId
    }

    /**
     * Only the reference changes. The touch listener from init stays on the frame given to the
     * constructor.
     */
    fun setCardsFrame(card: NfcConsumeCardsFrame) {
        mCardsFrame = card
    }

    fun setListeners(listeners: HashSet<CardFrameListener>) {
        mListeners = listeners
    }

    /**
     * Commits a switch that has already been animated: it records the new id and asks the adapter
     * to switch, setting switching until the callback arrives.
     */
    private fun switchCard(srcId: String?, cardId: String?) {
        LogUtil.instance.logError(TAG, "user switch from [${srcId}] to [${cardId}]")
        // The same id on both sides means no adapter call, but collapse-end listeners are still
        // notified, subject to notifyCollapseEnd's own guard.
        if (srcId == cardId) {
            LogUtil.instance.logDebug(TAG, "card same, do nothing")
            notifyCollapseEnd()
            return
        }
        curCardId = cardId
        // Without an adapter, curCardId still changes but switching stays false and no callback
        // follows.
        mAdapter?.apply {
            switching = true
            switchItem(srcId, cardId, switchCallback)
        }
    }

    /**
     * updateCollapsedStates runs even when the method then returns early.
     */
    fun translateCollapse() {
        mCardsFrame.updateCollapsedStates()
        if (mCardsFrame.isAnimating()) {
            LogUtil.instance.logError(TAG, "translateCollapse animation running, try later")
            return
        }
        // With exactly two cards and a known second card, no collapse animation runs and no
        // collapse events fire. The non-short-circuit `and` always calls getSecondCardId.
        if ((cardIds.size == 2) and (getSecondCardId() != null)) {
            return
        }
        mCardsFrame.collapseAnimated(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                notifyCollapseEnd()
            }

            override fun onAnimationStart(animation: Animator) {
                notifyCollapseStart()
            }
        })
    }

    fun translateExpand() {
        if (!canTranslateExpand()) {
            return
        }
        mCardsFrame.animateToExpandedState(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                notifyExpandEnd()
            }

            override fun onAnimationStart(animation: Animator) {
                notifyExpandStart()
            }
        })
    }

    /**
     * Chooses an animation by card count. Two cards swap the current card with the target. Three
     * cards use a two-card swap when the target is the second card, or a three-card rotation
     * otherwise. Any other count just expands. Example: ids [A,B,C], current A, second B, key C:
     * the target C is not B, so swapThreeCards(A, C, B) runs.
     */
    fun switchToCard(cardKey: String?) {
        if (!canTranslateExpand()) {
            return
        }
        when (cardIds.size) {
            2 -> {
                // 调度双卡切换动画
                val currentId = getCurrentCardId()
                val finalCardKey = cardKey ?: getSecondCardId()
                mCardsFrame
                    .swapCard(
                        false, currentId, finalCardKey,
                        object : AnimatorListenerAdapter() {
                            override fun onAnimationStart(animation: Animator) {
                                notifySwitchStart()
                            }

                            override fun onAnimationEnd(animation: Animator) {
                                // The default card changes before switchCard, and switch-end
                                // listeners run last. The !! throws if both cardKey and the second
                                // card id are null.
                                mCardsFrame.changeDefaultCard(finalCardKey!!)
                                switchCard(currentId, finalCardKey)
                                notifySwitchEnd()
                            }
                        }
                    )
            }

            3 -> {
                val currentId = getCurrentCardId()
                val secondCardId = getSecondCardId()
                val finalCardKey = cardKey ?: secondCardId
                if (finalCardKey == secondCardId) {
                    mCardsFrame
                        .swapCard(
                            false, currentId, finalCardKey,
                            object : AnimatorListenerAdapter() {
                                override fun onAnimationStart(animation: Animator) {
                                    notifySwitchStart()
                                }

                                override fun onAnimationEnd(animation: Animator) {
                                    mCardsFrame.changeDefaultCard(finalCardKey!!)
                                    switchCard(currentId, finalCardKey)
                                    notifySwitchEnd()
                                }
                            }
                        )
                } else {
                    mCardsFrame
                        .swapThreeCards(
                            false, currentId, cardKey, secondCardId,
                            object : AnimatorListenerAdapter() {
                                override fun onAnimationStart(animation: Animator) {
                                    notifySwitchStart()
                                }

                                override fun onAnimationEnd(animation: Animator) {
                                    mCardsFrame.changeDefaultCard(finalCardKey!!)
                                    switchCard(currentId, finalCardKey)
                                    notifySwitchEnd()
                                }
                            }
                        )
                }
            }

            else -> {
                // 调度普通的展开动画
                translateExpand()
            }
        }
    }

    fun removeListener(listener: CardFrameListener) {
        mListeners.remove(listener)
    }

    /**
     * Like onDataChanged, this defers the relayout until a running animation has ended.
     */
    fun refreshScreen() {
        if (mCardsFrame.isAnimating()) {
            mCardsFrame.addAnimationEndListener(object : NfcConsumeCardsFrame.OnCompleteListener {
                override fun onComplete() {
                    onScreenChanged()
                }
            })
        } else {
            onScreenChanged()
        }
    }

    /**
     * The first tap fills curCardId from the frame when it is still null. Taps on a view bound
     * with a null key are ignored.
     */
    fun bindClickListener(cardView: View, cardKey: String?) {
        ViewClickBinder.setDebouncedClickListener(cardView) { view ->
            if (curCardId == null) {
                curCardId = getCurrentCardId()
            }
            cardKey?.let {
                onCardClicked(view, cardKey)
            }
        }
    }

    fun handleUrl(url: String) {

    }

    /**
     * Sizes are updated before the refresh, so computeCardHeight in onScreenChanged already uses
     * the new status.
     */
    fun applyUiStatus(status: UIConfig.Status) {
        CardSizeHelper.applyUiStatus(status)
        refreshScreen()
    }

    fun getChildrenSequence(): Sequence<View>? {
        return mCardsFrame?.children
    }

    /**
     * Base class for supplying cards. Subclasses call the notify methods, and the controller
     * registered as observer reacts to them.
     */
    abstract class Adapter<VH : Adapter.ViewHolder> {
        val observers = ObserverDispatcher()
        fun notifyDataChanged() {
            observers.dispatchChanged()
        }

        fun notifyItemChanged(idx: Int) {
            observers.dispatchItemChanged(idx)
        }

        fun notifyItemIdChanged(itemUniqueId: String?) {
            observers.dispatchItemIdChanged(itemUniqueId)
        }

        fun registerObserver(observer: DataObserver) {
            observers.registerObserver(observer)
        }

        fun unregisterObserver(observer: DataObserver) {
            observers.unregisterObserver(observer)
        }

        open fun onUpdateStart() {

        }

        open fun getItemViewType(position: Int): Int {
            return 0
        }

        open fun onBindLayoutParams(holder: VH?, params: ViewGroup.LayoutParams, position: Int) {

        }

        open fun onViewRecycled(holder: VH) {

        }

        abstract fun onCreateViewHolder(viewType: Int): VH?

        abstract fun onBindViewHolder(holder: VH, position: Int)

        abstract fun getItemCount(): Int

        /**
         * A null id leaves the item out of cardIds and out of the reorder map in updateCardViews.
         */
        abstract fun getItemId(position: Int): String?

        abstract fun switchItem(fromId: String?, toId: String?, callback: SwitchCallback)

        /**
         * The holder comes from the clicked view's tag and can be null.
         */
        abstract fun onCardSelected(holder: VH?, cardId: String?)

        abstract class ViewHolder(@JvmField val itemView: View) {

            // Both positions read NO_POSITION (-1) until they are set.
            private var itemPosition = NO_POSITION

            private var bindPosition = NO_POSITION

            fun setBindPosition(bindPosition: Int) {
                this.bindPosition = bindPosition
            }

            fun getBindPosition(): Int {
                return bindPosition
            }

            fun setItemPosition(itemPosition: Int) {
                this.itemPosition = itemPosition
            }

            fun getItemPosition(): Int {
                return itemPosition
            }

            fun getItemView(): View {
                return itemView
            }
        }

        /**
         * Iterating from the end means an observer that unregisters itself during a dispatch does
         * not cause the next one to be skipped. Observable.registerObserver throws on a null
         * observer or one that is already registered.
         */
        class ObserverDispatcher : Observable<DataObserver>() {

            fun dispatchChanged() {
                for (i in mObservers.indices.reversed()) {
                    val currentObserver = mObservers[i]
                    currentObserver.onChanged()
                }
            }

            fun dispatchItemChanged(idx: Int) {
                for (i in mObservers.indices.reversed()) {
                    val currentObserver = mObservers[i]
                    currentObserver.onItemChanged(idx)
                }
            }

            fun dispatchItemIdChanged(uniqueId: String?) {
                for (i in mObservers.indices.reversed()) {
                    val currentObserver = mObservers[i]
                    currentObserver.onItemIdChanged(uniqueId)
                }
            }
        }

        interface SwitchCallback {
            fun onSwitchFinished(suc: Boolean)
        }

        companion object {
            const val NO_POSITION: Int = -1
        }
    }

    /**
     * Clears switching whatever the outcome, but notifies collapse-end only on success. Even then,
     * notifyCollapseEnd drops the event while the frame is animating.
     */
    inner class InnerSwitchCallback : Adapter.SwitchCallback {
        override fun onSwitchFinished(suc: Boolean) {
            switching = false
            if (suc) {
                notifyCollapseEnd()
            }
        }
    }

    abstract class DataObserver {
        abstract fun onChanged()
        abstract fun onItemChanged(idx: Int)
        abstract fun onItemIdChanged(uniqueId: String?)
    }

    /**
     * Forwards each adapter event to the matching private method of the outer controller.
     */
    inner class DataObserverImpl : DataObserver() {
        override fun onChanged() {
            onDataChanged()
        }

        override fun onItemChanged(idx: Int) {
            onItemPositionChanged(idx)
        }

        override fun onItemIdChanged(uniqueId: String?) {
            this@CardFrameListController.onItemIdChanged(uniqueId)
        }
    }

    interface CollapseListener : CardFrameListener {
    }

    interface ExpandListener : CardFrameListener {
    }

    interface SwitchListener : CardFrameListener {
    }

    /**
     * Base listener type. Registering it directly, rather than one of the sub-interfaces above,
     * means no notify method ever calls it.
     */
    interface CardFrameListener {
        fun onStart()
        fun onEnd()
    }

    /**
     * Returns the frame's collapse state, which is what callers here branch on.
     */
    fun isCardAnimating(): Boolean {
        return mCardsFrame.isCollapse()
    }

    /**
     * When collapsed, a band runs from the bottom of the current card to the top of the farthest
     * card, or to the parent's height if there is no farthest card. A press inside the band turns
     * off parent touch handling and returns false. Example: top 300, bottom 900, y 500 gives
     * false.
     */
    override fun onDown(e: MotionEvent?): Boolean {
        if (e == null) return false
        val parent = mCardsFrame.parent as NfcConsumeScrollContainer
        if (isCardAnimating()) {
            var bottom: Int = parent.height
            val top: Int = mCardsFrame.curCardIndex?.let { mCardsFrame.getChildAt(it)?.bottom } ?: 0
            mCardsFrame.bottom
            mCardsFrame.farestCardIndex?.let {
                LogUtil.instance.logError(TAG, "getFarestCardIndex: index = $it")
                mCardsFrame.getChildAt(it)?.apply {
                    bottom = this.top
                    getLocationOnScreen(IntArray(2))
                }
            }
            if (e.y > top && e.y < bottom) {
                parent.updateResponseTouchEvent(false)
                LogUtil.instance.logError(
                    TAG,
                    "in area, do not response parent TouchEvent, y = ${e.y}, top = $top, bottom = $bottom"
                )
                return false
            }
        }
        return true
    }

    override fun onShowPress(e: MotionEvent?) {
    }

    /**
     * Collapsed: a tap below the top of the second card switches to the card under the tap.
     * Expanded: a tap below bottom − (1+cos(rotationX))·height on the farthest card collapses the
     * stack. For rotationX 0 that line is bottom − 2·height; for 90° it is about the card's top.
     */
    override fun onSingleTapUp(e: MotionEvent?): Boolean {
        Log.d(TAG, "onSingleTapUp() called with: event = $e")
        val parent = mCardsFrame.parent as NfcConsumeScrollContainer
        if (isCardAnimating()) {
            mCardsFrame.secondIndex?.let {
                mCardsFrame.getChildAt(it)?.apply {
                    if (e!!.y > this.top) {
                        switchToCard(
                            mCardsFrame.findCardAtPosition(
                                e.rawX.toInt(),
                                e.rawY.toInt()
                            )
                        )
                    }
                }
            }
        } else {
            // 判断底部是否触发收起
            mCardsFrame.farestCardIndex?.let {
                mCardsFrame.getChildAt(it)?.apply {
                    if (e!!.y > this.bottom - (1 + cos(Math.toRadians(this.rotationX.toDouble()))) * this.height) {
                        parent.updateResponseTouchEvent(false)
                        translateCollapse()
                    }
                }
            }
        }
        return false
    }

    /**
     * e1 is the down event and e2 the current one, so a negative offsetY means an upward drag.
     * Example: slop 24, down at y 800, now at 770 gives an offset of −30, which counts as a swipe
     * up.
     */
    override fun onScroll(
        e1: MotionEvent?,
        e2: MotionEvent?,
        distanceX: Float,
        distanceY: Float
    ): Boolean {
        if (e1 == null || e2 == null) {
            LogUtil.instance.logInfo(TAG, "onScroll: error motionEvent is null")
            return false
        }
        if (isLoggable) {
            Log.d(
                TAG,
                "onScroll() called with: e1 = ${describeMotionEvent(e1)}, e2 = ${
                    describeMotionEvent(e2)
                }, distanceX = $distanceX, distanceY = $distanceY"
            )
        }
        if (isCardAnimating()) {
            val offsetY = e2.y - e1.y
            val distance = abs(offsetY)
            // The !! throws if mContext is null when a scroll occurs.
            if ((offsetY < 0) and (distance > ViewConfiguration.get(mContext!!)
                    .getScaledTouchSlop())
            ) {
                isSwipeUp = true
                startRawX = e1.rawX.toInt()
                startRawY = e1.rawY.toInt()
                // Every further scroll event calls switchToCard again; canTranslateExpand rejects
                // the calls while the frame is animating.
                if (cardIds.size > 3) {
                    switchToCard(
                        mCardsFrame.findCardAtPosition(
                            e1.rawX.toInt(),
                            e1.rawY.toInt()
                        )
                    )
                }
            } else {
                isSwipeUp = false
            }
        }
        return false
    }

    override fun onLongPress(e: MotionEvent?) {
        if (isLoggable) {
            LogUtil.instance.logError(TAG, "onLongPress: ${describeMotionEvent(e)}")
        }
    }

    /**
     * Only logs; returning false leaves the fling unhandled.
     */
    override fun onFling(
        e1: MotionEvent?,
        e2: MotionEvent?,
        velocityX: Float,
        velocityY: Float
    ): Boolean {
        if (isLoggable) {
            Log.d(
                TAG,
                "onFling() called with: e1 = $e1, e2 = $e2, velocityX = $velocityX, velocityY = $velocityY"
            )
        }
        return false
    }


    fun getContext(): Context? {
        return mContext
    }

    fun getCurrentCardId(): String? {
        return mCardsFrame.curCardBizId
    }

    fun getDefaultCardView(): View? {
        return mCardsFrame?.defaultCardView
    }

    fun getCardsFrame(): NfcConsumeCardsFrame {
        return mCardsFrame
    }

    fun getSecondCardId(): String? {
        return mCardsFrame.secondCardBizId
    }

    fun getListeners(): HashSet<CardFrameListener> {
        return mListeners
    }

    fun getThirdCardId(): String? {
        return mCardsFrame.thirdCardBizId
    }

    fun notifySwitchEnd() {
        for (listener in mListeners) {
            if (listener is SwitchListener) {
                (listener as SwitchListener).onEnd()
            }
        }
    }

    fun notifySwitchStart() {
        for (listener in mListeners) {
            if (listener is SwitchListener) {
                (listener as SwitchListener).onStart()
            }
        }
    }

    /**
     * The event is dropped, not queued, while a switch or an animation is in progress;
     * InnerSwitchCallback calls this again after a successful switch.
     */
    fun notifyCollapseEnd() {
        if (switching or mCardsFrame.isAnimating()) {
            LogUtil.instance.logError(
                TAG,
                "notifyCollapseEnd change card or do animation, try later?"
            )
            return
        }
        for (listener in mListeners) {
            if (listener is CollapseListener) {
                (listener as CollapseListener).onEnd()
            }
        }
    }

    fun notifyCollapseStart() {
        for (listener in mListeners) {
            if (listener is CollapseListener) {
                (listener as CollapseListener).onStart()
            }
        }
    }

    fun notifyExpandEnd() {
        for (listener in mListeners) {
            if (listener is ExpandListener) {
                (listener as ExpandListener).onEnd()
            }
        }
    }

    fun notifyExpandStart() {
        for (listener in mListeners) {
            if (listener is ExpandListener) {
                (listener as ExpandListener).onStart()
            }
        }
    }
}

/**
 * Produces a short log string of action, x and y, or "null" when there is no event.
 */
private fun describeMotionEvent(e: MotionEvent?): String =
    e?.let { "action=${it.actionMasked}, x=${it.x}, y=${it.y}" } ?: "null"
