/*
 * Ticket variant of a card pack page. The base fragment renders into the vCardFace view through
 * the activity-shared view model, and newInstance packs the card type and data into the fragment
 * arguments.
 */
package com.cyvonia.home.ui.detail.ticket

import android.os.Bundle

import androidx.fragment.app.activityViewModels

import com.cyvonia.api.basecard.data.BaseCardVo
import com.cyvonia.basewallet.ui.cardView.CustomCardView
import com.cyvonia.home.databinding.FrgCardPackTicketBinding
import com.cyvonia.home.ui.detail.BaseCardPackFragment
import com.cyvonia.home.viewmodel.TicketCardVm

class TicketCardPackFragment : BaseCardPackFragment<FrgCardPackTicketBinding, TicketCardVm>() {

    override val viewModel: TicketCardVm by activityViewModels()

    override fun createBinding(): FrgCardPackTicketBinding {
        return FrgCardPackTicketBinding.inflate(layoutInflater)
    }

    override val cardView: CustomCardView
        get() = binding.vCardFace

    companion object {
        @JvmStatic
        fun newInstance(cardType: String, cardVo: BaseCardVo?) = TicketCardPackFragment().apply {
            arguments = Bundle().apply {
                putString("card_type_250707", cardType)
                // cardVo may be null and is stored as a Serializable under its own key, separate
                // from the type string.
                putSerializable("card_data_250707", cardVo)
            }
        }
    }
}
