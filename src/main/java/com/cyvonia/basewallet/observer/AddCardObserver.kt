/*
 * Drives the add-card flow for one fragment. addPayCard turns on touch interception on the
 * optional TouchInterceptor. It then takes the card through main-account sign-in and a safe-level
 * check, and for pay cards also through wrap-account sign-in and a trusted-device check. After
 * that, navigateByType routes the card by subType and handleCardStatus acts on its status. Each
 * asynchronous step is an observable result watched with the fragment as lifecycle owner. Outcomes
 * go to CardOperationListener, and most helpers first set interception to their status flag, so a
 * false result or finishAddFlow releases the touch block. SHOPEE pay cards must pass a disclaimer
 * dialog between the trusted-device check and navigation.
 */
package com.cyvonia.basewallet.observer

import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import app.util2.AppUtils
import app.event.AccountFacade
import app.event.LoginFacade
import app.event.SecurityCheck
import app.alnero.DownloadListener
import app.alnero.DownloadStatus
import app.alnero.OapsDownloadInfo
import app.util5.isFragmentActive
import app.util6.DisplayUtil
import app.util6.KeyguardHelper
import app.util6.ToastUtil
import app.wallet.card.CardOperationListener
import account.session.AccountService
import account.session.ServiceLocator
import analytics.PopupDisclaimerTracker
import card.router.CardNavigator
import com.coui.appcompat.button.COUIButton
import com.coui.appcompat.dialog.COUIAlertDialogBuilder
import com.cyvonia.api.wallet.CardSubItemVo
import com.cyvonia.baseui.base.BaseFragment
import com.cyvonia.baseui.base.BaseObserver
import com.cyvonia.basewallet.R
import com.cyvonia.basewallet.databinding.ViewAddPayCardDisclaimerBinding
import com.cyvonia.basic.monitor.AppInstallMonitor
import touch.TouchInterceptor

/**
 * Each instance registers itself on the fragment lifecycle when constructed, and every later
 * subscription uses the same fragment as owner, so all callbacks are bound to that fragment.
 */
class AddCardObserver(
    private val frg: BaseFragment<*>,
    private val listener: CardOperationListener,
    private
    val interceptableView: TouchInterceptor? = null
) : BaseObserver() {
    /**
     * Holds the last disclaimer dialog shown. showAddPayDisclaimer reads it to refuse a second
     * dialog while one is showing, and the dialog's lifecycle observer dismisses it on destroy. It
     * is never reset, so after dismissal it only reads as not showing.
     */
    private var dialog: AlertDialog? = null

    /**
     * lazy keeps the first result, including null when the fragment has no context yet.
     * The monitor is bound to the fragment lifecycle, so it outlives view recreation.
     */
    private val appInstallMonitor: AppInstallMonitor? by lazy { createAppInstallMonitor() }

    companion object {
        const val TAG = "AddCardObserver"
    }

    init {
        // addObserver accepts this because BaseObserver is a LifecycleObserver, so the caller does
        // not have to register the instance itself.
        frg.lifecycle.addObserver(this)
    }

    /**
     * 检查卡安全等级并添加卡信息
     * @param card 卡信息
     * @param position 卡列表位置
     */
    private fun checkSafeLevelAndAdd(card: CardSubItemVo, position: Int, isPayCard: Boolean = false) {
        val safeLevel = card.safeLevel
        val isSafeLevel = SecurityCheck.isSafeLogoEnable(safeLevel)
        // A card passes straight through when its safe level already enables the safe logo or the
        // device has a secure keyguard. The extra onSafeLogence check runs only when both of these
        // fail.
        if (isSafeLevel.not()) {
            if (KeyguardHelper.isKeyguardSecure(AppUtils.getAppContext()).not()) {
                // The result is observed with the fragment as owner. True continues with the
                // original card and position, and false reports an untrusted device with
                // interception released.
                SecurityCheck.onSafeLogence(safeLevel, "addPage").observe(frg, Observer {
                    if (it) {
                        dispatchAddCard(isPayCard, card, position)
                    } else {
                        notifyDeviceUntrusted(isStatusOk = false)
                    }
                })
                // Returning here stops the direct dispatch below from running before the
                // asynchronous check answers.
                return
            }
        }
        // Example: a card whose safe level enables the logo reaches this line at once, whatever
        // the keyguard state.
        dispatchAddCard(isPayCard, card, position)
    }

    /**
     * 检查可信设备
     * @param card 卡片信息
     * @param position 卡片位置
     */
    private fun checkTrustDevice(card: CardSubItemVo, position: Int) {
        // Only a successful result whose data is exactly true counts as trusted. A failed, null or
        // false result goes to notifyError.
        AccountFacade.onObserverLoginState().observe(frg, Observer { resource ->
            if (resource.isSuccess && resource.data == true) {
                // Only two pay-card subtypes are handled. SHOPEE must pass the disclaimer first,
                // GOPAY goes straight to navigation, and any other subtype is reported as an
                // error.
                when (card.subType) {
                    "SHOPEE" -> showAddPayDisclaimer(card, position)
                    "GOPAY" -> navigateByType(card, position)
                    else -> {
                        Log.d(TAG, "checkTrustDevice card.subType no matched")
                        notifyError(isStatusOk = false)
                    }
                }
            } else {
                notifyError(isStatusOk = false)
            }
        })
    }

    /**
     * 获取可信设备状态
     * @param card 卡片信息
     * @param position 卡片位置
     */
    private fun fetchTrustDeviceState(card: CardSubItemVo, position: Int) {
        // A null or empty id token means the wrap account is not signed in, so sign-in is
        // requested before the trusted-device check.
        val accountId = AccountFacade.getIdToken()
        if (accountId.isNullOrEmpty()) {
            // Without an attached activity the flow stops here with no listener call, so
            // interception stays as addPayCard set it.
            val activity = frg.getActivity() ?: return
            val wrapAccountToken = AccountFacade.observerAccountLogin(activity)
            wrapAccountToken.observe(frg,
                Observer { token ->
                    val wrapAccountId = token.payload // 外围服务账号id
                    // A non-empty account id hands the listener a callback that resumes at
                    // checkTrustDevice with whatever card and position it passes back. The third
                    // callback argument is ignored.
                    if (wrapAccountId.isNullOrEmpty().not()) { // 账号登录成功，检查可信设备
                        requestWithCallback(true, { returnedCard, returnedPosition, _ -> checkTrustDevice(returnedCard, returnedPosition) }, card)
                    } else {
                        // Failed sign-in passes false with no callback, which releases
                        // interception.
                        requestWithCallback(false)
                    }
                })
        } else { // 账号已登录
            // The check runs at once with the caller's own card and position.
            checkTrustDevice(card, position)
        }
    }

    /**
     * 分发处理AddCard事件
     */
    private fun dispatchAddCard(isPayCard: Boolean, card: CardSubItemVo, position: Int) {
        // Only pay cards need the wrap-account and trusted-device steps, and other cards go
        // straight to routing.
        if (isPayCard) {
            fetchTrustDeviceState(card, position)
        } else {
            navigateByType(card, position)
        }
    }

    /**
     * Reports the click to the listener, then registers a download listener for the card's
     * package, bound to the fragment lifecycle. Updates are ignored while the fragment is not
     * active. Started forwards progress, Installed shows a toast and reports the card, and every
     * other status is only logged.
     */
    private fun downloadPartnerApp(card: CardSubItemVo, position: Int) {
        startDownload(card, position)
        with(card) {
            ServiceLocator.getPayCardApi()?.addInstallInterceptor(frg.lifecycle, pkgName,
                object : DownloadListener {
                    override fun onDownloadUpdated(downloadInfo: OapsDownloadInfo) {
                        if (frg.isFragmentActive()) {
                            when (downloadInfo.status) {
                                DownloadStatus.Uninitialized -> {
                                    Log.d(TAG, "Oaps Download UNINITIALIZED")
                                }

                                DownloadStatus.Started -> {
                                    Log.d(TAG, "Oaps Download STARTED")
                                    updateDownloadProgress(
                                        card,
                                        position,
                                        downloadInfo.percent
                                    )
                                }

                                DownloadStatus.Prepare -> {
                                    Log.d(TAG, "Oaps Download PREPARE")
                                }

                                DownloadStatus.Paused -> {
                                    Log.d(TAG, "Oaps Download PAUSED")
                                }

                                DownloadStatus.Finished -> {
                                    Log.d(TAG, "Oaps Download FINISHED")
                                }

                                DownloadStatus.Installing -> {
                                    Log.d(TAG, "Oaps Download INSTALLING")
                                }

                                DownloadStatus.Installed -> {
                                    Log.d(TAG, "Oaps Download INSTALLED")
                                    ToastUtil.showResShort(R.string.bw_app_is_download_finished)
                                    notifyCardInstalled(card, position)
                                }

                                DownloadStatus.Failed -> {
                                    Log.d(TAG, "Oaps Download FAILED")
                                }

                                DownloadStatus.Update2 -> {
                                    Log.d(TAG, "Oaps Download UPDATE")
                                }

                                DownloadStatus.Reserved -> {
                                    Log.d(TAG, "Oaps Download RESERVED")
                                }

                                DownloadStatus.Invalid -> {
                                    Log.d(TAG, "Oaps Download INVALID")
                                }
                            }
                        }
                    }
                })
        }
    }

    private fun createAppInstallMonitor(): AppInstallMonitor? {
        return frg.context?.let { context ->
            AppInstallMonitor.create(context, frg)
        }
    }

    /**
     * 显示添加PayCard的免责声明对话框
     *
     * @param card       PayCard信息
     * @param position   卡片位置
     */
    private fun showAddPayDisclaimer(card: CardSubItemVo, position: Int) {
        // 如果已经有对话框在显示，则不再显示新的对话框
        if (dialog?.isShowing == true) return

        // A fragment without a context shows nothing and reports nothing to the listener.
        frg.context?.let { context ->
            // 如果已添加该卡，则直接导航到相应页面
            if (card.added) {
                // Already-added cards skip the disclaimer. Because let is inline, this return
                // leaves the whole function, not only the lambda.
                navigateByType(card, position)
                return
            }
            // The positive button sets this before the dialog dismisses itself. The dismiss
            // listener therefore treats only back presses, outside taps or programmatic dismissal
            // as a refusal.
            var hasSelection = false // 标记用户是否主动点击了button
            // Declared before the dialog exists and filled in after show. The dismiss listener
            // reads it only at dismiss time, so it can remove the observer registered below.
            var dialogObserver: DefaultLifecycleObserver? = null
            // 创建自定义AlertDialog构造器
            val alertBuilder = object : COUIAlertDialogBuilder(context, com.support.dialog.R.style.COUIAlertDialog_Bottom_Tiny) {
                // show is overridden so the listener's refresh callback runs just before display.
                // The restyling lookups below also need the dialog views that super.show creates.
                override fun show(): AlertDialog {
                    dismissLoading()
                    val alertDialog = super.show()
                    // The custom area and the button panel both get this same elevated background.
                    val elevatedColor = AppUtils.getAppContext().getColor(com.support.appcompat.R.color.coui_color_background_elevatedWithCard)
                    val customView = alertDialog.findViewById<FrameLayout>(com.support.dialog.R.id.custom)
                    customView?.let { customFrameLayout ->
                        customFrameLayout.setBackgroundColor(elevatedColor)
                        // 计算顶部padding为6dp
                        val dphPadding = DisplayUtil.dpToPx(AppUtils.getAppContext(), 6f)
                        // Only the top padding changes; start, end and bottom keep their current
                        // values.
                        customFrameLayout.setPaddingRelative(customFrameLayout.paddingStart, dphPadding, customFrameLayout.paddingEnd,
                            customFrameLayout.paddingBottom)
                    }
                    val buttonPanel = alertDialog.findViewById<LinearLayout>(com.support.dialog.R.id.buttonPanel)
                    buttonPanel?.setBackgroundColor(elevatedColor)
                    val textColor = this.context.getColor(com.support.appcompat.R.color.White)
                    val bgColor = this.context.getColor(com.support.appcompat.R.color.coui_color_primary_blue)
                    // 设置positive按钮的样式
                    val positiveButton = alertDialog.findViewById<Button>(android.R.id.button1)
                    // The positive button is widened to 296 dp and centered. The cast expects
                    // LinearLayout params, and the drawable color is set only when the button is a
                    // COUIButton.
                    positiveButton?.let { btn ->
                        val lp = btn.layoutParams as LinearLayout.LayoutParams
                        // 按钮宽度设置为296dp
                        lp.width = DisplayUtil.dpToPx(AppUtils.getAppContext(), 296f)
                        lp.gravity = Gravity.CENTER_HORIZONTAL
                        btn.layoutParams = lp
                        btn.setTextColor(textColor)
                        (btn as? COUIButton)?.setDrawableColor(bgColor)
                    }
                    return alertDialog
                }
            }

            // 使用ViewBinding加载自定义弹窗内容
            val binding = ViewAddPayCardDisclaimerBinding.inflate(
                LayoutInflater.from(context), null, false
            )
            // The card title fills the format argument of both the title string and the message
            // string.
            binding.tvTitle.text = context.getString(R.string.bw_connect_partner, card.title)
            // When the pay-card API is missing, the partner icon falls back to resource id 0.
            val icon = ServiceLocator.getPayCardApi()?.getPartnerCode(card.partner) ?: 0
            binding.ivPartnerIcon.setImageResource(icon)
            binding.tvMsg.text = context.getString(R.string.bw_add_pay_card_disclaimer_msg, card.title)
            alertBuilder.setView(binding.root)
            // Positive 按钮：用户阅读完毕后进入添加流程
            alertBuilder.setPositiveButton(R.string.bw_add_pay_card_understood_disclaimer) { _, _ ->
                hasSelection = true
                // Navigation runs before tracking. In the tracked exit, exittype 1 marks this
                // confirmed exit and 2 marks the cancel path.
                navigateByType(card, position)
                PopupDisclaimerTracker
                    .sendOther("902000",
                        "pageExit_popupDisclaimer",
                        mutableMapOf("exittype" to "1"))
            }
            // 当用户主动点击“Cancel”或关闭时执行
            alertBuilder.setOnCancelListener {
                // Cancel fires for back or outside dismissal and runs before the dismiss listener.
                // It only tracks, because the refusal itself is reported on dismiss.
                PopupDisclaimerTracker
                    .sendOther("902000",
                        "pageExit_popupDisclaimer",
                        mutableMapOf("exittype" to "2"))
            }
            alertBuilder.setOnDismissListener {
                // 当用户未进行有效选择时触发取消逻辑
                if (hasSelection.not()) {
                    // Reports the refusal with false, which also turns interception off.
                    onDisclaimerAgreed(isAgreed = false)
                }
                // Removing the lifecycle observer stops page views from being tracked for a dialog
                // that is already gone.
                dialogObserver?.let { frg.lifecycle.removeObserver(it) }
            }
            // 在构造器上显示弹窗，并将返回的AlertDialog保存
            dialog = alertBuilder.show()
            // 监听Fragment生命周期以记录PageView
            val observer = object : DefaultLifecycleObserver {
                // Tracks a page view each time the fragment resumes while the dialog is still
                // showing.
                override fun onResume(owner: LifecycleOwner) {
                    dialog?.let { dlg ->
                        if (dlg.isShowing) {
                            PopupDisclaimerTracker
                                .sendPageView("902000",
                                    "pageView_popupDisclaimer",
                                    mutableMapOf("moduleType" to "disclaimer",
                                        "bindCard" to card.title))
                        }
                    }
                }

                // On destroy the dialog is dismissed and the observer removed.
                override fun onDestroy(owner: LifecycleOwner) {
                    dialog?.dismiss()
                    frg.lifecycle.removeObserver(this)
                }
            }
            dialogObserver = observer
            // If the fragment is already resumed when this is added, the lifecycle brings the new
            // observer up to that state at once. onResume then tracks a first page view right
            // after show.
            frg.lifecycle.addObserver(observer)
        }
    }

    /**
     * Passes the status flag straight to the interceptor: true keeps touches intercepted and false
     * releases them. Without an interceptor this does nothing.
     */
    private fun setInterceptingTouch(isStatusOk: Boolean) = interceptableView?.setInterceptingTouchEvents(isStatusOk)
    /**
     * 检查主账号登录后回调
     */
    private fun requestAddCard(
        isStatusOk: Boolean,
        success: ((CardSubItemVo, Int, Boolean) -> Unit)? = null,
        card: CardSubItemVo? = null
    ) {
        // Interception follows the result. True keeps it on while the listener resumes the flow
        // through success, and false turns it off.
        setInterceptingTouch(isStatusOk)
        listener.onCheckMainLoginStatus(isStatusOk, success, card)
    }

    /**
     * Used when the onSafeLogence check answers false.
     */
    private fun notifyDeviceUntrusted(isStatusOk: Boolean) {
        setInterceptingTouch(isStatusOk)
        listener.onWrapLoginStatusChanged(isStatusOk)
    }

    /**
     * Used for each failure of the trusted-device step: failed or untrusted login state, or an
     * unsupported subtype.
     */
    private fun notifyError(isStatusOk: Boolean) {
        setInterceptingTouch(isStatusOk)
        listener.onMainLoginStatusChanged(isStatusOk)
    }

    /**
     * 检查外围服务账号登录后回调
     */
    private fun requestWithCallback(isStatusOk: Boolean, success: ((CardSubItemVo, Int, Boolean) -> Unit)? = null, card: CardSubItemVo? = null) {
        setInterceptingTouch(isStatusOk)
        listener.onCheckWrapLoginStatus(isStatusOk, success, card)
    }

    /**
     * Ends the routed branches of navigateByType and handleCardStatus. It turns interception off
     * before the listener is told.
     */
    private fun finishAddFlow() {
        setInterceptingTouch(false)
        listener.onListEmpty()
    }

    /**
     * In this class it is called only with false, from the disclaimer's dismiss listener.
     */
    private fun onDisclaimerAgreed(isAgreed: Boolean) {
        setInterceptingTouch(isAgreed)
        listener.onAgreementChanged(isAgreed)
    }

    private fun updateDownloadProgress(card: CardSubItemVo, position: Int, percent: Float) {
        listener.onCardProgress(card, position, percent)
    }

    private fun startDownload(card: CardSubItemVo, position: Int) {
        listener.onCardClicked(card, position)
    }

    /**
     * Shared by the download listener and the install monitor as the single installed
     * notification.
     */
    private fun notifyCardInstalled(card: CardSubItemVo, position: Int) {
        listener.onCardSelected(card, position)
    }

    /**
     * Runs from the disclaimer builder's show, just before the dialog appears.
     */
    private fun dismissLoading() {
        listener.onRefreshRequested()
    }

    /**
     * 根据卡片的子类型进行相应的导航操作
     */
    private fun navigateByType(card: CardSubItemVo, position: Int) {
        // A subtype outside these five cases does nothing. In that case the listener hears nothing
        // and interception is not released.
        when (card.subType) {
            "SHOPEE", "GOPAY" -> {
                handleCardStatus(card, position)
            }

            "BOARDING_PASSES" -> {
                // String.format renders the Boolean as true and inserts the values without
                // encoding. Example: a boarding pass with safeLevel 2 gives
                // /card/add/custom?reqLogin=true&typeName=<type>&subTypeName=BOARDING_PASSES&safeLevel=2.
                val cardToAdd = String.format(
                    "/card/add/custom?reqLogin=%s&typeName=%s&subTypeName=%s&safeLevel=%s",
                    true,
                    card.type,
                    card.subType,
                    card.safeLevel
                )
                CardNavigator.open(frg.context, cardToAdd)
                finishAddFlow()
            }

            "MEMBERSHIP_CARD" -> {
                // Same route as boarding passes; only subTypeName differs in the resulting string.
                val cardToAdd = String.format(
                    "/card/add/custom?reqLogin=%s&typeName=%s&subTypeName=%s&safeLevel=%s",
                    true,
                    card.type,
                    card.subType,
                    card.safeLevel
                )
                CardNavigator.open(frg.context, cardToAdd)
                finishAddFlow()
            }

            "ACCESS" -> {
                // Access cards open no route here. Card reading on the activity is stopped and the
                // flow ends.
                ServiceLocator.getNfcCardService()?.stopCardReading(frg.activity)
                finishAddFlow()
            }

            "EVENT_TICKETS" -> {
                // Event tickets use the analysis route, with a fixed idType of 3 appended as a
                // fifth parameter.
                val cardToAdd = String.format(
                    "/analysis/ticketMembership?reqLogin=%s&typeName=%s&subTypeName=%s&safeLevel=%s&idType=%s",
                    true,
                    card.type,
                    card.subType,
                    card.safeLevel,
                    "3"
                )
                CardNavigator.open(frg.context, cardToAdd)
                finishAddFlow()
            }
        }
    }

    /**
     * 处理卡片状态
     */
    private fun handleCardStatus(card: CardSubItemVo, position: Int) {
        // The status picks the action: STATUS_LINK binds through the partner, STATUS_ADD installs
        // the partner app, and STATUS_ADDED opens the card pack. Any other status does nothing.
        when (card.status) {
            CardSubItemVo.STATUS_LINK -> {
                with(card) {
                    when (subType) {
                        "SHOPEE" -> {
                            // Without an activity the SHOPEE branch returns before finishAddFlow.
                            val activity = frg.activity ?: return
                            ServiceLocator.getPayCardApi()?.apply {
                                // If the pay-card API or its state source is null, nothing is
                                // observed and the flow does not finish here.
                                observeCardState(activity, frg.lifecycle, partner)?.let {
                                    it.observe(frg, { it ->
                                        if (it?.success == true) {
                                            it.payUrlVos?.let { list ->
                                                openPayUrls(activity, frg.activity?.window, list, frg.lifecycle, partner)
                                            }
                                        }
                                        // Runs for every emitted state, success or not, after any
                                        // pay URLs have been opened.
                                        finishAddFlow()
                                    })
                                }
                            }
                        }

                        "GOPAY" -> {
                            // GOPAY binding and finishAddFlow both need an activity, so without
                            // one neither runs.
                            frg.activity?.let {
                                ServiceLocator.getPayCardApi()?.startCardBinding(it, partner)
                                finishAddFlow()
                            }
                        }

                        else -> {
                            Log.d(TAG, "addPayCard CardSubItemVo.STATUS_LINK card.subType no matched")
                            finishAddFlow()
                        }
                    }
                }
            }

            CardSubItemVo.STATUS_ADD -> {
                ServiceLocator.getPayCardApi()?.apply {
                    downloadPayCardApp(frg.context, card.pkgName)
                }
                // The monitor is null when the fragment had no context on first use. In that case
                // installation is never reported from here.
                appInstallMonitor?.watchPackage(
                    card.pkgName
                ) { installed: Boolean ->
                    if (installed) {
                        notifyCardInstalled(card, position)
                    }
                }
                // The flow finishes right after the download request, without waiting for
                // installation. The later installed callback only notifies the listener of the
                // card and position.
                finishAddFlow()
            }

            CardSubItemVo.STATUS_ADDED -> {
                // Example: an added SHOPEE card opens /cardPack/main?cardType=SHOPEE.
                ServiceLocator.getRouterService().openDeepLink(
                    frg.context,
                    "/cardPack/main?cardType=" + card.subType
                )
                finishAddFlow()
            }
        }
    }
    /**
     * 添加PayCard
     * @param card     PayCard信息
     * @param position 卡片位置
     */
    fun addPayCard(card: CardSubItemVo, position: Int, isPayCard: Boolean = false) {
        // Interception is turned on before any branch, and each branch's outcome later leaves it
        // on or turns it off.
        interceptableView?.setInterceptingTouchEvents(true)
        // 检查卡片子类型是否为访问卡
        val isAccessCard = card.subType == "ACCESS"
        // Access cards skip sign-in and the safe-level check and are routed directly.
        if (isAccessCard) {
            navigateByType(card, position)
            return
        }
        // When isLoginPending reports true, sign-in is skipped and the safe-level check runs at
        // once.
        if (LoginFacade.isLoginPending()) {
            checkSafeLevelAndAdd(card, position, isPayCard)
            return
        }
        // 登录主账户
        frg.activity?.let {
            // With no activity nothing is observed, and interception stays on.
            val wrapAccountState = LoginFacade.observeLoginResult(it)
            wrapAccountState.observe(frg, Observer<AccountService.Response2<AccountService.UserToken>?> { state ->
                val token = state?.payload?.accessToken
                // Only a non-null access token counts as success. A null state, payload or token
                // all take the false branch.
                if (token != null) { // 主账户登录成功，检查安全等级
                    // The listener passes back a card, a position and a pay-card flag. That flag,
                    // not the outer isPayCard, is what checkSafeLevelAndAdd receives, because the
                    // lambda parameter shadows it.
                    val success: (CardSubItemVo, Int, Boolean) -> Unit = { returnedCard, returnedPosition, isPayCard ->
                        checkSafeLevelAndAdd(returnedCard, returnedPosition, isPayCard)
                    }
                    if (isPayCard) {
                        requestAddCard(true, success, card)
                    } else {
                        requestAddCard(true, success, card)
                    }
                } else {
                    // The primary account fails to sign in. Prohibit adding a pay.
                    requestAddCard(false)
                }
            })
        }
    }

}
