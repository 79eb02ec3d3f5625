/*
 * Drives the card-sticking screen: on view creation it plays a light or dark Lottie animation,
 * asks the view model for a stick card and observes four LiveData streams. An existing card opens
 * a dialog previewing that card, and limit or error messages open a non-cancelable dialog that
 * finishes the activity. The stick flag starts an NFC check through fragmentCallback, and its
 * result decides whether tags may be parsed. onNewIntent hands a tag to the view model only while
 * canParseNfcCard is true, and it clears the flag first. Dialogs are dismissed on destroy, and NFC
 * may be switched off on stop.
 */
package com.oplus.accesscard.nfc_card.card.ui.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.nfc.Tag
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import card3.CardTipIcons
import color.ColorUtils
import com.coui.appcompat.dialog.COUIAlertDialogBuilder
import com.oplus.access_card.R
import com.oplus.accesscard.data.db.CardInfo
import com.oplus.accesscard.nfc_card.card.ui.activity.NFCCardAddActivity
import com.oplus.accesscard.nfc_card.card.ui.dialog.FINUINearAlertDialog
import com.oplus.accesscard.nfc_card.card.ui.modle.CardStickViewModel
import com.oplus.accesscard.nfc_card.card.widget.NFCCardView
import com.oplus.accesscard.nfc_card.dcs.UserActionStatistics
import com.oplus.accesscard.nfc_card.nfc.NfcBusinessUtil
import com.oplus.accesscard.nfc_card.utils.DisplayUtils
import com.oplus.accesscard.nfc_card.utils.LogUtil
import com.oplus.accesscard.nfc_card.utils.LottieAnimUtils
import com.oplus.accesscard.nfc_card.utils.NfcCardNavigator
import app.util6.Logger as AppLogger
import com.oplus.accesscard.utils.ToastUtil
import com.oplus.nfc_card.card.ui.fragment.NFCCardMonitorFragment
import app.util6.DarkModeUtil

/**
 * 支持置标的界面
 */
internal class CardStickFragment : NFCCardMonitorFragment() {
    /**
     * Kept between showKnownDialog calls, so a second message is dropped while the first dialog is
     * still showing.
     */
    private var knownDialog: AlertDialog? = null

    /**
     * Built once by createExistCardDialog and then reused; later calls only rebind cardView.
     */
    private var existCardDialog: AlertDialog? = null
    private var cardView: NFCCardView? = null
    /**
     * Last card given to showExistCard; refreshCardView binds from it and saveCardAndDismiss opens
     * its detail page.
     */
    private var cardInfo: CardInfo? = null

    /**
     * 是否可解析实体卡
     */
    private var canParseNfcCard = false


    /**
     * Stored in this fragment's own ViewModelStore and created on first access with a no-argument
     * factory.
     */
    private val viewModel: CardStickViewModel by lazy {
        ViewModelProvider(
            this,
            ViewModelProvider.NewInstanceFactory()
        )[CardStickViewModel::class.java]
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.d(TAG, "onViewCreated")
        // init also installs the default fragmentCallback, which the stickCardFlagLive observer
        // below relies on.
        init()
        viewModel.queryStickCard(context)
        // The value is asserted non-null with !!, so a null posted to cardInfoLive throws here.
        viewModel.cardInfoLive.observe(
            viewLifecycleOwner
        ) { cardInfo -> this@CardStickFragment.handleExistCard(cardInfo!!) }

        // Limit and error messages share one dialog, and showing it also disables tag parsing.
        viewModel.getLimitMessage.observe(
            viewLifecycleOwner
        ) { msg -> this@CardStickFragment.showTitleDialog(msg) }

        viewModel.errorMessageLive.observe(
            viewLifecycleOwner
        ) { msg -> this@CardStickFragment.showTitleDialog(msg) }

        viewModel.stickCardFlagLive.observe(
            viewLifecycleOwner
        ) {
            // Nothing happens if fragmentCallback is null; init assigns NfcEnableDialogHelper when
            // none was set.
            fragmentCallback?.apply {
                checkNfcStatus(
                    requireActivity(),
                    object : NfcEnableDialogHelper.NfcDialogCallback {
                        override fun onSuccess() {
                            // On success, parsing is enabled and the success toast appears 500 ms
                            // later.
                            canParseNfcCard = true
                            this@CardStickFragment.scheduleSuccessToast()
                        }

                        // A false result means the user declined, so the whole activity closes
                        // instead of waiting for a tag.
                        override fun onResult(canParse: Boolean) {
                            super.onResult(canParse)
                            canParseNfcCard = canParse
                            if (!canParse) {
                                // 用户取消则直接退出置标
                                requireActivity().finish()
                            }
                        }
                    })
            }
        }
        // Counted on each view creation, including after the view is recreated.
        UserActionStatistics.countEvent("process_card_stick")
    }

    private fun handleExistCard(cardInfo: CardInfo) {
        LogUtil.instance.logWarning(getLogTag(), "hasExistCard ==${cardInfo}")
        showExistCard(cardInfo)
    }


    /**
     * Returns null only when the dialog was never built and the fragment has no activity.
     */
    private fun createExistCardDialog(cardInfo: CardInfo): AlertDialog? {
        if (existCardDialog == null) {
            activity?.let {
                val builder: FINUINearAlertDialog.Builder = FINUINearAlertDialog.Builder(
                    it
                )
                val view = it.layoutInflater.inflate(R.layout.dialog_exist_card, null, false)
                cardView = view.findViewById<NFCCardView>(R.id.dc_exist_card_iv)
                // refreshCardView binds from this.cardInfo, then the block below binds again from
                // the argument; both hold the same card when called from showExistCard.
                refreshCardView()
                cardView?.apply {
                    setCardBgColorType(cardInfo.bgColorType)
                    val id = CardTipIcons.TIP_ICON_MAP[cardInfo.cardType]
                    if (id != null) {
                        bindCard(
                            id,
                            cardInfo.cardName,
                            cardInfo.encryptType
                        )
                    }
                    updateVisibility(cardInfo.showCardName, cardInfo.encryptType)
                    setEncrypted(cardInfo.encryptType == 2)
                }
                // Shared by both listeners: the positive button sets it before dismissing, so the
                // dismiss listener finishes the activity. Any other dismissal leaves it false and
                // calls stickCard(true) on the activity instead.
                var manualClose = false
                builder.setView(view)
                builder.setPositiveButton(
                    R.string.nc_exist_card_check
                ) { _, _ ->
                    // 手动关闭标识
                    manualClose = true
                    saveCardAndDismiss()
                }
                // The positive button text takes the theme container color resolved from the
                // dialog's context.
                val themeBlueColor = ColorUtils.getColor(
                    builder.context, com.support.appcompat.R.attr.couiColorContainerTheme
                )
                builder.setButton1TextColor(themeBlueColor)
                builder.setOnDismissListener { _ ->
                    if (!manualClose) (activity as? NFCCardAddActivity)?.stickCard(true)
                    else it.finish()
                }
                existCardDialog = builder.create()
            }
        } else {
            // Reused dialog: rebinds the preview from the current cardInfo.
            if (cardView != null) refreshCardView()
        }
        return existCardDialog
    }

    /**
     * Opens the detail page and then dismisses; because manualClose is already true, the dismiss
     * listener finishes the activity.
     */
    private fun saveCardAndDismiss() {
        cardInfo?.let {
            NfcCardNavigator.openCardDetail(context, it)
        }
        existCardDialog?.dismiss()
    }

    private fun showExistCard(cardInfo: CardInfo) {
        this.cardInfo = cardInfo
        // When the activity is null, this check passes and createExistCardDialog returns null on
        // first use, so nothing is shown.
        if (activity != null && requireActivity().isFinishing) return
        val dialog = createExistCardDialog(cardInfo) ?: return
        // Avoids calling show twice when the same card arrives again.
        if (!dialog.isShowing) {
            dialog.show()
        }
    }

    /**
     * 延迟显示toast
     */
    @SuppressLint("ShowToast")
    private fun scheduleSuccessToast() {
        // Posted to the main looper with a 500 ms delay; the fragment's context is read only when
        // the runnable runs.
        val runnable = Runnable { showSetSuccessToast(this@CardStickFragment) }
        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed(runnable, 500)
    }

    /**
     *  置标流程提示性的info 弹窗展示
     */
    private fun showTitleDialog(msg: String?) {
        if (msg == null) return
        // Tags that arrive while the message is shown are ignored until an NFC check enables
        // parsing again.
        canParseNfcCard = false
        showKnownDialog(msg, context)
    }

    fun showKnownDialog(title: String, context: Context?) {
        // Requires an attached fragment, because getString and the dialog both need it.
        if (context == null || !isAdded) {
            return
        }
        knownDialog?.apply {
            if (isShowing) return
        }
        val builder = COUIAlertDialogBuilder(context)
        builder.setTitle(title)
        builder.setNegativeButton(getString(R.string.nc_stick_known)) { dialog: DialogInterface, _: Int ->
            AppLogger.instance.logDebug(getLogTag(), "got it click")
            knownDialog?.dismiss()
            activity?.finish()
        }
        // The dialog cannot be cancelled, so only the known button closes it, and that also
        // finishes the activity.
        builder.setCancelable(false)
        knownDialog = builder.show()
    }

    override fun getLogTag(): String = TAG

    override fun onLayoutUpdated() {
        // animationView must be non-null, since its layout params are cast with a plain as.
        val layoutParams = animationView?.layoutParams as ViewGroup.MarginLayoutParams
        context?.let {
            layoutParams.apply {
                width = DisplayUtils.dpToPxWithContext(it, 298f)
                // Keeps a 298:270 ratio; for example, a width of 894 px gives 894 * 270 / 298 =
                // 810 px height.
                height = width * 270 / 298
                bottomMargin = DisplayUtils.dpToPxWithContext(it, 40f)
                topMargin = DisplayUtils.dpToPxWithContext(it, 74f)
            }
        }
    }

    override fun init() {
        super.init()
        // Uses the black asset only in system dark mode; otherwise it is replaced by the light
        // asset.
        var darkRawPath = "entrance_identifying_black.json"
        val lightRawPath = "entrance_identifying_light.json"
        if (!DarkModeUtil.isSystemDarkMode(context)) {
            darkRawPath = lightRawPath
        }
        LottieAnimUtils.instance.playLottieAnimation(
            animationView, darkRawPath, "images", -1, -1, true
        )
        progressView?.text = resources.getString(R.string.nc_add_card_title)
        subTitleView?.text = resources.getString(R.string.nc_add_card_sub_title)
        helpView?.text = resources.getString(R.string.nc_card_use_help)
        helpView?.visibility = View.VISIBLE

        // The default is set only when no callback exists, so a callback assigned earlier is kept.
        if (fragmentCallback == null) fragmentCallback = NfcEnableDialogHelper()
    }

    /**
     * Queries again with the activity; it does nothing while detached.
     */
    fun startParse(isTry: Boolean = false) {
        activity?.let { viewModel.queryStickCard((it)) }
    }

    fun onNewIntent(tag: Tag?) {
        Log.d(TAG, "onNewIntent isCanParseNfcCardInfo=${canParseNfcCard}")
        if (!canParseNfcCard) {
            return
        }
        // Cleared before handling, so each grant from the NFC check lets exactly one tag through.
        canParseNfcCard = false
        viewModel.handleTag(activity, tag)
    }

    fun setNfcTag(tag: Tag? = null) {
        Log.d(TAG, "setNfcTag tag: $tag")
        // Only stores the tag; this fragment does not parse it here.
        currentTag = tag
    }

    /**
     * Does nothing when cardInfo or cardView is null; the icon is bound only if cardType maps to
     * one, and encryptType 2 marks the card as encrypted.
     */
    private fun refreshCardView() {
        cardInfo?.let { cardInfo ->
            cardView?.apply {
                this.setCardBgColorType(cardInfo.bgColorType)
                //获取对应图标
                val id = CardTipIcons.TIP_ICON_MAP[cardInfo.cardType]
                if (id != null) {
                    bindCard(
                        id,
                        cardInfo.cardName,
                        cardInfo.encryptType
                    )
                }
                updateVisibility(cardInfo.showCardName, cardInfo.encryptType)
                setEncrypted(this@CardStickFragment.cardInfo?.encryptType == 2)
            }
        }
    }

    private var currentTag: Tag? = null

    private var extraDialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d(TAG, "onCreate")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismissing a showing existing-card dialog also runs its dismiss listener, which reads
        // manualClose.
        existCardDialog?.dismiss()
        extraDialog?.dismiss()
        knownDialog?.dismiss()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Each time the fragment becomes visible again, it queries for a stick card anew.
        if (!hidden) {
            activity?.apply {
                AppLogger.instance.logDebug(getLogTag(), "onHiddenChanged stick card")
                viewModel.queryStickCard(this)
            }

        }
    }

    override fun onStop() {
        super.onStop()
        // NFC is turned off through autoOpenNfc(false) only when the callback reports it should be
        // closed on stop.
        if (fragmentCallback?.shouldCloseNfcOnStop() == true) {
            requireContext().let {
                NfcBusinessUtil.autoOpenNfc(
                    it.applicationContext, false
                )
            }
        }
    }

    companion object {
        const val TAG = "AC_NFC_CardStickFragment"

        /**
         *  设置成功toast提示
         */
        private fun showSetSuccessToast(cardStickFragment: CardStickFragment) {
            // Uses the fragment's context at the moment the delayed runnable fires.
            ToastUtil.showResToast(cardStickFragment.context, R.string.nc_default_pay_app_set_suc)
        }

    }
}
