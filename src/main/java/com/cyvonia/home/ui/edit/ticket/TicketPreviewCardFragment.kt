/*
 * Supplies the ticket-specific parts that BaseCustomPreviewCardFragment is parameterised with: the
 * inflated view binding, the ticket view model, the layout's buttons, card view and load status
 * view, and the fragment used as the result. It also logs a preview page view each time it
 * resumes.
 */
package com.cyvonia.home.ui.edit.ticket

import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels

import com.coui.appcompat.button.COUIButton
import com.didi.drouter.annotation.Router
import com.cyvonia.baseui.widget.LoadStatusView
import com.cyvonia.basewallet.ui.cardView.CustomCardView
import com.cyvonia.home.databinding.FrgEditTicketPreviewBinding
import com.cyvonia.home.ui.edit.BaseCustomPreviewCardFragment
import com.cyvonia.home.viewmodel.TicketCardVm

import statistics.event.StatEvents

@Router(path = "/card/edit/ticket/preview")
class TicketPreviewCardFragment :
    BaseCustomPreviewCardFragment<FrgEditTicketPreviewBinding, TicketCardVm>() {

    /**
     * activityViewModels scopes the model to the host activity, so TicketSuccessCardFragment,
     * which declares it the same way, gets this same TicketCardVm instance.
     */
    override val viewModel: TicketCardVm by activityViewModels()

    override val addButton: COUIButton
        get() = binding.addButton

    override val previewCardView: CustomCardView
        get() = binding.cardView

    override val editButton: COUIButton
        get() = binding.editButton

    /**
     * The getter builds a new TicketSuccessCardFragment on every read, so each caller gets a fresh
     * instance.
     */
    override val resultFragment: Fragment
        get() = TicketSuccessCardFragment()

    override val loadStatusView: LoadStatusView
        get() = binding.loadStatusView

    override fun createBinding(): FrgEditTicketPreviewBinding {
        return FrgEditTicketPreviewBinding.inflate(layoutInflater)
    }

    override fun onResume() {
        // The page view is sent on every resume, so coming back to this screen logs it again.
        super.onResume()
        StatEvents.trackPageView(
            "904000",
            "pageView_customCardPreview",
            mapOf(
                "moduleType" to "customCardPreview",
                "idType" to "3"
            )
        )
    }
}
