/*
 * Shows the success screen for a newly added boarding-pass card and shares the activity-scoped
 * view model with the preview step. During init it works out an id type from the activity intent's
 * "args_card_id_type" extra, which defaults to "1". The id type becomes "4" when the view model's
 * last card is a boarding pass with status "EXPIRED". That id type picks the exit step given to a
 * setup-guide observer before the observer is asked to show its dialog. The same value tags the
 * two page-view events sent on each resume, along with the card id and how the card was added.
 */
package com.cyvonia.home.ui.edit.boarding

import android.util.Log

import androidx.fragment.app.createViewModelLazy

import com.coui.appcompat.button.COUIButton
import com.didi.drouter.annotation.Router
import com.oplus.accesscard.nfc_card.settings.ui.DwSetupGuideObserver
import com.cyvonia.basewallet.data.BoardingPassCardVo
import com.cyvonia.basewallet.ui.cardView.CustomCardView
import com.cyvonia.home.databinding.FrgEditBoardingSuccessBinding
import com.cyvonia.home.ui.edit.BaseCustomSuccessCardFragment
import com.cyvonia.home.viewmodel.BoardingPassCardVm
import statistics.event.StatEvents

@Router(path = "/card/edit/boarding/success")
class CustomSuccessCardFragment : BaseCustomSuccessCardFragment<FrgEditBoardingSuccessBinding, BoardingPassCardVm>() {

    val viewModelLazy = createViewModelLazy(
        BoardingPassCardVm::class, { requireActivity().viewModelStore },
        { requireActivity().defaultViewModelCreationExtras }, { requireActivity().defaultViewModelProviderFactory })

    /**
     * Holds "1" until init runs. onResume reports whatever value init left here.
     */
    var idType = "1"
    var setupGuideObserver: DwSetupGuideObserver? = null

    override fun createBinding(): FrgEditBoardingSuccessBinding{
        return FrgEditBoardingSuccessBinding.inflate(layoutInflater)
    }

    override val cardView: CustomCardView
        get() = binding.cardView

    override val useButton: COUIButton
        get() = binding.opButton

    override val viewModel: BoardingPassCardVm
        get() = viewModelLazy.value

    override fun init() {
        super.init()

        idType = activity?.intent?.getStringExtra("args_card_id_type")?:"1"

        val lastCardVo = viewModel.cardVo
        // The is-check also smart-casts lastCardVo so that status can be read. Any other card type
        // keeps the intent's id type and the normal card scale.
        if (lastCardVo != null && lastCardVo is BoardingPassCardVo) {
            // Example: the intent gives "2" and the card status is "EXPIRED", so idType becomes
            // "4" and the observer later gets exitTypeFive.
            if (lastCardVo.status == "EXPIRED") {
                idType = "4"
                Log.d(logTag, "init: idType = $idType")
            }
            // Shrink the boarding pass card on the success page
            binding.cardView.scaleX = 0.70731705f
            binding.cardView.scaleY = 0.70731705f
        }
        val isFourType = "4" == idType
        // With no context the observer stays null and the idType assignments below do nothing.
        setupGuideObserver = context?.let { DwSetupGuideObserver(it, this) }
        // Only "4" selects exitTypeFive. Every other value, including the default "1" or an
        // unexpected extra, gets exitTypeCancel.
        if (isFourType) {
            setupGuideObserver?.idType = DwSetupGuideObserver.SetupGuideStep.exitTypeFive
        } else {
            setupGuideObserver?.idType = DwSetupGuideObserver.SetupGuideStep.exitTypeCancel
        }
        // Without a context init returns here early. Otherwise the observer decides for itself
        // whether the dialog is needed.
        setupGuideObserver?.showDwSetGuideDialogIfNeed(context?:return)
    }

    override fun onResume() {
        super.onResume()
        StatEvents.trackPageView(
            "904000",
            "pageView_addCustomCardSuccess",
            mapOf(
                "moduleType" to "addCustomCardSuccess",
                "idType" to idType,
                "customCardId" to (viewModel.cardVo?.id?:""),
            )
        )
        StatEvents.trackPageView(
            "904000",
            "backgroundView_addCustomCardSuccess",
            mapOf(
                "pageId" to "13011",
                "idType" to idType,
                "IdentificationSource" to this.cardAddType.toString(),
                "customCardId" to (viewModel.cardVo?.id?:""),
            )
        )
    }
}
