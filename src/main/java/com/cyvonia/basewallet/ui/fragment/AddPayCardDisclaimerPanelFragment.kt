/*
 * Hosts the disclaimer inside a COUI panel. newInstance puts the card and position in the
 * arguments, and setListeners keeps three callbacks. initView then builds an
 * AddPayCardDisclaimerFragment from those values and places it in the panel's content container.
 * The callbacks are copied into the child only at that moment, so setListeners must be called
 * before initView. Later calls do not reach an existing child.
 */
package com.cyvonia.basewallet.ui.fragment

import android.os.Bundle
import android.view.View
import com.coui.appcompat.panel.COUIPanelFragment
import com.cyvonia.api.wallet.CardSubItemVo
import com.support.appcompat.R
import ui.util.getSerializable as getSerializableCompat

/**
 * 添加支付卡的 Disclaimer 页面
 */
class AddPayCardDisclaimerPanelFragment : COUIPanelFragment() {

    companion object {
        /**
         * Returns null when the fragment has no arguments.
         */
        private fun getCardFromArguments(fragment: AddPayCardDisclaimerPanelFragment): CardSubItemVo? {
            return fragment.arguments?.getSerializableCompat<CardSubItemVo>("card")
        }

        private fun getPositionFromArguments(fragment: AddPayCardDisclaimerPanelFragment): Int? {
            // Returns -1 when the key is missing.
            return fragment.arguments?.getInt("position", -1)
        }

        fun newInstance(card: CardSubItemVo, position: Int): AddPayCardDisclaimerPanelFragment {
            val fragment = AddPayCardDisclaimerPanelFragment()
            val args = Bundle().apply {
                putSerializable("card", card)
                putInt("position", position)
            }
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Computed once on first access and then cached, like position.
     */
    val card: CardSubItemVo? by lazy {
        getCardFromArguments(this)
    }

    val position: Int? by lazy {
        getPositionFromArguments(this)
    }

    private var onShowPayDisclaimer: (() -> Unit)? = null
    private var onDismissPayDisclaimer: ((Boolean) -> Unit)? = null
    private var addCard: ((CardSubItemVo, Int) -> Unit)? = null

    /**
     * Unlike the child's setListeners, these parameters are non-null, so none of the callbacks can
     * be cleared through this method.
     */
    fun setListeners(onShowPayDisclaimer: () -> Unit,
        onDismissPayDisclaimer: (isDone: Boolean) -> Unit,
        addCard: (card: CardSubItemVo, position: Int) -> Unit
    ) {
        this.onShowPayDisclaimer = onShowPayDisclaimer
        this.onDismissPayDisclaimer = onDismissPayDisclaimer
        this.addCard = addCard
    }

    override fun initView(panelView: View?) {
        super.initView(panelView)
        // A clickable view consumes touches, so taps on empty panel areas do not fall through to
        // views beneath.
        panelView?.isClickable = true

        panelView?.setBackgroundColor(
            resources.getColor(R.color.coui_color_background_elevatedWithCard, null)
        )
        hideDragView()

        // Replacing by container and tag swaps out any earlier child, so a repeated initView does
        // not stack copies.
        val childFragment = AddPayCardDisclaimerFragment.newInstance(card, position)
        childFragment.setListeners(onShowPayDisclaimer, onDismissPayDisclaimer, addCard)
        childFragmentManager.beginTransaction()
            .replace(getContentResId(), childFragment,
                AddPayCardDisclaimerFragment::class.java.simpleName)
            .commit()
    }

}
