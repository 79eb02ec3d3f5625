/*
 * Keeps the ordered list of access cards behind a card-frame list and lays that frame out around
 * the system bars. Adapter callbacks go through switchListener, which updates currentCard and
 * orderedCards, saves the id order under orderKey and starts an NFC write. reorderCards seeds
 * orderedCards from a card list and hands it to cardAdapter. A global-layout listener added to the
 * decor view in init calls updateCardLayout on every layout pass until removeLayoutListener
 * detaches it.
 */
package app.jalretec

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.LinearLayout
import app.systembar.TranslucentBarUtil
import card.listener.CardActionListener
import com.coui.responsiveui.config.UIConfig
import com.oplus.access_card.R
import com.oplus.accesscard.data.db.CardInfo
import com.oplus.accesscard.nfc_card.card.widget.CardFrameAdapter
import com.oplus.accesscard.nfc_card.card.widget.CardFrameListController
import com.oplus.accesscard.nfc_card.card.widget.CardFrameViewHolder
import com.oplus.accesscard.nfc_card.card.widget.NfcConsumeCardsFrame
import com.oplus.accesscard.nfc_card.card.widget.NfcConsumeScrollContainer
import com.oplus.accesscard.nfc_card.nfc.AccessCardWriteHelper
import com.oplus.accesscard.nfc_card.utils.DensityUtil
import com.oplus.accesscard.nfc_card.utils.DisplayUtils
import com.oplus.accesscard.nfc_card.utils.FoldDeviceUtil
import com.oplus.accesscard.nfc_card.utils.LogUtil
import com.oplus.accesscard.nfc_card.utils.NfcCardNavigator
import app.util6.Logger as AppLogger
import com.oplus.accesscard.utils.SpUtils

/**
 * 门禁卡多卡列表动画辅助类
 */
class JalreTecAnimHelper(activity: Activity, mRootView: View?,listener: CardActionListener? = null) {

    val logTag = "JalreTecAnimHelper"
    var activity: Activity = activity
    var rootView: View? = mRootView

    /**
     * Taken from rootView, so it is null when no root view is given; every preference, NFC write
     * and navigation call receives this value.
     */
    var context: Context? = rootView?.context
    var scrollContainer: NfcConsumeScrollContainer? = null
    var cardFrameController: CardFrameListController? = null
    var cardAdapter: CardFrameAdapter? = null

    // 当前选中的卡片
    var currentCard: CardInfo? = null

    // 切换顺序的SP键
    val orderKey = "card_switch_order"

    // 卡片列表数据
    var orderedCards = ArrayList<CardInfo>()

    // 底部导航栏高度相关
    var lastBottomBarHeight: Int = 0
    /**
     * Kept so that removeLayoutListener detaches the listener from the same view it was added to.
     */
    var decorView: View? = null

    /**
     * Each callback passes the event to the outer listener first and then updates this helper's
     * own state.
     */
    private val switchListener = object : CardActionListener {
        override fun preExpandCheck() {
            LogUtil.logDebug(logTag, "preExpandCheck ---")
            listener?.preExpandCheck()
        }

        override fun onCardSelected(cardHolder: CardFrameViewHolder?, id: String?) {
            LogUtil.logDebug(logTag, "onSelectedItemClick --- name=${cardHolder?.cardInfo?.cardName} id=$id ")
            listener?.onCardSelected(cardHolder,id)
            // Uses the card whose uid equals id; if none matches, currentCard keeps its old value
            // before saveCurrentCard runs.
            orderedCards.map { cardInfo ->
                if (id == cardInfo.uid) {
                    currentCard = cardInfo
                }
            }
            saveCurrentCard()
        }

        override fun onCardMoved(cardId: String?, targetUuid: String?) {
            AppLogger.logDebug(logTag, "onItemSwitch --- fromId=$cardId ， toId=$targetUuid ")
            // 交换卡片位置
            // 重新生成卡片列表 新卡片排在第一位 被选中的排在第二
            val newCardList = ArrayList<CardInfo>()
            listener?.onCardMoved(cardId,targetUuid)

            // Takes the target card out as currentCard, puts the moved card at the front and keeps
            // the rest in order.
            orderedCards.map {
                if (it.uid == targetUuid) {
                    currentCard = it
                } else if (it.uid == cardId) {
                    newCardList.add(0, it)
                } else
                    newCardList.add(it)
            }
            // Putting the current card at index 0 pushes the moved card to second place; for
            // example, [A, B, C] with B moved onto C becomes [C, B, A].
            currentCard?.let {
                newCardList.add(0, it)
            }
            orderedCards.clear()
            orderedCards.addAll(newCardList)
            // Saves the ids in ArrayList's toString form, such as "[5, 2, 9]", which is the form
            // reorderCards strips and splits.
            val newList = ArrayList<Long>()
            orderedCards.map { card -> newList.add(card.id) }
            SpUtils.putString(context, orderKey, "$newList")
            LogUtil.logDebug(logTag, "切换顺序记录：$newList")
            // 重写入NFC卡片
            AccessCardWriteHelper.writeCardAsync(context, currentCard)
        }
    }

    /**
     * Runs on every global layout of the decor view, so updateCardLayout must stay cheap and
     * return early when nothing has changed.
     */
    val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        updateCardLayout()
    }

    init {
        scrollContainer = rootView?.findViewById(R.id.card_frame_lay)
        scrollContainer?.isClickable = false

        rootView?.findViewById<NfcConsumeCardsFrame>(R.id.nfc_consume_card_frame)
            ?.let { cardFrameLayout ->
                cardFrameController = CardFrameListController(
                    context,
                    cardFrameLayout
                )
            }
        // The adapter is created even when no card frame was found; then it is never attached to a
        // controller.
        cardAdapter = CardFrameAdapter(context, switchListener)
        cardFrameController?.apply {
            setEnterAnimation(NfcConsumeCardsFrame.FLAG_ENTER_ALL)
            setAdapter(cardAdapter)
        }

        activity.window.decorView.also {
            decorView = it
            it?.viewTreeObserver?.addOnGlobalLayoutListener(layoutListener)
        }
        // Using -1 means the first updateCardLayout call never equals a real bar height, so the
        // layout params are applied at least once.
        lastBottomBarHeight = -1
    }

    /**
     * 保存当前卡片
     */
    fun saveCurrentCard() {
        // Opens the card detail for the current card, the same as refreshCurrentCard, and does
        // nothing when no card is selected.
        currentCard?.let { NfcCardNavigator.openCardDetail(context, it) }
    }

    /**
     * 刷新当前卡片数据
     */
    fun refreshCurrentCard(){
        currentCard?.let { NfcCardNavigator.openCardDetail(context, it) }
    }

    /**
     * 确保卡片列表已展开
     */
    fun ensureCardFrameExpanded(){
        // Calls translateCollapse only when no card animation is running, so an animation in
        // progress is not interrupted.
        if(cardFrameController != null && !cardFrameController!!.isCardAnimating()){
            cardFrameController?.translateCollapse()
        }
    }


    /**
     * 移除布局监听
     */
    fun removeLayoutListener(){
        // Must be called before the activity goes away; otherwise the decor view's observer keeps
        // calling this helper.
        decorView?.let {
            it.viewTreeObserver?.removeOnGlobalLayoutListener(layoutListener)
        }
    }

    /**
     * 设置折叠状态
     */
    fun fold() {
        scrollContainer?.let {
            DisplayUtils.setViewMatchParent( it)
            DisplayUtils.clearHorizontalMargins( it)
        }
        cardFrameController?.applyUiStatus(UIConfig.Status.FOLD)
    }

    /**
     * 设置展开状态
     */
    fun unfold() {
        scrollContainer?.let {
            DisplayUtils.setFoldMarginHorizontal(it)
            DisplayUtils.setCardWidth(it)
        }
        cardFrameController?.applyUiStatus(UIConfig.Status.UNFOLD)
    }

    /**
     * 更新卡片布局 保持底部距离
     */
    fun updateCardLayout(){
        // Skips passes before the root view is attached and measured, because a zero height would
        // distort the recorded bottomHeight.
        if (rootView == null || !rootView!!.isAttachedToWindow || rootView!!.height <= 0) {
            return
        }
        val bottomBarH = TranslucentBarUtil.getPaddingBottomIgnoringVisibility(activity)
        val screenH = context?.resources?.displayMetrics?.heightPixels ?: 0
        LogUtil.logDebug(logTag, "底部导航栏高度 bottom BarH=$bottomBarH，底部距离：${scrollContainer?.height}, allH=${rootView?.height} , 屏幕screenH=$screenH")
        // The first measured root height becomes the reference for later passes; it lives in the
        // companion object, so all instances share it.
        if(bottomHeight == 0){
            bottomHeight = rootView?.height ?: 0
        }
        val lp = FrameLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        // Builds new params only when the bottom bar height has changed since the last pass.
        if (lastBottomBarHeight != bottomBarH) {
            if (!FoldDeviceUtil.isFoldHardware()) {
                lp.bottomMargin = TranslucentBarUtil.getNavigationBarHeight(activity)
                // With bottomHeight 2000 and a bar of 120, a root of 2000 gets a bottom margin of
                // 120, while a root shrunk to 1400 gets 0.
                if (rootView!!.height >= bottomHeight) {
                    // 恢复了
                    LogUtil.logDebug(logTag, "h=" + (rootView!!.height + bottomBarH) + " , 设置")
                    lp.bottomMargin = bottomBarH
                } else {
                    // 抬高了
                    LogUtil.logDebug(logTag, "抬高后h=" + (rootView!!.height + bottomBarH) + " , 恢复0")
                    lp.bottomMargin = 0
                }
            }
            context?.let { context ->
                val statusH: Int = TranslucentBarUtil.getStatusBarHeight(context)
                val appBarLayout = rootView!!.findViewById<ViewGroup>(R.id.appBarLayout)
                // On these fold devices the top margin is the status bar plus the app bar height,
                // or 60dp if the app bar view is missing; on other devices it is a flat 60dp.
                if (FoldDeviceUtil.isDragonflyOrDownUpFoldDevice()) {
                    lp.topMargin = statusH + (appBarLayout?.height
                        ?: DensityUtil.dpToPx(context, 60f))
                } else {
                    lp.topMargin = DensityUtil.dpToPx(context, 60f)
                }
                LogUtil.logDebug(logTag, "顶部bar栏高度：" + lp.topMargin)
            }
            cardFrameController?.getCardsFrame()?.layoutParams = lp
        }
        lastBottomBarHeight = bottomBarH
        return

    }

    /**
     * 重新排序卡片列表，让当前选中的卡片永远在第一位
     */
    fun reorderCards(cardInfo: CardInfo?, list: ArrayList<CardInfo>) {
        // Starts the NFC write for the chosen card before the list is rebuilt.
        currentCard = cardInfo
        AccessCardWriteHelper.writeCardAsync(context, currentCard)
        orderedCards.clear()
        try {
            val orderSp = "[]"
            // Removes the brackets and spaces from the saved toString form and splits on commas,
            // so "[5, 2, 9]" becomes 5, 2 and 9.
            val orderList =
                orderSp.replace("[", "").replace("]", "").replace(" ", "").split(",")
            LogUtil.logDebug(logTag, "上次切换顺序记录：$orderList")
            val newList = ArrayList<Long>()

            val templates = ArrayList<CardInfo>(list)
            // Removes the current card so it is not placed twice; this relies on CardInfo
            // equality.
            templates.remove(currentCard)
            // Cards whose ids appear in the saved order are added first, in that order.
            orderList.map { orderId ->
                templates.map {
                    if (orderId.toLong() == it.id) {
                        newList.add(it.id)
                        orderedCards.add(it)
                    }
                }
            }
            // Cards not in the saved order come next, in their input order, followed by the
            // current card at index 0.
            templates.removeAll(orderedCards)
            templates.map {
                newList.add(it.id)
                orderedCards.add(it)
            }

            currentCard?.let {
                newList.add(0, it.id)
                orderedCards.add(0, it)
            }
            // Saves the order that will be shown, in the same form that is parsed above.
            SpUtils.putString(context, orderKey, "$newList")
            LogUtil.logDebug(logTag, "将显示的切换顺序记录：$newList")
        } catch (e: Exception) {
            Log.e(logTag, "order err=${e.message}")
            // If any id fails to parse or another step throws, falls back to the input order with
            // the current card moved to the front, so [A, B, C] with B becomes [B, A, C].
            orderedCards.clear()
            orderedCards.addAll(list)
            currentCard?.let {
                orderedCards.remove(it)
                orderedCards.add(0, it)
            }
        }
        // The adapter receives the same orderedCards instance that the switch callbacks later
        // change in place.
        cardAdapter?.setCardList(orderedCards)
    }

    companion object{
        var bottomHeight: Int = 0
    }


}
