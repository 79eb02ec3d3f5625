/*
 * Supplies the ticket-specific parts of a card detail screen opened through a router path. The
 * base class drives the screen and calls these overrides for the view model, views, titles, FAQ
 * link and card rendering. The view model is shared at activity scope. Analytics fire on resume
 * and on menu actions, using the card id held in that view model.
 */
package com.cyvonia.home.ui.detail.ticket

import androidx.fragment.app.activityViewModels

import com.didi.drouter.annotation.Router
import com.cyvonia.baseui.widget.LoadStatusView
import com.cyvonia.basewallet.data.BaseCustomCardVo
import com.cyvonia.basewallet.ui.cardView.CustomCardView
import com.cyvonia.home.R
import com.cyvonia.home.databinding.FrgDetailTicketBinding
import com.cyvonia.home.ui.detail.BaseCardDetailFragment
import com.cyvonia.home.viewmodel.TicketCardVm

import statistics.event.StatEvents
import account.session.ServiceLocator

@Router(path = "/card/detail/ticket/page")
class TicketCardDetailFragment : BaseCardDetailFragment<FrgDetailTicketBinding, TicketCardVm>() {

    /**
     * Scoped to the host activity, so this screen shares one TicketCardVm instance, and its
     * cardVo, with other fragments in that activity.
     */
    private val viewModel: TicketCardVm by activityViewModels()

    override fun getCardViewModel(): TicketCardVm = viewModel

    override fun createBinding(): FrgDetailTicketBinding =
        FrgDetailTicketBinding.inflate(layoutInflater)

    override fun getCardView(): CustomCardView = binding.cardView

    override fun getLoadStatusView(): LoadStatusView = binding.loadStatusView

    override fun getToolbarTitle(): String = getString(R.string.custom_detail_title_ticket)

    override fun getDeleteDialogTitle(): String =
        getString(R.string.custom_delete_dialog_title_ticket)

    override fun reportMenuAction(type: String) {
        // Sends an empty id when no card is loaded, so the click is still recorded.
        StatEvents.trackClick(
            "904000",
            "pageClick_customCardDetails",
            mapOf("moduleType" to "customCardDetails", "buttonType" to type, "idType" to "3", "customCardId" to (getCardViewModel().cardVo?.id ?: ""))
        )
    }

    override fun onResume() {
        super.onResume()
        // Unlike clicks, no page view is sent until cardVo has an id.
        getCardViewModel().cardVo?.id?.let {
            StatEvents.trackPageView("904000", "pageView_customCardDetails", mapOf("moduleType" to "customCardDetails", "idType" to "3", "customCardId" to it))
        }
    }

    override fun getFaqUrl(): String {
        return "${ServiceLocator.m2Service.getServerUrl()}wallet/faq/cardHolder"
    }

    override fun renderCard(vo: BaseCustomCardVo) {
        getCardView().setBaseVo(vo)
    }
}
