/*
 * Runs the add-card page. It inflates the real layout asynchronously into an empty frame, then
 * wires a RecyclerView of card groups to the view model and to many event-bus channels, most of
 * which just reload the list. A card click is routed by subType to AddCardObserver, in some cases
 * only after a card-limit check. The observer reports back through CardActionListener, which
 * changes the card's status and tips and redraws that row through the stored updateItem callback.
 * After a successful login check, the reload carries a nextStep and the clicked card, and
 * dispatchNextStep finds that card again in the fresh list before going on.
 */
package com.cyvonia.home.ui.add

import eventbus.EventBus
import account.session.ServiceLocator
import account.session.NetworkEvents
import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import androidx.core.util.Consumer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.bootstrap.AppServices
import app.util2.AppUtils
import app.util6.DisplayUtil
import app.util6.Logger
import app.wallet.card.CardOperationListener
import app.wallet.vo.CardGroupVo
import android.content.Intent
import android.util.Log
import android.view.View
import com.didi.drouter.annotation.Router
import com.cyvonia.api.payCard.data.PayBindingResultVo
import com.cyvonia.api.wallet.CardSubItemVo
import com.cyvonia.baseui.base.BaseFragment
import com.cyvonia.baseui.dialog.FINUINearAlertDialog
import com.cyvonia.baseui.widget.ItemSpaces
import com.cyvonia.baseui.widget.LoadingStatusObserver
import com.cyvonia.basewallet.observer.AddCardObserver
import com.cyvonia.home.R
import com.cyvonia.home.adapter.AddCardGroupAdapter
import com.cyvonia.home.databinding.FrgAddCardBinding
import com.cyvonia.home.databinding.FrgEmptyFramlayoutBinding
import com.cyvonia.home.observer.ExperimentGroupObserver
import com.cyvonia.home.ui.manage.ManageCardActivity
import com.cyvonia.home.viewmodel.CardViewmodel
import statistics.event.StatEvents

/**
 * The DRouter annotation lets this page be opened by route path instead of by class.
 */
@Router(path = "/card/add/page")
class AddCardFragment : BaseFragment<FrgEmptyFramlayoutBinding>() {
    companion object {
        const val TAG: String = "AddCardFragment"
    }

    /** key: 添加卡的入口 */
    val startupPage: String?
        get() = activity?.intent?.getStringExtra("add_startup_page_250807")

    /**
     * Created in init. Its cardGroupData emits a Triple of (nextStep, clicked card, groups), which
     * observeViewModel unpacks.
     */
    private lateinit var viewModel: CardViewmodel

    private lateinit var adapter: AddCardGroupAdapter

    /**
     * Assigned only inside the async inflate callback, so touching it before inflation finishes
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var addCardObserver: AddCardObserver

    /**
     * Kept across setupRecyclerView runs so the same callback is reused. It is cleared in
     * onDestroy.
     */
    private var itemListener: AddCardGroupAdapter.CardClickCallback? = null

    private var asyncInflater: AsyncLayoutInflater? = null

    private var loadingObserver: LoadingStatusObserver? = null

    override fun isAsyncToolbarEnabled(): Boolean = true

    /**
     * Set only on a SHOPEE or GOPAY click: primary is the clicked button, secondary is the row
     * view. setButtonsEnabled and the add_card_again retry use them.
     */
    private var primaryClickView: View? = null
    private var secondaryClickView: View? = null

    /**
     * Redraw function the adapter supplies for one row, captured on the last SHOPEE or GOPAY
     * click. CardActionListener calls it with the position the observer reports.
     */
    private var updateItemCallback: ((Int) -> Unit)? = null

    private var experimentGroupObserver: ExperimentGroupObserver? = null

    override fun getTitleRes(): Int {
        return R.string.manage_card_add_card
    }

    override fun createBinding(): FrgEmptyFramlayoutBinding {
        return FrgEmptyFramlayoutBinding.inflate(layoutInflater)
    }

    private lateinit var addCardBinding: FrgAddCardBinding

    private var isViewReady = false

    /**
     * Filled through runWhenViewReady while isViewReady is false. The inflate callback runs these
     * actions in arrival order, then clears the list.
     */
    private val pendingActions = mutableListOf<() -> Unit>()

    override fun init() {
        super.init()
        // NewInstanceFactory needs a no-argument constructor. The view model is scoped to this
        // fragment.
        viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[CardViewmodel::class.java]

        // If there is no context, asyncInflater stays null and the inflate callback never runs, so
        // none of the lateinit views or observers get set.
        asyncInflater = context?.let { AsyncLayoutInflater(it) }
        asyncInflater?.inflate(R.layout.frg_add_card, binding.root) { view, _, _ ->
            if (view.parent == null) {
                binding.root.addView(view)
            }
            addCardBinding = FrgAddCardBinding.bind(view)

            // Created before the lifecycle check, so both observers exist even when the fragment
            // is no longer attached.
            addCardObserver = AddCardObserver(this, CardActionListener(), addCardBinding.interceptableRootCtl)
            loadingObserver = asyncInflater?.let { LoadingStatusObserver(this, it, addCardBinding.root) }
            // 已脱离宿主时不再访问 Context / 资源 / RecyclerView 等
            if (isAdded && !isDetached && !isRemoving) {
                // The order matters: observeViewModel and proceedWithCard both use adapter, which
                // only setupRecyclerView assigns.
                setupRecyclerView()
                observeViewModel()
                proceedWithCard()
            }

            // 标记布局已 inflate 完成；按到达顺序执行缓存的动作
            isViewReady = true
            pendingActions.forEach { it.invoke() }
            pendingActions.clear()
        }
        // Created right away in init, without waiting for the async layout.
        experimentGroupObserver = ExperimentGroupObserver(this)
    }

    private fun setupRecyclerView() {
        if (itemListener == null) {
            itemListener = object : AddCardGroupAdapter.CardClickCallback {
                override fun onCardClick(
                    card: CardSubItemVo,
                    itemView: View,
                    view: View,
                    position: Int,
                    updateItem: (Int) -> Unit
                ) {
                    Logger.d(TAG, card.toString())
                    // Only SHOPEE and GOPAY remember views, disable buttons and pass true. The
                    // ticket and pass types first check the card limit. ACCESS adds directly. Any
                    // other subType is only logged.
                    when (card.subType) {
                        "SHOPEE", "GOPAY" -> {
                            secondaryClickView = itemView
                            primaryClickView = view
                            // Buttons stay disabled until a failure callback, an error event or a
                            // lost target in dispatchNextStep enables them again.
                            setButtonsEnabled(false)
                            updateItemCallback = updateItem
                            addCardObserver.addPayCard(card, position, true)
                        }

                        "MEMBERSHIP_CARD", "BOARDING_PASSES", "EVENT_TICKETS" -> {
                            checkCardAddable { isAdd ->
                                if (isAdd) {
                                    // 满足条件，添加卡片
                                    addCardObserver.addPayCard(card, position)
                                } else {
                                    // 不满足条件，弹出提示
                                    showCardLimitDialog()
                                }
                            }
                        }

                        "ACCESS" -> {
                            addCardObserver.addPayCard(card, position)
                        }

                        else -> {
                            Log.d(TAG, "AddCardGroupAdapter onClickButton subType no matched")
                        }
                    }
                }
            }
        }
        // itemListener is non-null here because the block above assigns it when missing. A new
        // adapter is built on every call.
        adapter = AddCardGroupAdapter(itemListener!!)
        context?.let { ctx ->
            addCardBinding.rv.layoutManager = LinearLayoutManager(ctx)
            // Spacing of 12dp is converted to pixels for this context.
            addCardBinding.rv.addItemDecoration(ItemSpaces(DisplayUtil.dpToPx(ctx, 12f)))
        }
        addCardBinding.rv.adapter = adapter
    }

    private fun observeViewModel() {
        // Handles each emission in turn: hide loading, show the groups, show the "area not
        // supported" tip with code "1" when there are no groups, then try the pending next step.
        viewModel.cardGroupData.observe(viewLifecycleOwner) { triple ->
            loadingObserver?.hideLoading()
            adapter.replaceGroups(triple.third)
            if (triple.third.isEmpty()) {
                val tips = AppUtils.getAppContext().getString(R.string.home_area_not_support_add_card)
                loadingObserver?.endLoading("1", tips, ensure = true)
            }
            dispatchNextStep(triple.first, triple.second, triple.third)
        }
        // On error, touch interception is released, the buttons are enabled again and the list is
        // emptied before the error code and message are shown.
        viewModel.errorEvent.observe(viewLifecycleOwner) { error ->
            addCardBinding.interceptableRootCtl.setInterceptingTouchEvents(false)
            setButtonsEnabled(true)
            adapter.replaceGroups(mutableListOf())
            loadingObserver?.endLoading(error.code, error.msg)
        }
        // These bus observers are bound to the fragment's lifecycle, not to viewLifecycleOwner. A
        // retry reloads only while the fragment is resumed.
        EventBus.getInstance().channel<Unit>("event_try_again").observe(this) {
            if (isResumed) {
                proceedWithCard() // 刷新卡列表
            }
        }
        // Reloads only when the status says online. Going offline does nothing.
        EventBus.getInstance().channel<NetworkEvents.NetworkStatusEvent>("event_net_dorraro").observe(this) { netStatus ->
            if (netStatus.isOnline) {
                proceedWithCard() // 刷新卡列表
            }
        }
        // 监听时区、时间变更事件
        EventBus.getInstance().channel<Unit>("event_timezone_date_time_changed").observe(this) {
            proceedWithCard() // 刷新卡列表
        }
        // Opens the generic pay page with the binding result passed as extras.
        EventBus.getInstance().channel<PayBindingResultVo>("bound_card_dp_callback_250728").observe(this) { boundCardInfo ->
            AppServices.routeUri("/pay/Generic")
                .putExtra("key_fragment_251010", "binding_result")
                .putExtra("bound_card_data_250728", boundCardInfo)
                .start(context)
        }
        // A successful binding closes the whole host activity.
        EventBus.getInstance().channel<Unit>("bound_card_success_250728").observe(this) {
            activity?.finish()
        }
        EventBus.getInstance().channel<Unit>("unbinding_card_successful_250731").observe(this) {
            proceedWithCard() // 刷新卡列表
        }
        // Retries the add by clicking the remembered button again, or the row if there is no
        // button.
        EventBus.getInstance().channel<Unit>("add_card_again_251015").observe(this) {
            val clickView = primaryClickView ?: secondaryClickView
            clickView?.performClick()
        }
        EventBus.getInstance().channel<Boolean>("nfc_enable_state").observe(this) {
            Logger.d(TAG, "nfc_enable_state $it")
            proceedWithCard()
        }
        // 监听卡列表变更通知
        EventBus.getInstance().channel<Boolean>("cards_list_change").observe(this) {
            proceedWithCard()
        }
        // 监听卡片删除通知
        EventBus.getInstance().channel<String>("cards_delete").observe(this) {
            proceedWithCard()
        }
        // 监听卡片新增通知
        EventBus.getInstance().channel<String>("cards_add").observe(this) {
            proceedWithCard()
        }
    }

    /**
     * The positive button opens card management and records a click. The negative button records
     * exit type "1" and a cancel records exit type "2". The view event is recorded as soon as the
     * dialog is shown.
     */
    fun showCardLimitDialog() {
        val builder = FINUINearAlertDialog.Builder(requireContext())
        builder.setTitle(R.string.cp_adding_card_count_limited)
        builder.setMessage(R.string.cp_delete_card_add_another)
        builder.setPositiveButton(
            getString(R.string.cp_manage_card2), { dialog, _ ->
                dialog.dismiss()
                activity?.let {
                    startActivity(Intent(it, ManageCardActivity::class.java))
                }
                StatEvents.trackClick(
                    "904000", "pageClick_popupOverlimitAlert",
                    mapOf("moduleType" to "OverlimitAlert", "buttonType" to "modify")
                )
            }, true
        )
        builder.setNegativeButton(R.string.boarding_camera_pms_cancel) { dialog, _ ->
            dialog.dismiss()
            StatEvents.trackExit("904000", "pageExit_popupOverlimitAlert", mapOf("exittype" to "1"))
        }
        builder.setOnDismissListener { dialog ->
        }.setOnCancelListener { dialog ->
            StatEvents.trackExit("904000", "pageExit_popupOverlimitAlert", mapOf("exittype" to "2"))
        }.create().show()
        StatEvents.trackView(
            "904000", "pageView_popupOverlimitAlert",
            mapOf("moduleType" to "OverlimitAlert", "triggerPage" to "2")
        )
    }

    /**
     * Observers left over from an earlier check are removed first so they can't answer twice. Null
     * values are skipped. The first non-null value removes the observer, so consumer is called
     * once. With 4 of 5 used the result is true; with 5 of 5 it is false and the caller shows the
     * limit dialog.
     */
    fun checkCardAddable(consumer: Consumer<Boolean>) {
        val cardLimit = ServiceLocator.getCardRepositoryService().cardLimit
        cardLimit.removeObservers(this)
        cardLimit.observe(this) { cardCountDto ->
            cardCountDto?.let {
                cardLimit.removeObservers(this)
                Logger.d(
                    TAG,
                    msg = "checkCardAddable: totalUserCount=${it.totalUserCount}, totalLimitCount=${it.totalLimitCount}"
                )
                val isAdd: Boolean = it.totalUserCount < it.totalLimitCount
                consumer.accept(isAdd)
            }
        }
    }

    /**
     * Does nothing when vo is null. Otherwise it matches on type and subType and takes the first
     * group that contains a match. The index is within that group: for groups [[A,B],[C]] and a vo
     * matching C, this gives (C, 0). isOutside is true only for the "PAYMENT" type.
     */
    fun dispatchNextStep(
        nextStep: ((CardSubItemVo, Int, Boolean) -> Unit)?,
        vo: CardSubItemVo?,
        cards: List<CardGroupVo>
    ) {
        vo?.let {
            // 在传入的 cards 列表里查找 vo 的真实索引（用 type + subType 做匹配）
            val foundPair = cards.asSequence().mapNotNull { groupVo ->
                val idx = groupVo.cards.indexOfFirst { sub -> sub.type == it.type && sub.subType == it.subType }
                if (idx == -1) null else Pair(groupVo.cards[idx], idx)
            }.firstOrNull()
            if (foundPair != null) {
                val (foundVo, realIndex) = foundPair
                val realIsOutside = foundVo.type == "PAYMENT"
                nextStep?.invoke(foundVo, realIndex, realIsOutside)
            } else {
                // 没找到目标卡，恢复控件
                addCardBinding.interceptableRootCtl.setInterceptingTouchEvents(false)
                setButtonsEnabled(true)
            }
        }
    }

    private fun runWhenViewReady(action: () -> Unit) {
        if (!isViewReady) pendingActions.add(action) else action.invoke()
    }

    /**
     * Reads adapter, so it needs setupRecyclerView to have run first. The loading view shows only
     * when the list is empty, so refreshes over existing rows show no spinner.
     */
    private fun proceedWithCard(
        nextStep: ((CardSubItemVo, Int, Boolean) -> Unit)? = null,
        clickedSubItemVo: CardSubItemVo? = null
    ) {
        if (adapter.itemCount == 0) {
            loadingObserver?.startLoading()
        }
        // The view model hands nextStep and the clicked card back through cardGroupData, which
        // leads to dispatchNextStep.
        viewModel.loadCardGroup(nextStep, clickedSubItemVo)
    }

    /**
     * 设置添加按钮的启用或禁用状态
     */
    private fun setButtonsEnabled(enable: Boolean) {
        // Before the first SHOPEE or GOPAY click both views are null, so this does nothing.
        primaryClickView?.isEnabled = enable
        secondaryClickView?.isEnabled = enable
    }

    override fun setNavigationOnClickListener(v: View) {
        super.setNavigationOnClickListener(v)
        // Navigation back is recorded as exit type "1" after the base handling.
        StatEvents.trackExit("902000", "pageExit_addPage", mapOf("exittype" to "1"))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the callback that holds a reference to this fragment.
        itemListener = null
    }

    /**
     * Turns AddCardObserver events into row updates by setting status and tips on the card itself,
     * then redrawing its position. The status numbers are passed through unchanged.
     */
    inner class CardActionListener : CardOperationListener {
        override fun onCardSelected(card: CardSubItemVo, position: Int) {
            if (card.added) {
                // An already added card gets status 4 and empty tips. Otherwise it gets status 3,
                // and only SHOPEE gets a message, built with the title twice.
                card.status = 4
                card.tips = ""
            } else {
                card.status = 3
                card.tips = when (card.subType) {
                    "SHOPEE" -> getString(R.string.add_payment_card_msg3, card.title, card.title)
                    "GOPAY" -> ""
                    else -> ""
                }
            }
            updateItemCallback?.invoke(position)
        }

        override fun onCardClicked(card: CardSubItemVo, position: Int) {
            card.status = 2
            card.tips = getString(R.string.add_payment_card_msg2, card.title, "${card.progress}%")
            updateItemCallback?.invoke(position)
        }

        override fun onMainLoginStatusChanged(isStatusOk: Boolean) {
            if (!isStatusOk) {
                setButtonsEnabled(true)
            }
        }

        override fun onWrapLoginStatusChanged(isStatusOk: Boolean) {
            if (!isStatusOk) {
                setButtonsEnabled(true)
            }
        }

        override fun onCardProgress(card: CardSubItemVo, position: Int, progress: Float) {
            // The progress is truncated, not rounded: 42.9 becomes 42, and the tip shows "42%".
            card.progress = progress.toInt()
            card.tips = getString(R.string.add_payment_card_msg2, card.title, "${card.progress}%")
            updateItemCallback?.invoke(position)
        }

        override fun onAgreementChanged(isAgreed: Boolean) {
            if (!isAgreed) {
                setButtonsEnabled(true)
            }
        }

        override fun onCheckMainLoginStatus(isStatusOk: Boolean, nextStep: ((CardSubItemVo, Int, Boolean) -> Unit)?, card: CardSubItemVo?) {
            if (isStatusOk) {
                // After a successful login check, the list reloads and then the pending step goes
                // on with the clicked card.
                proceedWithCard(nextStep, card)
            } else {
                setButtonsEnabled(true)
            }
        }

        override fun onCheckWrapLoginStatus(isStatusOk: Boolean, nextStep: ((CardSubItemVo, Int, Boolean) -> Unit)?, card: CardSubItemVo?) {
            if (isStatusOk) {
                proceedWithCard(nextStep, card)
            } else {
                setButtonsEnabled(true)
            }
        }

        override fun onListEmpty() {
            setButtonsEnabled(true)
        }

        override fun onRefreshRequested() {
            // Adds nothing to the interface's default behavior.
            super.onRefreshRequested()
        }
    }
}
