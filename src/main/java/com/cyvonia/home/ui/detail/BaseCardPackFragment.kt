/*
 * Base fragment for a custom card screen: it reads a card value object from its arguments, keeps
 * it on the view model and draws it into the subclass's card view. During init it also subscribes
 * to detail updates, load errors and the "cards_update" event channel. A detail update repaints
 * the face and announces this fragment's item id. The CardFaceListener callbacks reapply the view
 * model's card onto a view. Subclasses provide viewModel and cardView, and both must be usable by
 * the time init runs.
 */
package com.cyvonia.home.ui.detail

import account.session.ServiceLocator
import android.content.Intent
import android.os.Build
import android.util.Log
import android.view.View
import androidx.viewbinding.ViewBinding
import app.card4.LoadingErrorText
import app.util6.ToastUtil
import app.wallet.card2.CommonCard
import card.router.CardNavigator
import cardface.CardFaceListener
import com.cyvonia.baseui.base.BaseFragment
import com.cyvonia.basewallet.data.BaseCustomCardVo
import com.cyvonia.basewallet.ui.cardView.CustomCardView
import com.cyvonia.home.data.CardDataConverter
import com.cyvonia.home.viewmodel.BaseCustomCardVm
import eventbus.EventBus

abstract class BaseCardPackFragment<VB : ViewBinding, VM : BaseCustomCardVm> : BaseFragment<VB>(),
    CardFaceListener {

    abstract val viewModel: VM

    abstract val cardView: CustomCardView

    /**
     * Private and never reassigned here, so isBaseLayoutEnabled returns false.
     */
    private var visibleToUser = false

    /**
     * Null when the fragment has no arguments, or "" when the bundle lacks the key; it is posted
     * on the face-update channel after each refresh.
     */
    var cardItemId: String? = null

    /**
     * The path is appended directly to the server URL with no separator, so any trailing slash has
     * to come from getServerUrl.
     */
    override fun dismiss() {
        val m2Service = ServiceLocator.m2Service
        val url = "${m2Service.getServerUrl()}wallet/faq/cardHolder"
        CardNavigator.open(context, url)
    }

    override fun init() {
        super.init()
        this.cardItemId = arguments?.getString("csl_card_item_id_0123", "")

        // When no card can be read, the early return skips every observer below, so the screen
        // never refreshes.
        viewModel.cardVo = readCardVo()
        val cardVo = viewModel.cardVo ?: return

        // Posting defers drawing until the card view has been attached and laid out.
        cardView.post {
            showCardFace(this, cardVo)
        }
        viewModel.detailLiveData.observe(this) {
            refreshCardFace(cardVo, this, it)
        }
        viewModel.errorLiveData.observe(this) {
            ToastUtil.showShort(LoadingErrorText.getLoadingFailedMessage(requireContext()))
        }

        // A payload with any other id is ignored, and the cast runs only after the match.
        EventBus.get().channel("cards_update").observe(this) {
            if (it == cardVo.id) {
                viewModel.query(it as String)
            }
        }
    }

    override fun showFace() {
        viewModel.cardVo?.let { cardVo ->
            cardView.setPreDisplayType(1)
            cardView.setBaseVo(cardVo)
        }
    }

    override fun getFaceView(): View {
        return cardView
    }

    /**
     * The callback runs even when there is no card, so callers are not left waiting.
     */
    override fun whenReady(ready: () -> Unit) {
        viewModel.cardVo?.let {
            cardView.setPreDisplayType(0)
            cardView.setBaseVo(it)
        }
        ready.invoke()
    }

    /**
     * Views other than CustomCardView are silently ignored.
     */
    override fun updateCardFaceView(faceView: View) {
        (faceView as? CustomCardView)?.let {
            viewModel.cardVo?.let { cardVo ->
                it.setBaseVo(cardVo)
            }
        }
    }

    /**
     * subTypeName carries the card's type, which CustomCardDetailActivity uses to choose its
     * fragment.
     */
    override fun reset() {
        val cardVo = viewModel.cardVo
        if (cardVo != null) {
            val intent = Intent(context, CustomCardDetailActivity::class.java).apply {
                putExtra("typeName", "PASSES")
                putExtra("subTypeName", cardVo.type)
                putExtra("cardId", cardVo.id)
            }
            activity?.startActivity(intent)
        }
    }

    override fun isBaseLayoutEnabled(): Boolean {
        return this.visibleToUser
    }

    /**
     * Returns null for a missing or blank type, a type outside the three supported ones, absent or
     * wrongly typed data, or an exception while reading the bundle.
     */
    fun readCardVo(): BaseCustomCardVo? {
        val type = arguments?.getString("card_type_250707")
        if (type.isNullOrBlank()) {
            return null
        }
        return if (type == "MEMBERSHIP_CARD" || type == "BOARDING_PASSES" || type == "EVENT_TICKETS") {
            arguments?.let { args ->
                try {
                    // On API 33 and above the class-checked getSerializable overload is used,
                    // while older versions use a safe cast.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        args.getSerializable("card_data_250707", BaseCustomCardVo::class.java)
                    } else {
                        args.getSerializable("card_data_250707") as? BaseCustomCardVo
                    }
                } catch (e: Exception) {
                    Log.w("BundleCompat", "Exception getting serializable for key 'card_data_250707': ${e.message}")
                    null
                }
            }
        } else null
    }

    companion object {

        private fun showCardFace(fragment: BaseCardPackFragment<*, *>, cardVo: BaseCustomCardVo) {
            fragment.cardView.setPreDisplayType(1)
            fragment.cardView.setBaseVo(cardVo)
        }

        private fun refreshCardFace(
            cardVo: BaseCustomCardVo,
            fragment: BaseCardPackFragment<*, *>,
            card: CommonCard
        ) {
            // The card is wrapped in a one-element list for the converter, and only the first
            // result is used. An id mismatch or a non-custom result changes nothing.
            CardDataConverter.instance.toBaseCardVos(arrayListOf(card)).getOrNull(0)?.let {
                if (it is BaseCustomCardVo && it.id == cardVo.id) {
                    fragment.cardView.setBaseVo(it)
                    EventBus.get().channel("csl_updateCardFaceView_0120")
                        .post(fragment.cardItemId)
                }
            }
        }

    }

}
