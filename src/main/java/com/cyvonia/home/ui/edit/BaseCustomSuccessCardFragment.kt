/*
 * Shows the success screen after a custom card is added, filling the card view from
 * viewModel.cardVo. The use button opens CustomCardUseActivity for that card. Both the use button
 * and system back close the hosting activity and log a page exit with exittype "2".
 */
package com.cyvonia.home.ui.edit

import android.content.Intent
import androidx.activity.OnBackPressedCallback
import androidx.viewbinding.ViewBinding
import com.coui.appcompat.button.COUIButton
import com.cyvonia.baseui.base.BaseFragment
import com.cyvonia.basewallet.ui.cardView.CustomCardView
import com.cyvonia.home.ui.detail.CustomCardUseActivity
import com.cyvonia.home.viewmodel.BaseCustomCardVm
import statistics.event.StatEvents
import ui.util.setDebouncedClickListener

abstract class BaseCustomSuccessCardFragment<VB : ViewBinding, VM : BaseCustomCardVm> : BaseFragment<VB>() {
    private var backIntercepted = false
    private var backCallback: OnBackPressedCallback? = null
    var cardAddType: String = ""

    abstract val viewModel: VM

    abstract val cardView: CustomCardView

    abstract val useButton: COUIButton

    override fun init() {
        super.init()
        // Forwarded unchanged to CustomCardUseActivity; empty when the intent lacks it.
        cardAddType = activity?.intent?.getStringExtra("args_card_add_type") ?: ""
        toolbar?.apply {
            setTitleMarginStart(0)
            setIsTitleCenterStyle(false)
            title = ""
        }

        viewModel.cardVo?.let {
            cardView.setBaseVo(it)
        }
        useButton.setDebouncedClickListener {
            viewModel.cardVo?.let {
                val intent = Intent(requireContext(), CustomCardUseActivity::class.java).apply {
                    putExtra("typeName", "PASSES")
                    putExtra("subTypeName", it.type)
                    putExtra("cardId", it.id)
                    putExtra("args_card_add_type", cardAddType)
                }
                requireContext().startActivity(intent)
            }
            // Finishes even when cardVo is null, so the user always leaves this screen.
            activity?.finish()
            StatEvents.trackPageExit(
                "904000", "pageExit_addCustomCardSuccess",
                mapOf(
                    "exittype" to "2"
                )
            )
        }

        // Finishes the whole activity rather than popping, since the preview was replaced without
        // a back-stack entry leading back to it.
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                activity?.finish()
                isEnabled = false
                StatEvents.trackPageExit(
                    "904000", "pageExit_addCustomCardSuccess",
                    mapOf(
                        "exittype" to "2"
                    )
                )
            }
        }
        backCallback = callback
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, callback)
    }
    
    override fun isBackNavigationEnabled(): Boolean = backIntercepted

    override fun onDestroyView() {
        super.onDestroyView()
        // The callback is also unregistered through viewLifecycleOwner; clearing the field drops
        // the reference so the next init stores a fresh callback.
        backCallback?.remove()
        backCallback = null
    }
}
