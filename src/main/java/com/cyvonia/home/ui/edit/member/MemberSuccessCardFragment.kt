/*
 * Shows the member card success screen through the shared success base class, supplying its card
 * view, use button and the activity-scoped MemberCardVm. During init it reads how the card was
 * added from the activity intent and runs a setup-guide observer that may show a dialog. Each
 * resume then sends two page-view events carrying the add method, the card id and tracking values
 * from the fragment arguments.
 */
package com.cyvonia.home.ui.edit.member

import androidx.fragment.app.activityViewModels
import com.coui.appcompat.button.COUIButton
import com.didi.drouter.annotation.Router
import com.oplus.accesscard.nfc_card.settings.ui.DwSetupGuideObserver
import com.cyvonia.basewallet.ui.cardView.CustomCardView
import com.cyvonia.home.databinding.FrgEditMemberSuccessBinding
import com.cyvonia.home.ui.edit.BaseCustomSuccessCardFragment
import com.cyvonia.home.viewmodel.MemberCardVm
import statistics.event.StatEvents

@Router(path = "/card/edit/member/success")
class MemberSuccessCardFragment : BaseCustomSuccessCardFragment<FrgEditMemberSuccessBinding, MemberCardVm>() {

    private val memberViewModel by activityViewModels<MemberCardVm>()

    /**
     * Stays null when init runs without a context, and then the idType and dialog calls below are
     * skipped.
     */
    private var setupGuideObserver: DwSetupGuideObserver? = null

    /**
     * Replaced in init by the intent extra, which is null when the activity or the extra is
     * absent; onResume maps null like any unknown value.
     */
    private var addType: String? = ""

    override val viewModel: MemberCardVm
        get() = memberViewModel

    override val cardView: CustomCardView
        get() = binding.cardView

    override val useButton: COUIButton
        get() = binding.opButton

    override fun createBinding(): FrgEditMemberSuccessBinding =
        FrgEditMemberSuccessBinding.inflate(layoutInflater)

    override fun init() {
        super.init()
        addType = activity?.intent?.getStringExtra("addType")
        setupGuideObserver = context?.let { DwSetupGuideObserver(it, this) }
        // Set before the dialog check so stateOne is in place when showDwSetGuideDialogIfNeed
        // runs.
        setupGuideObserver?.idType = DwSetupGuideObserver.stateOne
        context?.let { setupGuideObserver?.showDwSetGuideDialogIfNeed(it) }
    }

    override fun onResume() {
        super.onResume()
        // Statistics code for how the card was added
        val identificationSource = when (addType) {
            "CAMERA" -> "2"
            "GALLERY" -> "1"
            "MANUAL" -> "3"
            else -> ""
        }
        // Missing arguments or keys fall back to empty strings, so every event attribute is a
        // non-null string.
        val flowId = arguments?.getString("flowId") ?: ""
        val groupId = arguments?.getString("groupId") ?: ""
        val isFallBack = arguments?.getString("isFallBack") ?: ""
        val modelExpGroupId = arguments?.getString("modelExpGroupId") ?: ""
        val modelAnalysisId = arguments?.getString("modelAnalysisId") ?: ""
        StatEvents.trackPageView(
            "902000",
            "backgroundView_addCustomCardSuccess",
            mapOf(
                "pageId" to "13011",
                "idType" to "2",
                "IdentificationSource" to identificationSource,
                "customCardId" to (viewModel.cardVo?.id ?: ""),
                "flowId" to flowId,
                "groupId" to groupId,
                "isFallBack" to isFallBack,
                "modelExpGroupId" to modelExpGroupId,
                "modelAnalysisId" to modelAnalysisId
            )
        )

        // Sends the same attributes as the event above, with moduleType in place of pageId.
        StatEvents.trackPageView(
            "904000",
            "pageView_addCustomCardSuccess",
            mapOf(
                "moduleType" to "addCustomCardSuccess",
                "idType" to "2",
                "IdentificationSource" to identificationSource,
                "customCardId" to (viewModel.cardVo?.id ?: ""),
                "flowId" to flowId,
                "groupId" to groupId,
                "isFallBack" to isFallBack,
                "modelExpGroupId" to modelExpGroupId,
                "modelAnalysisId" to modelAnalysisId)
        )
    }
}
