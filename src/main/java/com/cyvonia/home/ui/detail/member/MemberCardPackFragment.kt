/*
 * Shows a member card face inside a card-pack screen, with click actions and analytics. The
 * fragment inflates its binding and exposes its card view to BaseCardPackFragment. After
 * super.init(), it wires two actions on that view: a debounced tap that opens
 * CustomCardDetailActivity, and a code-image tap that opens a barcode preview. Both actions go to
 * companion helpers that read the card from the fragment-scoped MemberCardVm. Each visible resume
 * and each handled tap sends a StatReporter event.
 */
package com.cyvonia.home.ui.detail.member

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import com.cyvonia.api.barcode.BarCodeResult
import com.cyvonia.api.basecard.data.BaseCardVo
import com.cyvonia.basewallet.ui.cardView.CustomCardView
import com.cyvonia.home.databinding.FrgCardPackMemberBinding
import com.cyvonia.home.ui.BarCodePreviewAct
import com.cyvonia.home.ui.detail.BaseCardPackFragment
import com.cyvonia.home.ui.detail.CustomCardDetailActivity
import com.cyvonia.home.viewmodel.MemberCardVm
import statistics.event.StatEvents as StatReporter
import ui.util.setDebouncedClickListener

class MemberCardPackFragment :
    BaseCardPackFragment<FrgCardPackMemberBinding, MemberCardVm>() {

    /**
     * Inflated from the fragment's own layoutInflater with no parent view.
     */
    override fun createBinding() = FrgCardPackMemberBinding.inflate(layoutInflater)

    /**
     * A getter rather than a stored value, so every access reads the current binding's vCardFace.
     */
    override val cardView: CustomCardView
        get() = binding.vCardFace

    override fun init() {
        super.init()
        // Both listeners need binding to be ready, because cardView reads binding.vCardFace.
        cardView.setDebouncedClickListener { openCustomCardDetail(this@MemberCardPackFragment, it) }
        // The callback delivers a Pair whose first value is the code number and second is the code
        // type as a string.
        cardView.setClickCodeImageCallback { showBarCodePreview(this@MemberCardPackFragment, it) }
    }

    override fun onResume() {
        super.onResume()
        // The view event is sent only when both the card and its id are non-null, though the id
        // itself is not put in the payload.
        viewModel.cardVo?.let { vo ->
            vo.id?.let { id ->
                StatReporter.reportView(
                    "904000",
                    "pageView_quickCardPackCustomCard",
                    mapOf(
                        "moduleType" to "CardDisplay",
                        "idType" to "2"
                    )
                )
            }
        }
    }

    /**
     * Lazily created on first access and scoped to this fragment, so the companion helpers see the
     * same instance.
     */
    override val viewModel by viewModels<MemberCardVm>()

    companion object {

        // Exposed as a static method to Java callers.
        @JvmStatic
        fun newInstance(
            type: String,
            itemId: String = "",
            cardVo: BaseCardVo?
        ): MemberCardPackFragment {
            // itemId defaults to an empty string, and a null cardVo is stored as null under its
            // key.
            return MemberCardPackFragment().apply {
                arguments = Bundle().apply {
                    putString("card_type_250707", type)
                    putString("csl_card_item_id_0123", itemId)
                    putSerializable("card_data_250707", cardVo)
                }
            }
        }

        private fun openCustomCardDetail(fragment: MemberCardPackFragment, v: View) {
            // Does nothing at all when the view model holds no card.
            fragment.viewModel.cardVo?.let { vo ->
                val intent = Intent(fragment.context, CustomCardDetailActivity::class.java).apply {
                    putExtra("typeName", "PASSES")
                    putExtra("subTypeName", vo.type)
                    putExtra("cardId", vo.id)
                }
                // If the fragment is detached, activity is null and nothing starts, but the click
                // event below is still reported.
                fragment.activity?.startActivity(intent)
                StatReporter.reportClick(
                    "904000",
                    "pageClick_quickCardPackCustomCard",
                    mapOf(
                        "moduleType" to "CardDisplay",
                        "buttonType" to "cardback",
                        "idType" to "2"
                    )
                )
            }
        }

        private fun showBarCodePreview(
            fragment: MemberCardPackFragment,
            pair: Pair<String, String>
        ) {
            fragment.activity?.let { act ->
                val num = pair.first
                // For example, ("12345", "128") becomes type 128, while a type of "abc" gives null
                // and skips the preview.
                val type = pair.second.toIntOrNull()
                if (num.isNotEmpty() && type != null) {
                    BarCodePreviewAct.start(
                        act,
                        BarCodeResult(type, num),
                        null,
                        true,
                        true
                    )
                }
                // Sent whenever an activity is attached, even when the preview was skipped for an
                // empty number or a non-numeric type.
                StatReporter.reportClick(
                    "904000",
                    "pageClick_quickCardPackCustomCard",
                    mapOf(
                        "moduleType" to "CardDisplay",
                        "buttonType" to "cardback",
                        "idType" to "2"
                    )
                )
            }
        }
    }
}
