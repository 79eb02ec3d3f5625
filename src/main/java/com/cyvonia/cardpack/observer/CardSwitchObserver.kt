/*
 * Drives a card-switching screen inside a fragment by hooking into the fragment's lifecycle: on
 * create it wires up the views, subscribes to view-model and event-bus streams, schedules a
 * keyguard permission request and loads the card list. Every refresh trigger, from network
 * recovery to card add, delete and update events, funnels into fetchData, and list results come
 * back through onCardListResult. That method picks which card to show first, moves it to the
 * front, feeds the adapter and decides when the scanning skeleton disappears. Page selections
 * store the chosen card id in shared preferences and in the view model, which checkKeyguardLocked
 * reads to show or hide the locked mask.
 */
package com.cyvonia.cardpack.observer

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.core.view.doOnPreDraw
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.viewmodel.CreationExtras
import eventbus.EventBus
import app.skeleton.applyShimmer
import app.skeleton.isShimmerRunning
import app.skeleton.removeShimmer
import app.storage.SharedPrefsHelper
import app.ui.DarkModeUtil
import app.util2.AppUtils
import app.util2.NetworkUtils
import app.util6.DisplayUtil
import app.util6.KeyguardHelper
import app.util6.Logger
import app.event.LoginFacade
import account.session.AccountService
import account.session.NetworkEvents
import account.session.ServiceLocator
import app.analytics3.EventTracker
import com.coui.appcompat.toolbar.COUIToolbar
import com.cyvonia.api.basecard.data.BaseCardVo
import com.cyvonia.baseui.R as BaseRes
import com.cyvonia.baseui.base.BaseFragment
import com.cyvonia.baseui.base.BaseObserver
import com.cyvonia.baseui.card.data.vo.CardItemVo
import com.cyvonia.baseui.widget.LoadStatusView
import com.cyvonia.basewallet.data.AccessCardVo
import com.cyvonia.basewallet.data.BaseCustomCardVo
import com.cyvonia.basewallet.data.BoardingPassCardVo
import com.cyvonia.basewallet.data.GoPayCardVo
import com.cyvonia.basewallet.data.MemberCardVo
import com.cyvonia.basewallet.data.ShopeePayCardVo
import com.cyvonia.basewallet.data.TicketCardVo
import com.cyvonia.cardpack.R as CardPackRes
import com.cyvonia.cardpack.data.vo.CardListResultVo
import com.cyvonia.cardpack.databinding.FrgCardPackBinding
import com.cyvonia.cardpack.ui.CardPackActivity
import com.cyvonia.cardpack.viewmodel.CardPackVM
import com.cyvonia.cardpack.viewmodel.SharedSkeletonStateVM
import com.cyvonia.network.core.CommOsNetworkError
import com.support.appcompat.R
import kotlin.Pair
import ui.util.setThrottledClickListener

/**
 * Registers itself on the fragment's lifecycle in init, so all work starts from the fragment's
 * onCreate and onResume callbacks rather than from external calls.
 */
class CardSwitchObserver(
    private val mFragment: BaseFragment<*>,
    private val mToolbar: COUIToolbar?,
    private val mBinding: FrgCardPackBinding
) : BaseObserver() {

    companion object {
        const val TAG = "CardSwitchObserver"
        const val SOURCE_ON_CREATE = "onCreate"
        /**
         * Preference key written by onPageSelected and read by selectInitialPage, so the last
         * viewed card can be restored on a later first load.
         */
        const val LAST_SELECTED_CARD_ID = "last_selected_card_id"
    }

    /**
     * Scoped to the fragment's own ViewModelStore, so this observer shares the CardPackVM instance
     * with any other code that uses the same fragment store; it falls back to the fragment's
     * default factory when the fragment does not expose one.
     */
    private val cardPackVm by mFragment.createViewModelLazy(
        CardPackVM::class,
        { mFragment.viewModelStore },
        {
            (mFragment as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
                ?: CreationExtras.Empty
        },
        {
            (mFragment as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                ?: mFragment.defaultViewModelProviderFactory
        }
    )

    private val skeletonStateVm by mFragment.createViewModelLazy(
        SharedSkeletonStateVM::class,
        { mFragment.viewModelStore },
        {
            (mFragment as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
                ?: CreationExtras.Empty
        },
        {
            (mFragment as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                ?: mFragment.defaultViewModelProviderFactory
        }
    )

    /**
     * Stays null until initViews creates it, so callbacks that arrive earlier skip all adapter
     * work through the safe calls.
     */
    private var switchAdapter: CardSwitchAdapter? = null
    /**
     * Null until the first list result arrives; fetchData uses that null state to ask the view
     * model to show loading.
     */
    private var cardList: List<CardItemVo>? = null

    init {
        mFragment.lifecycle.addObserver(this)
    }

    /**
     * initViews runs before observeViewModels so that the adapter and the layout listeners are in
     * place when the first results are delivered.
     */
    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        initViews()
        observeViewModels()

        // The keyguard permission request is posted three seconds after create on the main looper,
        // and only if the fragment is attached to an activity at that moment.
        mFragment.activity?.let { ac ->
            Handler(Looper.getMainLooper()).postDelayed({
                checkKeyguard(ac)
            }, 3000L)
        }

        fetchData(SOURCE_ON_CREATE)
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        // Re-evaluates the lock mask on every resume, because the device may have been locked or
        // unlocked while the screen was in the background.
        checkKeyguardLocked()

        EventTracker.apply {
            trackPageView(
                "902000", "backgroundView_quickCardPack",
                mapOf("pageId" to "10004")
            )

            trackPageView(
                "901000", "backgroundView_doubleTapCardSelectPage",
                mapOf("pageId" to "10006")
            )
            // The card-select page view is only reported when the switcher is already showing;
            // onCardListResult reports it when the switcher first becomes visible.
            if (mBinding.csl.isVisible) {
                trackPageView(
                    "901000", "pageView_doubleTapCardSelectPage",
                    mapOf("moduleType" to "DoubleTapCardSelectP")
                )
            }
        }
    }

    private fun checkKeyguardLocked() {
        Logger.debug(TAG, "checkKeyguardLocked: mVm.currentVo: ${cardPackVm.baseCardVo}")
        // Does nothing until a card has been selected; otherwise it first resets to the unlocked
        // state (mask hidden, toolbar shown) so the mask only stays up when the current conditions
        // require it.
        cardPackVm.baseCardVo?.let { model ->
            mBinding.lockedMask.root.isGone = true
            mToolbar?.isVisible = true
            // The mask is only shown for custom cards while the keyguard is both locked and
            // secure, so a swipe-only lock screen never shows it.
            if (model is BaseCustomCardVo &&
                KeyguardHelper.isKeyguardLocked(mFragment.activity) &&
                KeyguardHelper.isKeyguardSecure(mFragment.activity)
            ) {
                mToolbar?.isGone = true
                mBinding.lockedMask.root.isVisible = true

                val idType = when (model) {
                    is BoardingPassCardVo -> "1"
                    is MemberCardVo -> "2"
                    else -> ""
                }

                EventTracker.trackPageView(
                    "901000", "backgroundView_doubleTapLockScreenHomePage",
                    mapOf(
                        "pageId" to "10005",
                        "idType" to idType
                    )
                )
            }
        }
    }

    /**
     * Reuses cached data only when the adapter already holds items, and a loading view is only
     * shown when it holds none. A missing network clears the cache flag after the loading decision
     * has been made, so with items present and no network no loading view is shown, yet
     * canUseCache is passed as false.
     */
    fun fetchData(source: String = "unknown") {
        mFragment.activity?.let { ac ->
            var canUseCache = !switchAdapter?.items.isNullOrEmpty()
            Logger.info(TAG, "fetchData needLoading=${!canUseCache}, source=$source")
            if (!canUseCache) {
                mBinding.lsv.showLoading()
            }
            if (!NetworkUtils.isNetworkAvailable(ac)) {
                canUseCache = false
            }
            // Asks for the loading state only before the very first result has arrived, because
            // cardList is assigned in onCardListResult.
            val showLoading = cardList == null
            Logger.info(TAG, "fetchData onlyNet=$canUseCache")
            cardPackVm.getCardListData(showLoading, canUseCache)
        }
    }

    private fun hideCvScanSkeleton() {
        Logger.debug(TAG, "hideCvScanSkeleton")
        mBinding.cvScanning.removeShimmer()
    }

    /**
     * All subscriptions are bound to the fragment as lifecycle owner, so they stop on destroy.
     * Most event-bus triggers simply call fetchData with a source label for logging.
     */
    private fun observeViewModels() {
        cardPackVm.cardListLiveData.observe(mFragment) { onCardListResult(it) }

        cardPackVm.loadStateLiveData.observe(mFragment) { onLoadStatusChanged(it) }

        EventBus.getInstance().channel<NetworkEvents.NetworkStatusEvent>("event_net_dorraro")
            .observe(mFragment) { onNetworkChanged(it) }

        EventBus.getInstance().channel<Unit>("event_timezone_date_time_changed")
            .observe(mFragment) { onTimeZoneChanged(it) }

        EventBus.getInstance().channel<Unit>("event_try_again")
            .observe(mFragment) { onTryAgain(it) }

        EventBus.getInstance().channel<Unit>("bound_card_success_250728")
            .observe(mFragment) { onBoundCardSuccess(it) }

        EventBus.getInstance().channel<Unit>("unbinding_card_successful_250731")
            .observe(mFragment) { onUnbindCardSuccess(it) }

        EventBus.getInstance().channel<Boolean>("BACK_FOREGROUND")
            .observe(mFragment) { onBackForeground(it) }

        EventBus.getInstance().channel<AccountService.UserToken?>("event_token_update")
            .observe(mFragment) { onTokenUpdate(it) }

        EventBus.getInstance().channel<String>("cards_delete")
            .observe(mFragment) { onCardsDeleted(it) }

        EventBus.getInstance().channel<String>("cards_add")
            .observe(mFragment) { onCardsAdded(it) }

        EventBus.getInstance().channel<String>("cards_update")
            .observe(mFragment) { onCardsUpdated(it) }
    }

    /**
     * Handles a non-empty list by selecting, reordering and displaying it, and an empty or null
     * list by showing status "1" and removing the skeleton.
     */
    private fun onCardListResult(vo: CardListResultVo) {
        Logger.debug(TAG, "mCardListData result ${vo.cardListVo?.size}")
        cardList = vo.cardListVo

        val items = cardList
        if (!items.isNullOrEmpty()) {
            var selectedIndex = selectInitialPage(items, vo.isFirstLoading, vo.curSwipeCardNonId)
            // Move the selected card to the front of the list
            (items as? MutableList<CardItemVo>)?.let {
                if (selectedIndex > 0 && selectedIndex < it.size) {
                    it.add(0, it.removeAt(selectedIndex))
                    selectedIndex = 0
                }
            }
            switchAdapter?.let { ada ->
                if (ada.items != items) {
                    Logger.info(TAG, "mSwitchAdapter.itemVoList:${ada.items.size},itemVoList:${items.size}")
                    ada.updateItems(items)
                }
            }
            mBinding.csl.isVisible = true

            EventTracker.trackPageView(
                "901000",
                "pageView_doubleTapCardSelectPage",
                mapOf("moduleType" to "DoubleTapCardSelectP")
            )
            mBinding.lsv.reset()
            // The skeleton only needs handling while the scanning view is visible. A special card
            // blocks touch until the shared skeleton view model lists the selected position as
            // ready, and a non-special card drops the skeleton just before the next draw.
            if (mBinding.cvScanning.isVisible) {
                if (switchAdapter?.isSpecialCard(selectedIndex) == true) {
                    mBinding.csl.isTouchEnabled = false
                    skeletonStateVm.selectedPositionsLiveData
                        .observe(mFragment.viewLifecycleOwner) { selected ->
                            if (selected.contains(selectedIndex)) {
                                mBinding.csl.isTouchEnabled = true
                                hideCvScanSkeleton()
                            }
                        }
                    // Fallback so touch comes back after three seconds even if the skeleton view
                    // model never reports the selected position.
                    mBinding.csl.postDelayed({
                        mBinding.csl.isTouchEnabled = true
                    }, 3000L)
                } else {
                    mBinding.csl.doOnPreDraw {
                        hideCvScanSkeleton()
                    }
                }

                // Second fallback that removes the skeleton after three seconds on both branches,
                // whatever the state readiness reports.
                mBinding.csl.postDelayed({
                    hideCvScanSkeleton()
                }, 3000L)
            }
        } else {
            mBinding.lsv.showStatus("1", "")
            hideCvScanSkeleton()
        }
    }

    private fun onLoadStatusChanged(error: CommOsNetworkError) {
        mBinding.apply {
            // While the shimmer is still running the error goes through showStatusView, and
            // otherwise through showStatus; in both cases the skeleton is removed afterwards.
            if (cvScanning.isShimmerRunning()) {
                lsv.showStatusView(error.code, error.msg)
            } else {
                lsv.showStatus(error.code, error.msg)
            }
        }
        hideCvScanSkeleton()
    }

    private fun onNetworkChanged(event: NetworkEvents.NetworkStatusEvent) {
        if (event.isOnline) {
            fetchData("networkChange")
        }
    }

    private fun onTimeZoneChanged(it: Unit) {
        fetchData("timeZoneChange")
    }

    private fun onTryAgain(it: Unit) {
        fetchData("tryAgain")
    }

    private fun onBoundCardSuccess(it: Unit) {
        fetchData("boundCardSuccess")
    }

    private fun onUnbindCardSuccess(it: Unit) {
        mFragment.activity?.let { activity ->
            activity.startActivity(
                Intent(activity, CardPackActivity::class.java).apply {
                    // CLEAR_TOP together with SINGLE_TOP brings back an existing CardPackActivity
                    // in the task by finishing the activities above it, instead of stacking a new
                    // copy, and the list is then reloaded.
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                }
            )
            fetchData("unbindCardSuccess")
        }
    }

    private fun onBackForeground(it: Boolean) {
        fetchData("backForeground")
    }

    private fun onTokenUpdate(t: AccountService.UserToken?) {
        Logger.info(TAG, "receive token update")
        Logger.debug(TAG, "t:${LoginFacade.getUserInfo()}")
        fetchData("tokenUpdate")
    }

    private fun onCardsDeleted(cardId: String) {
        fetchData("cardsDelete")
    }

    private fun onCardsAdded(cardId: String) {
        fetchData("cardsAdd")
    }

    private fun onCardsUpdated(cardId: String) {
        fetchData("cardsUpdate")
    }

    /**
     * Only the first load restores a selection; later loads keep index 0. Every item is scored by
     * matchCardPage, and the lowest score wins. minByOrNull keeps the first item with that score,
     * so among equal matches the earliest position wins.
     */
    private fun selectInitialPage(itemVoList: List<CardItemVo>, isFirstLoading: Boolean, curSwipeCardNonId: String?): Int {
        var selectedIndex = 0
        if (isFirstLoading) {
            val cardId = mFragment.activity?.intent?.getStringExtra("cardId")
            val cardType = mFragment.activity?.intent?.getStringExtra("cardType")
            val lastSelectedId = SharedPrefsHelper.getInstance()
                .getValue(LAST_SELECTED_CARD_ID, "")

            Logger.debug(TAG, "selectPageByCardId cardId=$cardId,lastSelectedId=$lastSelectedId")
            // The lowest match priority wins
            val matchedPage = itemVoList
                .asSequence()
                .mapIndexedNotNull { index, item ->
                    matchCardPage(cardId, cardType, lastSelectedId, curSwipeCardNonId, index, item)
                }
                .minByOrNull { it.first }
            // Example: if the intent cardId matches index 3 (score 1) and the intent cardType
            // matches index 0 (score 2), index 3 is chosen. If nothing matches, index 0 is used.
            selectedIndex = matchedPage?.second ?: 0
            Log.d(TAG, "selectPageByCardId selectedIndex: $selectedIndex")
        }
        return selectedIndex
    }

    /**
     * Returns a (score, index) pair, or null when nothing matches. The when branches are tried in
     * order, so an item that matches both id and type gets score 1.
     */
    private fun matchCardPage(
        cardId: String?,
        cardType: String?,
        lastSelectedId: String,
        curSwipeCardNonId:String?,
        index: Int,
        item: CardItemVo
    ): Pair<Int, Int>? {
        val cardVo = item.otherMap?.get("card_data_250707") as? BaseCardVo
        return when {
            !cardId.isNullOrBlank() && cardVo?.id == cardId ->
            { Logger.debug(TAG, "selectPageByCardId 1 $index");
              1 }
            !cardType.isNullOrBlank() && cardVo?.type == cardType ->
            { Logger.debug(TAG, "selectPageByCardId 2 $index");
              2  }
            // The stored last selection only counts when the intent carries neither a cardId nor a
            // cardType.
            cardId.isNullOrBlank() && cardType.isNullOrBlank() && lastSelectedId.isNotBlank() && cardVo?.id == lastSelectedId ->
            { Logger.debug(TAG, "selectPageByCardId 3 $index");
              3 }
            // The current swipe card id is the last resort: it only counts when there are no
            // intent extras and no stored last selection.
            cardId.isNullOrBlank() && cardType.isNullOrBlank() && lastSelectedId.isBlank() && !curSwipeCardNonId.isNullOrBlank() &&  cardVo?.id == curSwipeCardNonId ->
            { Logger.debug(TAG, "selectPageByCardId 4 $index");
                4 }
            else -> null
        }?.let { it to index }
    }

    /**
     * Selection is handed to the switcher layout by id, so it works with whatever order the
     * adapter currently holds.
     */
    fun selectCardFromIntent(intent: Intent?) {
        val cardId = intent?.getStringExtra("cardId")
        mBinding.csl.selectItem(cardId)
    }

    private fun initViews() {
        mBinding.csl.apply {
            addPrimaryListener { pos ->
                onPageSelected(pos)
            }
            addListModeClickListener {
                trackPageClick(it)
            }
        }

        mBinding.csl.dividerView = mBinding.vDivider
        mBinding.csl.fragmentManager = mFragment.childFragmentManager
        switchAdapter = CardSwitchAdapter().also {
            mBinding.csl.adapter = it
        }
        // The toolbar height is read once here and reused by all three posted margin updates. A
        // missing toolbar gives 0.
        val toolbarHeight = mToolbar?.layoutParams?.height ?: 0
        mBinding.lsv.apply {
            // The layout changes are posted to each view's queue instead of being applied
            // directly. Each helper casts to MarginLayoutParams, so the parent layout must supply
            // margin params.
            post {
                setLoadStatusTopMargin(this, toolbarHeight)
            }
        }
        mBinding.cvScanning.apply {
            post {
                applyCardScanStyle(this, toolbarHeight)
            }
        }
        mBinding.vDivider.apply {
            post {
                setViewTopMargin(this, toolbarHeight)
            }
        }


        mFragment.activity?.let { activity ->
            mBinding.lockedMask.lockedText.text =
                activity.getString(
                    CardPackRes.string.dw_unlock_open,
                    activity.getString(BaseRes.string.cyvonia_app_name)
                )
            // A throttled listener stops fast repeated taps from starting several unlock flows.
            mBinding.lockedMask.button.setThrottledClickListener {
                onUnlockClick(it, activity)
            }
        }
    }

    private fun checkKeyguard(activity: FragmentActivity) {
        ServiceLocator.getP2Service().requestPermission(activity,
            { onKeyguardSuccess() },
            { onKeyguardFailure() }
        )
    }

    private fun onKeyguardSuccess() {
    }

    private fun onKeyguardFailure() {
    }

    private fun setLoadStatusTopMargin(view: LoadStatusView, toolbarHeight: Int) {
        view.layoutParams = (view.layoutParams as ViewGroup.MarginLayoutParams).apply {
            topMargin = toolbarHeight
        }
    }

    private fun applyCardScanStyle(view: View, toolbarHeight: Int) {
        (view.layoutParams as ViewGroup.MarginLayoutParams).apply {
            // The scanning skeleton sits 12dp below the toolbar. Example: a 168px toolbar on a
            // density-3 screen gives 168 + 36 = 204px.
            topMargin = toolbarHeight + (mFragment.context?.let { DisplayUtil.dpToPx(it, 12f) } ?: 0)
            view.layoutParams = this
        }
        val bgColor = AppUtils.getAppContext().getColor(R.color.coui_color_container12)
        // Dark mode only changes the middle shimmer color. The background color and the 12dp
        // corner radius are the same in both modes.
        val shimmerColor = if (DarkModeUtil.isDarkMode(view.context)) {
            intArrayOf(0xFFFFFF, 0x1AFFFFFF, 0xFFFFFF)
        } else {
            intArrayOf(0xFFFFFF, 0x59FFFFFF, 0xFFFFFF)
        }
        val radius = AppUtils.getAppContext().getResources()
            .getDimension(BaseRes.dimen.dp_12)

        view.applyShimmer(bgColor, shimmerColor, radius)
    }

    private fun setViewTopMargin(view: View, toolbarHeight: Int) {
        view.layoutParams = (view.layoutParams as ViewGroup.MarginLayoutParams).apply {
            topMargin = toolbarHeight
        }
    }

    private fun onUnlockClick(v: View, activity: FragmentActivity) {
        EventTracker.trackClick(
            "901000", "pageClick_doubleTapLockScreenHomePage",
            mapOf(
                "moduleType" to "DoubleTapLockScreenHomePage",
                "buttonType" to "unlockCard",
            )
        )

        // The mask is hidden only through runWhenUnlocked, so it stays up until KeyguardHelper
        // runs the callback for this activity.
        KeyguardHelper.runWhenUnlocked(activity) { hideLockedMask() }
    }

    /**
     * Reverses the masked state set by checkKeyguardLocked and reports the exit with exittype "2".
     */
    private fun hideLockedMask() {
        mBinding.lockedMask.root.isGone = true
        mToolbar?.isVisible = true
        EventTracker.trackOther(
            "901000",
            "pageExit_doubleTapLockScreenHomePage",
            mapOf("exittype" to "2")
        )
    }

    /**
     * Out-of-range positions are ignored. A valid page stores its card id for the next first load,
     * updates the view model's current card and then checks the lock mask again for the new card.
     */
    private fun onPageSelected(pos: Int) {
        switchAdapter?.let { adapter ->
            if (pos in adapter.items.indices) {
                val cardItem = adapter.items.getOrNull(pos)
                val vo = cardItem?.otherMap?.get("card_data_250707") as? BaseCardVo

                vo?.id?.let { id ->
                    SharedPrefsHelper.getInstance().setValue(LAST_SELECTED_CARD_ID, id)
                }

                cardPackVm.baseCardVo = vo
                checkKeyguardLocked()
            }
        }
    }

    private fun trackPageClick(pos: Int) {
        switchAdapter?.let { adapter ->
            if (pos !in adapter.items.indices) return@let

            val card = adapter.items.getOrNull(pos)
                ?.otherMap
                ?.get("card_data_250707") as? BaseCardVo

            // Maps the card subtype to a tracking code. An expired boarding pass gets "4" instead
            // of "1", and any other or missing card type gets "0".
            val buttonType = when (card) {
                is BoardingPassCardVo -> {
                    if (card.status == "EXPIRED") "4" else "1"
                }
                is MemberCardVo -> "2"
                is TicketCardVo -> "3"
                is AccessCardVo -> "5"
                is ShopeePayCardVo -> "6"
                is GoPayCardVo -> "7"
                else -> "0"
            }

            EventTracker.trackClick(
                "901000", "pageClick_doubleTapCardSelectPage",
                mapOf(
                    "moduleType" to "DoubleTapCardSelectP",
                    "buttonType" to buttonType,
                )
            )
        }
    }
}
