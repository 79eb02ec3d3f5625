/*
 * Shows the details of one access card. initView binds the views, observes the view model's card
 * LiveData to redraw the card preview, name, label row and retrieve entry, and passes the new card
 * count on after a deletion. Click handlers on the rows log analytics events, then open cover
 * selection or name editing, or toggle name display and save the toggled card through a task
 * queue. cardInfo is shared by all of these: it is set by the host or by the observer, and
 * reloadCardInfo needs its id, so a card must be supplied before initView or onResume for any data
 * to load.
 */
package com.oplus.accesscard.nfc_card.card.ui.fragment

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import com.coui.appcompat.couiswitch.COUISwitch
import com.coui.appcompat.dialog.COUIAlertDialogBuilder
import com.coui.appcompat.floatingactionbutton.COUIFloatingButton
import com.oplus.access_card.R
import com.oplus.accesscard.base.AppContextHolder
import com.oplus.accesscard.data.db.CardInfo
import com.oplus.accesscard.data.db.NfcDbHelper
import com.oplus.accesscard.data.impl.CardDbManager
import com.oplus.accesscard.nfc_card.base.BaseFragment
import com.oplus.accesscard.nfc_card.card.ui.activity.NFCCardEditNameActivity
import com.oplus.accesscard.nfc_card.card.ui.activity.NFCCardSelectCoverActivity
import com.oplus.accesscard.nfc_card.card.ui.modle.CardDetailViewModel
import com.oplus.accesscard.nfc_card.card.widget.NFCCardView
import com.oplus.accesscard.nfc_card.removable.RecoveryObserver
import com.oplus.accesscard.nfc_card.utils.AccessCardConstants
import com.oplus.accesscard.nfc_card.utils.LogUtil
import com.oplus.accesscard.nfc_card.utils.LottieAnimUtils
import com.oplus.accesscard.nfc_card.utils.NfcFoldingSettings
import app.util6.Logger as AppLogger
import com.oplus.accesscard.utils.ToastUtil
import accesscard.ux.CardCoverDelegate
import accesscard.ux.CardUxDelegate
import app.analytics2.Analytics
import card3.CardTipIcons
import ui.util.setSafeClickListener as clicks
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import task.TaskQueue

class NFCCardDetailFragment : BaseFragment() {
    private var cardBgView: ViewGroup? = null

    private var cardView: NFCCardView? = null

    /**
     * The card on screen; it is public so the host can set it before the view loads, and each view
     * model emission replaces it. Every click handler reads it, so with null they do nothing or
     * pass null on.
     */
    var cardInfo: CardInfo? = null

    private var floatButton: COUIFloatingButton? = null

    private var cardNameView: TextView? = null

    private var displayNameSwitch: COUISwitch? = null

    private var labelInfoLayout: LinearLayout? = null

    /**
     * Created on first access with the no-argument factory and scoped to this fragment's
     * ViewModelStore.
     */
    val viewModel: CardDetailViewModel by lazy {
        ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(
            CardDetailViewModel::class.java
        )
    }
    /**
     * Runs the database save for the display-name toggle; onDestroy quits it.
     */
    private val lifecycleHelper = TaskQueue()
    private var retrieveView: View? = null
    /**
     * Created in initView with this fragment as owner; refreshRetrieveCv reads its
     * removable-wallet LiveData.
     */
    private var recoveryObserver: RecoveryObserver? = null
    override fun getLayoutResId(): Int = R.layout.nfc_card_detail_fragment

    override fun getLogTag(): String {
        return NFCCardDetailFragment::class.java.simpleName
    }

    /**
     * Each lookup tolerates a null root or a missing id by leaving the field null, so later ?.
     * calls skip that view. Observers use viewLifecycleOwner, so they stop when the view is
     * destroyed, and the reloadCardInfo call at the end starts the first load.
     */
    override fun initView(view: View?) {

        cardBgView = view?.findViewById(R.id.card_bg_view)
        cardView = view?.findViewById(R.id.itemImgSelectContent)
        cardNameView = view?.findViewById(R.id.cardNameTv)
        floatButton = view?.findViewById(R.id.float_button)
        displayNameSwitch = view?.findViewById(R.id.displayNameNs)
        labelInfoLayout = view?.findViewById(R.id.label_info)
        retrieveView = view?.findViewById(R.id.retrieveCv)

        floatButton?.setFloatingButtonClickListener {
            LottieAnimUtils.runFloatButtonTask(floatButton, requireActivity()) { bundle ->
                CardUxDelegate.goToSwipeCardButtonInCardDetailsAct(context, cardInfo, bundle)
            }
        }

        // Each emission replaces cardInfo and redraws. The button visibility is set after
        // refreshCardView, so CardUxDelegate.isEnabled() decides it over the VISIBLE set inside
        // that method.
        viewModel.cardInfo.observe(viewLifecycleOwner, { cardInfo ->
            this.cardInfo = cardInfo
            refreshCardView()
            floatButton?.visibility = if (CardUxDelegate.isEnabled()) View.VISIBLE else View.GONE
        })

        // The emitted value is ignored; only the view model's cardCount at that moment is passed
        // on.
        viewModel.deleteResult.observe(viewLifecycleOwner, {
            CardUxDelegate.onCardListChanged(activity, viewModel.cardCount)
        })

        view?.findViewById<View>(R.id.faqCtl)?.let {
            it.clicks {
                CardUxDelegate.hideTip(context)
                Analytics.trackPageClick(
                    "accessCardDetails",
                    hashMapOf(
                        "moduleType" to "quickActions",
                        "buttonType" to "faq",
                        "displayName" to "常见问题",
                        "showName" to (cardInfo?.showCardName?.toString() ?: "")
                    )
                )
            }
        }

        view?.findViewById<View>(R.id.coverCv)?.let {
            it.clicks {
                Analytics.trackPageClick(
                    "accessCardDetails",
                    hashMapOf(
                        "moduleType" to "changeCardCover",
                        "buttonType" to "changeCardCover",
                        "displayName" to "修改卡面",
                        "showName" to (cardInfo?.showCardName?.toString()
                            ?: "")
                    )
                )
                NFCCardSelectCoverActivity.start(
                    activity,
                    cardInfo
                )
            }
        }

        view?.findViewById<View>(R.id.cardNameCtl)?.let {
            it.clicks {
                Analytics.trackPageClick(
                    "accessCardDetails",
                    hashMapOf(
                        "moduleType" to "quickActions",
                        "buttonType" to "cardName",
                        "displayName" to "卡片名称",
                        "showName" to (cardInfo?.showCardName?.toString()
                            ?: "")
                    )
                )
                // Opens the edit screen with the current card under the key nfc_card_info and
                // request code 10001.
                val intent =
                    Intent(
                        view.context,
                        NFCCardEditNameActivity::class.java
                    )
                intent.putExtra("nfc_card_info", cardInfo)
                startActivityForResult(
                    intent,
                    10001
                )
            }
        }

        view?.findViewById<View>(R.id.displayNameCtl)?.let { displayView ->

            displayView.clicks {
                // Flips showCardName on the CardInfo object itself, so the switch, the preview and
                // the saved record all read the same new value. With no card the click does
                // nothing.
                cardInfo?.run {
                    showCardName = !showCardName
                    displayNameSwitch?.isChecked = showCardName
                    Analytics.trackPageClick(
                        "accessCardDetails",
                        hashMapOf(
                            "moduleType" to "quickActions",
                            "buttonType" to "showName",
                            "displayName" to "显示名称",
                            "showName" to showCardName.toString()
                        )
                    )

                    // The preview changes at once, before the save has run.
                    cardView?.updateVisibility(showCardName, encryptType)

                    // Persist the changed display flag
                    lifecycleHelper.post {
                        MainScope().launch {
                            // this@run is the CardInfo receiver, not the fragment.
                            CardDbManager.updateCard(this@run)
                        }
                    }
                }
            }
        }

        // The starting state comes from the card the host set; a null card leaves the switch
        // unchecked.
        displayNameSwitch?.let { switch ->
            switch.isChecked = cardInfo?.showCardName == true
            switch.setLoadingStyle(true)
        }

        recoveryObserver = RecoveryObserver(requireContext(), this)
        retrieveView?.let {
            it.clicks {
                NFCCardSelectCoverActivity.start(activity, cardInfo)
            }
        }
        reloadCardInfo()
    }

    /**
     * The retrieve entry can only appear when the app runs under AccessCardConstants.APP_PACKAGE
     * and the card has a custom background colour; otherwise it is hidden at once. In the first
     * case visibility is set only when the wallet LiveData emits true, so an emitted false leaves
     * the view as it was.
     */
    private fun refreshRetrieveCv(crdInfo: CardInfo?) {
        val isCoverRetrieve = context?.packageName == AccessCardConstants.APP_PACKAGE && CardCoverDelegate.hasCustomBgColor(crdInfo)
        if (isCoverRetrieve) {
            recoveryObserver?.getExistRemovableWallet()?.observe(viewLifecycleOwner) {
                if (it) {
                    retrieveView?.let { view ->
                        view.visibility = if (isCoverRetrieve && it) View.VISIBLE else View.GONE
                    }
                }
            }
        } else {
            retrieveView?.let { view ->
                view.visibility = View.GONE
            }
        }
    }

    /**
     * In folding mode the card background takes the given width, so 600 gives a width of 600 px;
     * otherwise it fills its parent. The cast expects the parent to supply MarginLayoutParams, and
     * assigning layoutParams back makes the change take effect.
     */
    override fun onCardWidthChanged(widthPx: Int) {
        cardBgView?.let {
            val layoutParams = it.layoutParams as ViewGroup.MarginLayoutParams
            if (NfcFoldingSettings.isFoldingModeOn(requireContext())) {
                layoutParams.width = widthPx
            } else {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            }
            it.layoutParams = layoutParams
        }
    }

    /**
     * Only stores the card; nothing is redrawn until the view model emits.
     */
    fun updateCardInfo(cardInfo: CardInfo) {
        this.cardInfo = cardInfo
    }

    /**
     * The preview block needs both cardView and cardInfo, and the name text needs cardInfo. The
     * method always ends by re-evaluating the retrieve entry.
     */
    private fun refreshCardView() {
        cardView?.let {
            cardInfo?.let { lastCardInfo ->
                LogUtil.logWarning(getLogTag(), lastCardInfo.toString())
                // Encrypt type 2 marks an encrypted card
                lastCardInfo.encryptType.let { type ->
                    it.setEncrypted(type == 2)
                }
                it.setCardBgColorType(lastCardInfo.bgColorType)
                // bindCard runs only when cardType has an entry in TIP_ICON_MAP, so for an
                // unlisted type the preview keeps whatever icon and name it already had.
                CardTipIcons.TIP_ICON_MAP[lastCardInfo.cardType]?.let { iconId ->
                    it.bindCard(
                        iconId,
                        lastCardInfo.cardName,
                        lastCardInfo.encryptType
                    )

                }
                it.setCardTipVisible(lastCardInfo.curSwipeCard)
                cardView?.updateVisibility(lastCardInfo.showCardName, lastCardInfo.encryptType)
                floatButton?.visibility = View.VISIBLE
                // The label row is shown only for encrypt type 2, the same value setEncrypted
                // checks above.
                labelInfoLayout?.visibility = if (lastCardInfo.encryptType == 2) View.VISIBLE else View.GONE
            }
        }
        cardInfo?.let {
            cardNameView?.text = it.cardName
            // A null or blank name hides the text; for example "  " gives GONE.
            cardNameView?.visibility =
                if (it.cardName.isNullOrBlank()) View.GONE else View.VISIBLE
        }
        refreshRetrieveCv(cardInfo)
    }

    private var deleteDialog: AlertDialog? = null

    /**
     * Does nothing without a card or a context, and returns early while a dialog is already
     * showing, so repeated taps do not stack dialogs. The delete action sits on the neutral
     * button. The dialog is cancellable, so back or an outside touch closes it without the
     * negative button's exit event.
     */
    fun showDeleteDialog() {
        cardInfo?.let {
            if (deleteDialog?.isShowing == true) return
            context?.let { context ->
                deleteDialog = COUIAlertDialogBuilder(context).setTitle(R.string.nc_card_delete_check)
                    .setNeutralButton(
                        R.string.nc_card_detail_menu_delete,
                        { di, _ ->
                            AppLogger.d("NFCCardDetailFragment", "showDeleteCardConfirmDialog positive")


                            // accessCardId uses nonId when it is not blank, otherwise
                            // NfcDbHelper.hashUid(uid), and an empty string when there is no uid.
                            Analytics.trackPageClick(
                                "popupaccessCardDeletionConfirm",
                                hashMapOf(
                                    "moduleType" to "accessCardDeletionConfirm",
                                    "buttonType" to "deletion",
                                    // Fall back to the id derived from the uid when nonId is missing or blank
                                    "accessCardId" to (cardInfo?.nonId?.takeUnless { id -> id.isBlank() }
                                        ?: cardInfo?.uid?.let { uid -> NfcDbHelper.hashUid(uid) } ?: ""),
                                    "displayName" to "删除"
                                )
                            )

                            deleteDialog?.dismiss()
                            // it is the card captured when the dialog was built, not a later
                            // cardInfo. The toast follows no matter what deleteCard does, since
                            // nothing here checks its outcome.
                            viewModel.deleteCard(context, it)
                            showDeleteSuccessToast()
                        })
                    .setNegativeButton(
                        R.string.nfc_default_setting_neg
                    ) { _, _ ->
                        deleteDialog?.dismiss()
                        Analytics.trackPageExit(
                            "popupaccessCardDeletionConfirm",
                            hashMapOf("exittype" to "1")
                        )
                    }.setCancelable(true).show()
                // Logged each time a dialog is actually built and shown.
                Analytics.trackPageView(
                    "popupaccessCardDeletionConfirm",
                    hashMapOf("moduleType" to "accessCardDeletionConfirm")
                )
            }
        }
    }

    /**
     * Takes its context from AppContextHolder rather than from the fragment.
     */
    fun showDeleteSuccessToast() {
        ToastUtil.showResToast(
            AppContextHolder.getAppContext(),
            R.string.nc_card_delete_suc
        )
    }

    /**
     * Sends two page-view events, one per module, each with showName as "true", "false", or empty
     * when there is no card.
     */
    fun trackDetailsView() {
        Analytics.trackPageView(
            "accessCardDetails",
            hashMapOf(
                "moduleType" to "changeCardCover",
                "showName" to (cardInfo?.showCardName?.toString() ?: "")
            )
        )
        Analytics.trackPageView(
            "accessCardDetails",
            hashMapOf(
                "moduleType" to "quickActions",
                "showName" to (cardInfo?.showCardName?.toString() ?: "")
            )
        )
    }

    /**
     * Stops the task queue used for display-name saves.
     */
    override fun onDestroy() {
        super.onDestroy()
        lifecycleHelper.quit()
    }

    /**
     * Runs on every resume, so returning from the name or cover screens reloads the card and logs
     * a page view again.
     */
    override fun onResume() {
        super.onResume()
        reloadCardInfo()
        trackDetailsView()
    }

    /**
     * Without a card id nothing is requested. requireContext throws if the fragment is not
     * attached.
     */
    fun reloadCardInfo() {
        cardInfo?.id?.let { viewModel.syncCardInfo(requireContext(), it) }
    }

    companion object {
        /**
         * Holds the same string that getLogTag builds from the class.
         */
        const val TAG = "NFCCardDetailFragment"
    }
}
