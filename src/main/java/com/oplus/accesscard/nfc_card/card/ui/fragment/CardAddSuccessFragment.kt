/*
 * Shows the screen after an NFC access card is added. initView binds the views, sends analytics
 * and may open a setup-guide dialog, and onViewReady later draws the stored CardInfo onto an
 * NFCCardView. setCardInfo must run before these callbacks; otherwise the card stays blank and the
 * page report sends an empty card id. The done button passes the card to
 * CardUxDelegate.onCardSelected, while a registered back-press callback finishes the activity and
 * logs an exit. The done button's width follows the folding mode.
 */
package com.oplus.accesscard.nfc_card.card.ui.fragment

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.coui.appcompat.button.COUIButton
import com.coui.appcompat.couiswitch.COUISwitch
import com.coui.appcompat.itemview.COUIBaseListItemView
import com.coui.appcompat.preference.COUICustomListSelectedLinearLayout
import com.coui.appcompat.textview.COUITextView
import com.oplus.access_card.R
import com.oplus.accesscard.data.db.CardInfo
import com.oplus.accesscard.data.db.NfcDbHelper
import com.oplus.accesscard.nfc_card.base.BaseFragment
import com.oplus.accesscard.nfc_card.card.observer.BackPressedCallbackObserver
import com.oplus.accesscard.nfc_card.card.widget.NFCCardView
import com.oplus.accesscard.nfc_card.dcs.UserActionStatistics
import com.oplus.accesscard.nfc_card.settings.ui.DwSetupGuideObserver
import com.oplus.accesscard.nfc_card.utils.NfcFoldingSettings
import app.util6.Logger as AppLogger
import ui.util.setSafeClickListener as setSingleClickListener
import accesscard.ux.CardUxDelegate
import app.analytics2.Analytics

/**
 * 卡片添加成功页面
 */
class CardAddSuccessFragment : BaseFragment() {

    private var cardView: NFCCardView? = null
    private var encryptText: COUITextView? = null
    private var doubleClickItemView: COUIBaseListItemView? = null
    private var doubleClickSwitch: COUISwitch? = null
    private var sampleModelItemView: COUIBaseListItemView? = null
    private var sampleModelSwitch: COUISwitch? = null
    private var finishButton: COUIButton? = null
    private var infoLayout: LinearLayout? = null

    /**
     * Supplied from outside through setCardInfo; while it is null, no card is rendered and no card
     * id is reported.
     */
    private var cardInfo: CardInfo? = null

    private var setupGuideObserver: DwSetupGuideObserver? = null

    private fun updateCardView() {
        // Runs only when both the card view and cardInfo exist. An encryptType of 2 marks the card
        // as encrypted and shows infoLayout; for example, an encryptType of 1 clears isEncrypted
        // and hides infoLayout.
        cardView?.let { cardView ->
            cardInfo?.let { cardInfo ->
                cardView.isEncrypted = cardInfo.encryptType == 2
                cardView.setCardBgColorType(cardInfo.bgColorType)
                cardView.bindCard(R.drawable.icon_loc_tip, cardInfo.cardName, cardInfo.encryptType)
                // Reads the field again rather than the lambda parameter; both hold the same value
                // here.
                infoLayout?.visibility = if (this.cardInfo?.encryptType == 2) View.VISIBLE else View.GONE
            }
        }
    }

    fun setCardInfo(cardInfo: CardInfo?) {
        this.cardInfo = cardInfo
    }

    override fun getLayoutResId(): Int {
        return R.layout.nfc_card_add_success_fragment
    }

    override fun getLogTag(): String {
        return "CardAddSuccessFragment"
    }

    override fun initView(view: View?) {
        infoLayout = view?.findViewById(R.id.label_info)
        cardView = view?.findViewById(R.id.itemImgSelectContent)
        encryptText = view?.findViewById(R.id.add_success_encrypt_text)
        setupGuideObserver = context?.let { DwSetupGuideObserver(it, this) }
        // Sets the exit type before showDwSetGuideDialogIfNeed runs at the end of initView.
        setupGuideObserver?.idType = DwSetupGuideObserver.SetupGuideStep.exitTypeSetNow
        doubleClickItemView = view?.findViewById(R.id.double_click_to_swiping_card)
        doubleClickSwitch = doubleClickItemView?.findViewById(android.R.id.switch_widget)
        // Posted rather than run inline, so the removal happens on a later main-thread pass after
        // initView returns.
        doubleClickItemView?.post {
            removeFirstChildView()
        }
        sampleModelItemView = view?.findViewById(R.id.sample_model_swiping_card)
        sampleModelSwitch = sampleModelItemView?.findViewById(android.R.id.switch_widget)

        finishButton = view?.findViewById(R.id.add_finish)
        // On click, the handler records the click, logs the card's nonId and hands the activity
        // and card to the delegate.
        finishButton?.setSingleClickListener {
            Analytics.trackPageClick(
                "cardAddedSuccessfully",
                HashMap<String, String>().apply {
                    put("moduleType", "doneButton")
                    put("buttonType", "doneButton")
                    put("displayName", "完成")
                }
            )
            AppLogger.d(getLogTag(), "initView nonId=${cardInfo?.nonId}")
            CardUxDelegate.onCardSelected(activity, cardInfo)
        }
        // Counted on every initView call, so a recreated view counts the event again.
        UserActionStatistics.countEvent("process_card_success")
        reportPageView()
        context?.let{
           setupGuideObserver?.showDwSetGuideDialogIfNeed(it)
        }
    }

    /**
     * Removes child index 0 of the item's root layout; the cast assumes rootItemView is a
     * COUICustomListSelectedLinearLayout.
     */
    private fun removeFirstChildView() {
        (doubleClickItemView?.rootItemView as COUICustomListSelectedLinearLayout).removeViewAt(0)
    }

    /**
     * Only the done button's width changes, and cardWidth is not read: folding mode on gives
     * len_320, off gives len_296.
     */
    override fun onCardWidthChanged(cardWidth: Int) {
        val context: Context = requireContext()
        val button: COUIButton? = finishButton
        if (NfcFoldingSettings.isFoldingModeOn(context)) {
            button?.let {
                val params = it.layoutParams as ViewGroup.MarginLayoutParams
                params.width = resources.getDimensionPixelSize(R.dimen.len_320)
                it.layoutParams = params
            }
        } else {
            button?.let {
                val params = it.layoutParams as ViewGroup.MarginLayoutParams
                params.width = resources.getDimensionPixelSize(R.dimen.len_296)
                it.layoutParams = params
            }
        }
    }

    override fun onViewReady() {
        updateCardView()
    }

    /**
     * Reports the done-button view only while the button is visible, but always reports the
     * background page.
     */
    private fun reportPageView() {
        finishButton?.let {
            if (it.visibility == View.VISIBLE) {
                Analytics.trackPageView(
                    "cardAddedSuccessfully", HashMap<String, String>().apply {
                        put("moduleType", "doneButton")
                        put("buttonType", "doneButton")
                        put("displayName", "完成")
                    }
                )
            }
        }
        Analytics.trackPage(
            "backgroundView_cardAddedSuccessfully", HashMap<String, String>().apply {
                put("pageId", "11004")
                // The id falls back in order: a non-blank nonId, then the hashed uid, then an
                // empty string. For example, a nonId of " " with a uid present sends hashUid(uid).
                put(
                    "accessCardId", (
                        cardInfo?.nonId
                            ?.takeUnless { it.isBlank() }
                            ?: cardInfo?.uid?.let { NfcDbHelper.hashUid(it) }
                            ?: ""
                        )
                )
            }
        )
        // Registers a back-press handler for the host activity; the cast yields null if the host
        // is not an AppCompatActivity.
        BackPressedCallbackObserver(
            activity as? AppCompatActivity,
            true
        ) {
            // Finishes the activity first and then reports the exit with exittype 2.
            this.requireActivity().finish()
            val exitTypeMap: HashMap<String, String> = HashMap<String, String>().apply { put("exittype", "2") }
            Analytics.trackPageExit("cardAddedSuccessfully", exitTypeMap)
        }
    }

}
