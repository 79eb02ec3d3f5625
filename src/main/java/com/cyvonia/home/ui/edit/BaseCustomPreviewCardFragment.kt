/*
 * Drives the preview screen shown before a custom card is added. Subclasses supply the view model
 * and views, and init wires the toolbar, buttons, back handling and view-model observers. The
 * preview card is filled once from toCardVo with the intent's safeLevel. Tapping add calls
 * addCardDefault on cachedDetail; then either cardIdLiveData swaps in resultFragment or
 * errorLiveData shows a toast.
 */
package com.cyvonia.home.ui.edit

import app.card4.LoadingErrorText
import app.util6.ToastUtil
import com.coui.appcompat.button.COUIButton
import com.cyvonia.baseui.base.BaseFragment
import com.cyvonia.baseui.widget.LoadStatusView
import com.cyvonia.basewallet.data.dto.BoardingPassDto
import com.cyvonia.basewallet.data.dto.MemberCardDto
import com.cyvonia.basewallet.data.dto.TicketCardDto
import com.cyvonia.basewallet.ui.cardView.CustomCardView
import com.cyvonia.home.R
import com.cyvonia.home.viewmodel.BaseCustomCardVm
import statistics.event.StatEvents
import ui.util.setDebouncedClickListener
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

abstract class BaseCustomPreviewCardFragment<VB : ViewBinding, VM : BaseCustomCardVm> : BaseFragment<VB>() {

    companion object {
        /**
         * Error codes from errorLiveData that get their own messages; any other code falls back to
         * the generic loading-failed text.
         */
        const val ERROR_CODE_NON_COMPLIANCE = "0102012017"
        const val ERROR_CODE_FAIL = "0102012018"
    }

    /**
     * Read from the intent in init, default "0"; reported as idType only when the cached detail is
     * a BoardingPassDto.
     */
    var cardIdType : String = "0"

    /**
     * A getter, so the extra is read again on every use; it is null when there is no activity or
     * no such extra.
     */
    private val safeLevel get() = activity?.intent?.getStringExtra("safeLevel")

    abstract val viewModel: VM

    abstract val previewCardView : CustomCardView

    abstract val addButton : COUIButton

    abstract val editButton : COUIButton

    abstract val loadStatusView : LoadStatusView

    abstract val resultFragment : Fragment

    /**
     * Logs exittype "2" for system back (the toolbar logs "1"). It then disables itself before
     * re-dispatching, so the second onBackPressed reaches the next handler instead of looping into
     * this callback.
     */
    private val mBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            StatEvents.trackPageExit(
                "904000", "pageExit_customCardPreview", mapOf(
                    "exittype" to "2"
                )
            )
            isEnabled = false
            requireActivity().onBackPressed()
        }
    }

    override fun init() {
        super.init()
        cardIdType = activity?.intent?.getStringExtra("args_card_id_type") ?: "0"
        toolbar?.apply {
            setTitleMarginStart(0)
            setIsTitleCenterStyle(false)
            title = getString(R.string.custom_boarding_preview_title)
            setTitleTextSize(18f)
            setNavigationOnClickListener{
                StatEvents.trackPageExit(
                    "904000",
                    "pageExit_customCardPreview",
                    mapOf(
                        "exittype" to "1"
                    )
                )
                mBackPressedCallback.isEnabled = false
                requireActivity().onBackPressed()
            }
        }
        viewModel.toCardVo(safeLevel)?.let{
            previewCardView.setBaseVo(it)
        }
        viewModel.cardIdLiveData.observe(this) {
            loadStatusView.reset()
            viewModel.toCardVo(safeLevel, it)
            // Replaces the whole container without addToBackStack, so back from the result screen
            // cannot return here; the four animations are enter, exit, pop-enter and pop-exit.
            val transaction = activity?.supportFragmentManager?.beginTransaction()?.apply {
                setCustomAnimations(
                    R.anim.slide_in_right,
                    R.anim.slide_out_left,
                    R.anim.slide_in_left,
                    R.anim.slide_out_right,
                )
                replace(com.cyvonia.baseui.R.id.commFlContainer, resultFragment)
            }
            transaction?.commit()
        }
        viewModel.errorLiveData.observe(this) {
            // Null is the cleared state posted below and must be skipped, not shown as a toast.
            if(it == null) return@observe
            loadStatusView.reset()
            val errorCode = it.code
            val errorMsg = when(errorCode) {
                ERROR_CODE_NON_COMPLIANCE -> {
                    getString(R.string.custom_edit_submit_error_non_compliance)
                }
                ERROR_CODE_FAIL -> {
                    getString(R.string.custom_edit_submit_error_fail)
                }
                else -> {
                    LoadingErrorText.getLoadingFailedMessage(requireContext())
                }
            }
            ToastUtil.showShort(errorMsg)
            // Clears the error so a new observer does not get the same toast again from LiveData's
            // last value.
            viewModel.errorLiveData.postValue(null)
        }
        addButton.setDebouncedClickListener{
            // Nothing happens without a cached detail; the loading view is reset by whichever
            // observer above fires next.
            viewModel.cachedDetail?.let {
                loadStatusView.showDialog(requireActivity())
                viewModel.addCardDefault(it)
                // For example, a MemberCardDto gives idType "2", a BoardingPassDto gives
                // cardIdType such as "0", and any other type gives an empty string.
                StatEvents.trackPageClick(
                    "904000", "pageClick_customCardPreview",
                    mapOf(
                        "moduleType" to "customCardPreview",
                        "idType" to when(it){
                            is BoardingPassDto -> cardIdType
                            is MemberCardDto -> "2"
                            is TicketCardDto -> "3"
                            else -> ""
                        },
                        "buttonType" to "add"
                    )
                )
            }
        }
        editButton.setDebouncedClickListener {
            viewModel.cachedDetail?.let {
                StatEvents.trackPageClick(
                    "904000", "pageClick_customCardPreview",
                    mapOf(
                        "moduleType" to "customCardPreview",
                        "idType" to when(it){
                            is BoardingPassDto -> cardIdType
                            is MemberCardDto -> "2"
                            is TicketCardDto -> "3"
                            else -> ""
                        },
                        "buttonType" to "modify"
                    )
                )
            }
            // Runs even with no cached detail; mBackPressedCallback is still enabled, so this goes
            // through it and also logs exittype "2".
            activity?.onBackPressed()
        }
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, mBackPressedCallback)
    }
}
