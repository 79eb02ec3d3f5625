/*
 * Shows the member card preview by plugging this screen's layout views and the activity-scoped
 * MemberCardVm into the shared preview base class, which receives the card view, the edit and add
 * buttons and the status view through overridden getters. A MemberSuccessCardFragment is offered
 * as the result fragment, and each resume logs two page-view events.
 */
package com.cyvonia.home.ui.edit.member

import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.coui.appcompat.button.COUIButton
import com.didi.drouter.annotation.Router
import com.cyvonia.baseui.widget.LoadStatusView
import com.cyvonia.basewallet.ui.cardView.CustomCardView
import com.cyvonia.home.databinding.FrgEditMemberPreviewBinding
import com.cyvonia.home.ui.edit.BaseCustomPreviewCardFragment
import com.cyvonia.home.viewmodel.MemberCardVm
import statistics.event.StatEvents

@Router(path = "/card/edit/member/preview")
class MemberPreviewCardFragment : BaseCustomPreviewCardFragment<FrgEditMemberPreviewBinding, MemberCardVm>() {

    /**
     * Scoped to the activity, so MemberSuccessCardFragment, which also uses activityViewModels,
     * gets this same instance and whatever state it holds.
     */
    private val memberViewModel by activityViewModels<MemberCardVm>()

    override val viewModel: MemberCardVm
        get() = memberViewModel

    override val previewCardView: CustomCardView
        get() = binding.cardView

    override val editButton: COUIButton
        get() = binding.editButton

    override val addButton: COUIButton
        get() = binding.addButton

    override val loadStatusView: LoadStatusView
        get() = binding.loadStatusView

    /**
     * A fresh instance is built on every read, so two reads give two distinct fragments.
     */
    override val resultFragment: Fragment
        get() = MemberSuccessCardFragment()

    override fun createBinding(): FrgEditMemberPreviewBinding =
        FrgEditMemberPreviewBinding.inflate(layoutInflater)

    override fun onResume() {
        super.onResume()
        StatEvents.trackPageView(
            "902000",
            "backgroundView_customCardPreview",
            mapOf("pageId" to "13010",
                "idType" to "2")
        )

        StatEvents.trackPageView(
            "904000",
            "pageView_customCardPreview",
            mapOf("moduleType" to "customCardPreview",
                "idType" to "2")
        )
    }
}
