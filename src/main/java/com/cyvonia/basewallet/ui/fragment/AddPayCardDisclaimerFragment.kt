/*
 * Shows the add-pay-card disclaimer inside the nearest ancestor COUIBottomSheetDialogFragment and
 * reports how the user leaves it. The card and list position come from the arguments bundle, while
 * the three callbacks come from setListeners and are read only when an event fires. init hooks the
 * parent dialog's show, cancel and dismiss events. Tapping the confirm button sets clicked, hands
 * the card to addCard, sends an exit event and dismisses the sheet. A dismiss without that tap
 * reports false to onDismissPayDisclaimer.
 */
package com.cyvonia.basewallet.ui.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import analytics.PopupDisclaimerTracker
import account.session.ServiceLocator
import androidx.core.view.get
import com.coui.appcompat.panel.COUIBottomSheetDialogFragment
import com.cyvonia.api.wallet.CardSubItemVo
import com.cyvonia.baseui.base.BaseFragment
import com.cyvonia.basewallet.R
import com.cyvonia.basewallet.databinding.FrgAddPayCardDisclaimerBinding
import ui.util.findParentGroupById
import ui.util.getSerializable as getSerializableCompat
import ui.util.setDebouncedClickListener as setDebounceClickListener

/**
 * 添加支付卡 Disclaimer 弹窗 Fragment
 */
class AddPayCardDisclaimerFragment : BaseFragment<FrgAddPayCardDisclaimerBinding>() {

    companion object {

        /**
         * A null position is stored as -1, which onGotItClicked treats as no position, while a
         * null card is stored as null.
         */
        fun newInstance(card: CardSubItemVo?, position: Int?): AddPayCardDisclaimerFragment {
            val fragment = AddPayCardDisclaimerFragment()
            val args = Bundle().apply {
                putSerializable("card", card)
                putInt("position", position ?: -1)
            }
            fragment.arguments = args
            return fragment
        }

    }

    /**
     * Lazy so the bundle is read on first use, after newInstance has attached the arguments.
     */
    private val cardVo: CardSubItemVo? by lazy {
        arguments?.getSerializableCompat("card")
    }

    /**
     * Gives -1 when the key is absent and null only when there are no arguments at all.
     */
    private val position: Int? by lazy {
        arguments?.getInt("position", -1)
    }

    var onShowPayDisclaimer: (() -> Unit)? = null
    var onDismissPayDisclaimer: ((isDone: Boolean) -> Unit)? = null
    var addCard: ((card: CardSubItemVo, position: Int) -> Unit)? = null

    /**
     * Set before the sheet is dismissed in onGotItClicked, so onDialogDismiss can tell a confirmed
     * exit from any other dismissal.
     */
    var clicked: Boolean = false
    var backEnabled: Boolean = false
    /**
     * The base layout stays disabled unless a caller sets backEnabled to true.
     */
    override fun isBaseLayoutEnabled(): Boolean = backEnabled

    /**
     * 尝试获取父 BottomSheetDialogFragment
     */
    fun getParentBottomSheet(): COUIBottomSheetDialogFragment? {
        // Walks up the parent chain and returns the closest match, or null when this fragment is
        // not nested in a bottom sheet.
        var parent = this.parentFragment
        while (parent != null) {
            if (parent is COUIBottomSheetDialogFragment) {
                return parent
            }
            parent = parent.parentFragment
        }
        return null
    }

    override fun createBinding(): FrgAddPayCardDisclaimerBinding {
        return FrgAddPayCardDisclaimerBinding.inflate(layoutInflater)
    }

    override fun init() {
        super.init()

        // These listeners replace any already set on that dialog. Without a parent bottom sheet
        // none are set, so the show and dismiss callbacks never fire.
        getParentBottomSheet()?.dialog?.apply {
            setOnCancelListener { onDialogCancel(it) }
            setOnShowListener { di -> onDialogShow(di) }
            setOnDismissListener { di -> onDialogDismiss(di) }
        }

        binding.tvTitle.text = getString(R.string.bw_connect_partner, cardVo?.title)
        // Falls back to resource 0 when there is no partner service or it yields no code.
        binding.ivPartnerIcon.setImageResource(
            ServiceLocator.partnerService?.getPartnerCode(cardVo?.partner) ?: 0)
        binding.tvMsg.text = getString(R.string.bw_add_pay_card_disclaimer_msg, cardVo?.title)

        binding.btnGotIt.setDebounceClickListener { onGotItClicked(this, it) }
        // 设置内容区第二个子 View 的背景色
        runCatching {
            // get(1) throws when the content group has fewer than two children, and runCatching
            // drops that failure along with a missing group.
            binding.root
                .findParentGroupById(android.R.id.content)
                ?.get(1)
                ?.setBackgroundColor(resources
                    .getColor(com.support.appcompat.R.color.coui_color_background_elevatedWithCard, null)
                )
        }
    }

    /**
     * A cancel is tracked as exittype 2 and the confirm button as exittype 1. Both use the same
     * page code and event name.
     */
    private fun onDialogCancel(di: DialogInterface) {
        PopupDisclaimerTracker.sendOther(
            "902000",
            "pageExit_popupDisclaimer",
            mutableMapOf("exittype" to "2")
        )
    }

    private fun onDialogShow(di: DialogInterface) {
        onShowPayDisclaimer?.invoke()
    }

    /**
     * Runs after every dismissal, including the one started by onGotItClicked, which the clicked
     * flag filters out.
     */
    private fun onDialogDismiss(di: DialogInterface) {
        if (!clicked) {
            onDismissPayDisclaimer?.invoke(false)
        }
    }

    /**
     * addCard runs only when both card and position exist. For example, newInstance(card, null)
     * stores -1, which takeIf turns into null, so addCard is skipped but tracking and dismissal
     * still happen.
     */
    private fun onGotItClicked(fragment: AddPayCardDisclaimerFragment, view: View?) {
        clicked = true
        val vo = cardVo
        // -1 表示没有位置
        val position = position.takeIf { it != -1 }
        if (vo != null && position != null) {
            fragment.addCard?.invoke(vo, position)
        }
        PopupDisclaimerTracker.sendOther(
            "902000",
            "pageExit_popupDisclaimer",
            mutableMapOf("exittype" to "1")
        )
        getParentBottomSheet()?.dismiss()
    }

    override fun onResume() {
        super.onResume()
        // Sent on every resume, with an empty bindCard when the card has no title.
        PopupDisclaimerTracker.sendPageView(
            "902000",
            "pageView_popupDisclaimer",
            mutableMapOf("moduleType" to "disclaimer",
                "bindCard" to (cardVo?.title ?: ""))
        )
    }

    /**
     * Passing null for a parameter clears that callback.
     */
    fun setListeners(onShowPayDisclaimer: (() -> Unit)?,
        onDismissPayDisclaimer: ((isDone: Boolean) -> Unit)?,
        addCard: ((card: CardSubItemVo, position: Int) -> Unit)?
    ) {
        this.onShowPayDisclaimer = onShowPayDisclaimer
        this.onDismissPayDisclaimer = onDismissPayDisclaimer
        this.addCard = addCard
    }
}
