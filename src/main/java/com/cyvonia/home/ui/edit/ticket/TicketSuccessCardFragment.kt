/*
 * Supplies the ticket-specific binding, view model, card view and use button to
 * BaseCustomSuccessCardFragment. On each resume it logs a success page view that carries the
 * current card's id.
 */
package com.cyvonia.home.ui.edit.ticket

import androidx.fragment.app.activityViewModels

import com.coui.appcompat.button.COUIButton
import com.didi.drouter.annotation.Router
import com.cyvonia.basewallet.ui.cardView.CustomCardView
import com.cyvonia.home.databinding.FrgEditTicketSuccessBinding
import com.cyvonia.home.ui.edit.BaseCustomSuccessCardFragment
import com.cyvonia.home.viewmodel.TicketCardVm

import statistics.event.StatEvents

@Router(path = "/card/edit/ticket/success")
class TicketSuccessCardFragment :
    BaseCustomSuccessCardFragment<FrgEditTicketSuccessBinding, TicketCardVm>() {

    /**
     * This is scoped to the activity, so it is the same TicketCardVm instance that
     * TicketPreviewCardFragment uses.
     */
    override val viewModel: TicketCardVm by activityViewModels()

    override val cardView: CustomCardView
        get() = binding.cardView

    override val useButton: COUIButton
        get() = binding.opButton

    override fun createBinding(): FrgEditTicketSuccessBinding {
        return FrgEditTicketSuccessBinding.inflate(layoutInflater)
    }

    override fun onResume() {
        super.onResume()
        // When cardVo or its id is null, customCardId is sent as an empty string, so the key is
        // always present in the map.
        StatEvents.trackPageView(
            "904000",
            "pageView_addCustomCardSuccess",
            mapOf(
                "moduleType" to "addCustomCardSuccess",
                "idType" to "3",
                "customCardId" to (viewModel.cardVo?.id ?: "")
            )
        )
    }
}
