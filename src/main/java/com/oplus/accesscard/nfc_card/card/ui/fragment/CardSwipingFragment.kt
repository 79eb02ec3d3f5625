/*
 * Drives the NFC card swiping screen: initView finds the views, builds the toolbar, the card stack
 * helper and its listeners, and starts the first data request; onViewReady then applies each swipe
 * state from the view model to the card stack. When the stack moves to another card, uid and
 * cardInfo are updated. refreshRetrieveCv then decides whether the retrieve entry shows, and
 * positionRetrieveView places it under the current card. The isPageReady flag links initView and
 * updateUid to onResume, so a request just issued is not repeated. isTransitioning is shared by
 * the expand and collapse listeners and refreshRetrieveCv, and the lifecycle hooks start and stop
 * the animations and consult fragmentCallback about NFC.
 */
package com.oplus.accesscard.nfc_card.card.ui.fragment

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import ui.util.setThrottledClickListener as setOnThrottledClickListener
import app.jalretec.JalreTecAnimHelper
import app.systembar.TranslucentBarUtil
import tooltip.AppConfig
import card.listener.CardActionListener
import card.nfc.ActivityLauncher
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.RenderMode
import com.coui.appcompat.toolbar.COUIToolbar
import com.oplus.access_card.R
import com.oplus.accesscard.base.AppContextHolder
import com.oplus.accesscard.data.db.CardInfo
import com.oplus.accesscard.nfc_card.base.BaseFragment
import com.oplus.accesscard.nfc_card.card.ui.activity.NFCCardSelectCoverActivity
import com.oplus.accesscard.nfc_card.card.ui.modle.CardSwipingViewModel
import com.oplus.accesscard.nfc_card.card.widget.CardFrameListController
import com.oplus.accesscard.nfc_card.card.widget.CardFrameViewHolder
import com.cyvonia.nfccard.ui.widget.ConsumeRippleAnimView
import com.oplus.accesscard.nfc_card.card.widget.NFCCardView
import com.oplus.accesscard.nfc_card.card.widget.NfcConsumeCardsFrame
import com.oplus.accesscard.nfc_card.nfc.NfcBusinessUtil
import com.oplus.accesscard.nfc_card.removable.RecoveryObserver
import com.oplus.accesscard.nfc_card.settings.ui.AccessCardSettingPageActivity
import com.oplus.accesscard.nfc_card.utils.AccessCardConstants
import com.oplus.accesscard.nfc_card.utils.DarkModeUtils
import com.oplus.accesscard.nfc_card.utils.NfcCardNavigator
import com.oplus.accesscard.nfc_card.utils.ScreenAdapterUtil
import app.util6.Logger as AppLogger
import com.oplus.accesscard.utils.SpUtils
import accesscard.ux.CardCoverDelegate
import java.lang.ref.WeakReference

class CardSwipingFragment : BaseFragment() {

    private var toolbar: COUIToolbar? = null
    private var confirmDialog: AlertDialog? = null
    /**
     * Created in initView; it supplies the LiveData that refreshRetrieveCv observes for a
     * removable wallet.
     */
    private var recoveryObserver: RecoveryObserver? = null
    /**
     * Holds the wallet LiveData currently observed, so the next refresh can detach it before it
     * subscribes again.
     */
    private var walletExistData: LiveData<Boolean>? = null
    /**
     * True from the start of an expand until 500 ms after a collapse starts; while it is set,
     * refreshRetrieveCv does nothing.
     */
    private var isTransitioning = false

    var rippleView: ConsumeRippleAnimView? = null
    var tipLay: LinearLayout? = null
    var bottomLay: View? = null

    var cardSwipeHelper: JalreTecAnimHelper? = null
    var scanAnim: LottieAnimationView? = null

    var cardInfo: CardInfo? = null
    var cardsFrame: NfcConsumeCardsFrame? = null
    var tipDialog: AppConfig? = null

    var retrieveCv: View? = null
    var uid: String? = null

    /**
     * Set when data has just been requested, so the next onResume does not request it again.
     */
    var isPageReady: Boolean = false
    /**
     * Lets onResume register the fold observer once, on the first resume only.
     */
    private var isFirstResume = true
    /**
     * Scoped to this fragment and built by NewInstanceFactory, so CardSwipingViewModel must have a
     * no-argument constructor.
     */
    private val viewModel: CardSwipingViewModel by lazy {
        ViewModelProvider(
            this, ViewModelProvider.NewInstanceFactory()
        )[CardSwipingViewModel::class.java]
    }
    /**
     * Preference key; once it is stored as true, the multi-card tip in onViewReady is never shown
     * again.
     */
    val showTipKey = "show_tip_key"

    /**
     * Runs on every visible resume, so the navigation bar follows a dark mode change made while
     * the page was paused.
     */
    private fun updateWindowStyle() {
        val isDarkMode = DarkModeUtils.isDarkMode(activity)
        if (isDarkMode) {
            TranslucentBarUtil.clearTranslucentNavigation(activity?.window)
        } else {
            TranslucentBarUtil.setTranslucentNavigation(activity?.window)
        }
    }

    override fun getLayoutResId() = R.layout.nfc_card_swiping_frament
    override fun getLogTag() = "CardSwipingFragment"

    fun setUidFromCallback(uid: String?) {
        this.uid = uid
    }

    /**
     * Builds a toast from the custom_toast layout and the application context; if the layout has
     * no text view, the toast still shows, without the message.
     */
    fun showToast(message: String) {
        val inflater = layoutInflater
        val view: View = inflater.inflate(R.layout.custom_toast, null)
        var textView: TextView? = null
        if (view != null) {
            textView = view.findViewById<TextView>(R.id.text)
        }
        if (textView != null) {
            textView.text = message
        }
        val toast = Toast(AppContextHolder.appContext)
        toast.view = view
        toast.show()
    }

    /**
     * The background is set every time, but the icon, the listeners and the menu are added only
     * for a fresh root view, so a reused view does not get its menu inflated twice.
     */
    private fun initToolbar(v: View?) {
        v?.findViewById<ViewGroup>(R.id.appBarLayout)?.apply {
            setBackgroundResource(R.color.translucent)
        }
        toolbar = v?.findViewById<COUIToolbar>(R.id.toolbar)
        if (!rootViewReused) {
            toolbar?.apply {
                setNavigationIcon(com.support.appcompat.R.drawable.coui_back_arrow)
                setNavigationOnClickListener { onNavigationClick(it) }
                inflateMenu(R.menu.toolbar_menu_card_swipe)
                setOnMenuItemClickListener { onMenuItemClick(this, it) }
            }
        }
    }

    /**
     * 初始化框架资源
     */
    override fun initView(v: View?) {
        recoveryObserver = RecoveryObserver(requireContext(), this)
        initToolbar(v)
        // Built once here, and shown at most once, from onViewReady.
        tipDialog = AppConfig(requireContext()).apply {
            isArrowVisible = true
            text = resources.getString(R.string.nc_swipe_card)
        }
        bottomLay = v?.findViewById<View>(R.id.bottom_lay)
        rippleView = v?.findViewById<ConsumeRippleAnimView>(R.id.rippleView)
        tipLay = v?.findViewById<LinearLayout>(R.id.tip_lay)
        cardsFrame = v?.findViewById<NfcConsumeCardsFrame>(R.id.nfc_consume_card_frame)
        scanAnim = v?.findViewById<LottieAnimationView>(R.id.scanCardLAV)
        retrieveCv = v?.findViewById<View>(R.id.retrieveCv)
        showRippleView()
        // With no activity, cardSwipeHelper stays null, and every later call made through it is
        // skipped.
        activity?.let { fragmentActivity ->
            val listener = object : CardActionListener {
                override fun onClosed() {}

                override fun onCardSelected(holder: CardFrameViewHolder?, id: String?) {
                    AppLogger.logInfo(getLogTag(), "onSelectedItemClick: id: $id")
                }

                // A null target is ignored. Otherwise the new uid goes into both the arguments and
                // the field, so a later fetchData in onResume loads this card; cardInfo changes
                // only if the view model finds the id.
                override fun onCardMoved(fromId: String?, toId: String?) {
                    AppLogger.logInfo(getLogTag(), "onItemSwitch: from id: $fromId, toId: $toId")
                    if (toId == null) {
                        return
                    }
                    arguments?.putString("nfc_card_uid", toId)
                    uid = toId
                    val currentCardInfo = viewModel.getCardDataById(fragmentActivity, toId)

                    if (currentCardInfo != null) {
                        AppLogger.logInfo(getLogTag(), "onItemSwitch: currentCardInfo: $currentCardInfo")
                        cardInfo = currentCardInfo
                        refreshRetrieveCv(cardInfo)
                    }
                }
            }
            cardSwipeHelper = JalreTecAnimHelper(fragmentActivity, v, listener)
        }
        // First data request; the card contents themselves arrive later through the swipe state
        // observed in onViewReady.
        viewModel.fetchData(activity, uid)
        /**
         * 此处是初始的框架已经加载完成,开始进行数据请求,
         * 剩下的card卡片由viewModel来进行更新处理
         */
        isPageReady = true
        cardSwipeHelper?.cardFrameController?.addListener(object : CardFrameListController.ExpandListener {
            override fun onEnd() {

            }

            // Hides the ripple, the tip and the retrieve entry while the stack expands, and marks
            // the transition so that refreshRetrieveCv leaves the entry hidden.
            override fun onStart() {
                isTransitioning = true
                rippleView?.visibility = View.INVISIBLE
                tipLay?.visibility = View.INVISIBLE
                retrieveCv?.visibility = View.INVISIBLE
            }
        })
        cardSwipeHelper?.cardFrameController?.addListener(object : CardFrameListController.CollapseListener {
            override fun onStart() {
                // Waits 500 ms before it restores the views. isTransitioning is cleared before
                // refreshRetrieveCv, which would otherwise return at once and leave the entry
                // hidden.
                Handler(Looper.getMainLooper()).postDelayed({
                    rippleView?.visibility = View.VISIBLE
                    tipLay?.visibility = View.VISIBLE
                    isTransitioning = false
                    refreshRetrieveCv(cardInfo)
                }, 500)
            }

            override fun onEnd() {

            }
        })
        if (fragmentCallback == null) {
            fragmentCallback = NfcEnableDialogHelper()
        }
        // Called last, so the observers and the animation setup find every view already assigned
        // above.
        onViewReady()
    }

    /**
     * 展示支付设置成功的 Toast，带 200ms 延迟
     */
    @SuppressLint("ShowToast")
    private fun showPaySetSuccess() {
        // The weak reference keeps the delayed task from holding the activity; after 200 ms the
        // toast shows only if the activity still exists and is not finishing.
        val activityRef = WeakReference(activity)
        Handler(Looper.getMainLooper()).postDelayed({
            showSuccessToastIfAlive(activityRef)
        }, 200)
    }

    /**
     * Fragment 恢复可见时更新动画状态
     */
    private fun updateAnimationState() {
        // Starts the scan animation from the beginning if it is not running; otherwise it resumes
        // it.
        if (!scanAnim?.isAnimating!!) {
            scanAnim?.playAnimation()
        } else {
            scanAnim?.resumeAnimation()
        }
    }

    override fun onCardWidthChanged(cardWidth: Int) {
        // Keeps a 328:202 card aspect with integer division: a width of 328 gives 202, and a width
        // of 500 gives 101000 / 328 = 307.
        cardsFrame?.setCardSize(cardWidth, cardWidth * 202 / 328)
        cardSwipeHelper?.cardAdapter?.updateCardWidth(cardWidth)
    }

    private fun stopScanAnimation() {
        // Pausing, then cancelling, leaves the animation not running, so the next
        // updateAnimationState calls playAnimation.
        scanAnim?.pauseAnimation()
        scanAnim?.cancelAnimation()
    }

    /**
     * Shows the ripple only while the fragment is attached to a context.
     */
    private fun showRippleView() {
        if (context != null) {
            rippleView?.visibility = View.VISIBLE
        }
    }

    override fun onViewReady() {
        super.onViewReady()
        // A null state closes the activity. A state already marked hasHandle is skipped, because
        // LiveData can hand the same object to the observer again, for example after the lifecycle
        // restarts.
        viewModel.getSwipeState().observe(this) { state ->
            if (state == null) {
                NfcCardNavigator.closeActivity(requireActivity())
                return@observe
            }
            if (state.hasHandle) {
                AppLogger.logInfo(getLogTag(), "hasHandle----${state.currentCard?.cardName}")
                return@observe
            }
            state.hasHandle = true
            this.cardInfo = state.currentCard
            AppLogger.logInfo(getLogTag(), "update data-----${cardInfo?.cardName}")
            // Without a current card the stack is not reordered, but the retrieve entry is still
            // refreshed below, which hides it.
            if (cardInfo == null) {
                AppLogger.logError("CardSwipeFrg", "card info = null")
            } else {
                cardSwipeHelper?.reorderCards(state.currentCard, state.cards)
            }
            // The tip shows only when there are at least two cards, and the key is stored at once,
            // so it appears a single time per install.
            if (state.cards.size > 1) {
                if (!SpUtils.getBoolean(requireContext(), showTipKey, false)) {
                    tipDialog?.show(bottomLay, 4)
                    SpUtils.putBoolean(requireContext(), showTipKey, true)
                }
            }
            refreshRetrieveCv(cardInfo)
        }
        rippleView?.startRipple()
        // The animation loops without end, is rendered in hardware, is limited to a fixed frame
        // range, and is tinted with one theme color.
        scanAnim?.apply {
            imageAssetsFolder = "images"
            repeatCount = ValueAnimator.INFINITE
            setRenderMode(RenderMode.HARDWARE)
            setMinAndMaxFrame(0x01, 0x76)
            setColorFilter(requireContext().getColor(R.color.dc_color_2d40e9))
            setAnimation("nfc_consume_prompt.json")
        }
        // The click reads cardInfo when it happens, so the cover page opens for whichever card is
        // current at that moment.
        retrieveCv?.setOnThrottledClickListener {
            NFCCardSelectCoverActivity.start(activity, cardInfo)
        }
    }

    private fun showSuccessToastIfAlive(activityRef: WeakReference<FragmentActivity?>) {
        activityRef.get()?.takeIf { !it.isFinishing }?.let {
            showToast(getString(R.string.nc_default_pay_app_set_suc))
        }
    }

    private fun onNavigationClick(view: View) {
        NfcCardNavigator.closeActivity(requireActivity())
    }

    /**
     * For "add", when the callback would close NFC on stop, the guide is marked finished, which
     * makes onDestroy call autoOpenNfc with false. Each branch returns false.
     */
    private fun onMenuItemClick(toolbar: COUIToolbar, item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.add -> {
                if (fragmentCallback?.shouldCloseNfcOnStop() == true) {
                    fragmentCallback?.setGuideFinished(true)
                }
                fragmentCallback?.setNeedCloseNfc(false)
                NfcCardNavigator.openAddCard(toolbar.context)
            }

            R.id.setting -> NfcCardNavigator.openSettings(toolbar.context)
        }
        return false
    }

    private fun openSettingsPage() {
        val intent = Intent(context, AccessCardSettingPageActivity::class.java)
        ActivityLauncher.startActivity(
            context,
            intent,
            R.string.activity_not_found,
            null
        )
        requireActivity()
    }

    /**
     * The entry can appear only when the app package matches APP_PACKAGE and the card has a custom
     * background colour; in every other case it is hidden. During a transition the call is ignored
     * completely.
     */
    private fun refreshRetrieveCv(crdInfo: CardInfo?) {
        if (isTransitioning) return
        val isCoverRetrieve =
            (context?.packageName == AccessCardConstants.APP_PACKAGE && CardCoverDelegate.hasCustomBgColor(
                crdInfo
            ))
        // Only the latest card's query may show and place the entry; an earlier one is dropped.
        walletExistData?.removeObservers(this)
        // A true wallet result makes the entry visible and places it; a false result leaves the
        // visibility as it was.
        if (isCoverRetrieve) {
            walletExistData = recoveryObserver?.getExistRemovableWallet()
            walletExistData?.apply {
                observe(this@CardSwipingFragment) { exists ->
                    if (exists!!) {
                        when (isCoverRetrieve && exists) {
                            true -> retrieveCv?.visibility = View.VISIBLE
                            else -> retrieveCv?.visibility = View.GONE
                        }
                        positionRetrieveView(crdInfo)
                    }
                }
            }
        } else {
            retrieveCv?.visibility = View.GONE
        }
    }

    /**
     * 动态调整取出卡片提示入口的位置
     */
    private fun positionRetrieveView(crdInfo: CardInfo?) {
        // The position is computed inside post, so the frame's card views have been laid out. A
        // null top leaves the margin unchanged, and layout params other than ConstraintLayout are
        // ignored.
        retrieveCv?.let { rcv ->
            cardsFrame?.let { frame ->
                frame.post {
                    val top = frame.getRetrieveViewPositionTop(crdInfo) ?: return@post
                    val marginTop = resources.getDimensionPixelSize(R.dimen.len_16)
                    val lp = rcv.layoutParams
                    when (lp) {
                        is ConstraintLayout.LayoutParams -> {
                            lp.topMargin = top + marginTop
                            // Pins the entry to the parent top and sets topToBottom to -1, so the
                            // margin alone decides its height. For example, a top of 440 plus a
                            // len_16 of 48 px gives a margin of 488.
                            lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                            lp.topToBottom = -1
                            rcv.layoutParams = lp
                        }

                        else -> {}
                    }
                }
            }
        }
    }

    /**
     * 获取卡片取出提示入口应当显示的位置
     */
    private fun NfcConsumeCardsFrame.getRetrieveViewPositionTop(crdInfo: CardInfo?): Int? {
        // Returns null when the card has no uid, when no card view matches it, or when that view
        // has no content view.
        val cardView = crdInfo?.uid?.let { uidStr ->
            findCardViewByBizId(uidStr)
        } ?: return null
        val contentView = cardView.findViewById<NFCCardView>(R.id.itemImgSelectContent) ?: return null
        // Adds the card view's top within the frame, the content view's bottom and the frame's own
        // top. For example, 40 + 300 + 100 gives 440.
        return cardView.top + contentView.bottom + this@getRetrieveViewPositionTop.top
    }

    /**
     * If the guide was marked finished, autoOpenNfc is called with false before the open dialog is
     * dismissed.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (fragmentCallback?.isGuideFinished() == true) {
            NfcBusinessUtil.autoOpenNfc(context, false)
        }
        confirmDialog?.dismiss()
    }

    override fun onPause() {
        super.onPause()
        rippleView?.stopRipple()
        stopScanAnimation()
        // Cleared so that the next onResume requests the data again.
        isPageReady = false
    }

    /**
     * initView sets isPageReady, so the first resume skips the fetch and then clears the flag;
     * each later resume after a pause fetches again. A hidden fragment returns early, but only
     * after the fold observer is registered.
     */
    override fun onResume() {
        super.onResume()
        if (isFirstResume) {
            isFirstResume = false
            /**
             * 监听折叠屏状态变化
             */
            ScreenAdapterUtil.observeFoldStatus(getBaseActivity(), {
                cardSwipeHelper?.fold()
            }, {
                cardSwipeHelper?.unfold()
            }, this)
        }
        AppLogger.logInfo(getLogTag(), "CardSwipeFrg onResume --")
        if (isHidden) {
            return
        }
        if (!isPageReady) {
            viewModel.fetchData(activity, uid)
        }
        updateWindowStyle()
        isPageReady = false
        rippleView?.startRipple()
        updateAnimationState()
        fragmentCallback?.checkNfcStatus(
            requireActivity(),
            object : NfcEnableDialogHelper.NfcDialogCallback {
                override fun onSuccess() {
                    showPaySetSuccess()
                }

                // If the NFC check reports that parsing is not possible, the hosting activity is
                // finished.
                override fun onResult(canParse: Boolean) {
                    if (!canParse) {
                        requireActivity().finish()
                    }
                }
            })
    }

    override fun onStop() {
        super.onStop()
        // Calls autoOpenNfc with false on every stop for which the callback asks it to.
        if (fragmentCallback?.shouldCloseNfcOnStop() == true) {
            NfcBusinessUtil.autoOpenNfc(context, false)
        }
    }

    /**
     * Ignored while the fragment is not added. A bundle without a uid leads to a fetch with an
     * empty string, and isPageReady keeps the following onResume from fetching again.
     */
    fun updateUid(bundle: Bundle?) {
        if (!isAdded) {
            return
        }
        arguments = bundle
        uid = arguments?.getString("nfc_card_uid") ?: ""
        AppLogger.logInfo(getLogTag(), "updateUid----$uid")
        viewModel.fetchData(activity, uid)
        isPageReady = true
    }
}
