/*
 * Supplies the boarding-pass preview screen's pieces to the base preview fragment: the inflated
 * preview layout, its card view, its edit and add buttons, and its load-status view. Its view
 * model comes from the hosting activity, so any fragment in that activity that asks for
 * BoardingPassCardVm the same way, such as the success fragment, gets the same instance. When the
 * base class asks for a result screen, this fragment builds a success fragment that carries its
 * arguments. Each resume logs two page-view events tagged with the card's id type.
 */
package com.cyvonia.home.ui.edit.boarding

import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy

import com.coui.appcompat.button.COUIButton
import com.didi.drouter.annotation.Router
import com.cyvonia.baseui.widget.LoadStatusView
import com.cyvonia.basewallet.ui.cardView.CustomCardView
import com.cyvonia.home.databinding.FrgEditBoardingPreviewBinding
import com.cyvonia.home.ui.edit.BaseCustomPreviewCardFragment
import com.cyvonia.home.viewmodel.BoardingPassCardVm
import statistics.event.StatEvents

@Router(path = "/card/edit/boarding/preview")
class CustomPreviewCardFragment : BaseCustomPreviewCardFragment<FrgEditBoardingPreviewBinding, BoardingPassCardVm>() {
    /**
     * Scoped to the activity's ViewModelStore rather than the fragment's, so the view model
     * outlives this fragment and keeps the card state for the next step.
     */
    val viewModelLazy = createViewModelLazy(
        BoardingPassCardVm::class, { requireActivity().viewModelStore },
        { requireActivity().defaultViewModelCreationExtras }, { requireActivity().defaultViewModelProviderFactory })

    override fun createBinding(): FrgEditBoardingPreviewBinding{
        return FrgEditBoardingPreviewBinding.inflate(layoutInflater)
    }

    override val viewModel: BoardingPassCardVm
        get() = viewModelLazy.value

    /**
     * Each read builds a new success fragment, so the base class should read it once per
     * navigation.
     */
    override val resultFragment: Fragment
        get() {
            val successCardFragment = CustomSuccessCardFragment()
            // Passing the same arguments on lets the success screen receive whatever this preview
            // screen was opened with.
            successCardFragment.arguments = this.arguments
            return successCardFragment
        }

    override val previewCardView: CustomCardView
        get() = binding.cardView

    override val editButton: COUIButton
        get() = binding.editButton

    override val addButton: COUIButton
        get() = binding.addButton

    override val loadStatusView: LoadStatusView
        get() = binding.loadStatusView

    /**
     * Both events fire on every resume, including a return from another screen, so one visit can
     * log them more than once.
     */
    override fun onResume() {
        super.onResume()
        StatEvents.trackPageView(
            "904000",
            "pageView_customCardPreview",
            mapOf(
                "moduleType" to "customCardPreview",
                "idType" to cardIdType,
            )
        )
        StatEvents.trackPageView(
            "902000",
            "backgroundView_customCardPreview",
            mapOf(
                "pageId" to "13010",
                "idType" to cardIdType,
            )
        )
    }
}
