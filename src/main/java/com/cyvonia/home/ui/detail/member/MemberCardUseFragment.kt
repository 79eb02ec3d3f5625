/*
 * Shows a member card's code screen, sharing its MemberCardVm with the host activity. renderCard
 * keeps the card hidden until its cover image reports success or failure, then either reveals the
 * card or shows an error status instead. Tapping the code image opens a full barcode preview. init
 * wires three triggers: a "try again" event bus channel, taps on the card, and the view model's
 * error stream. The first and last rebind the card's last value object. The toolbar menu and
 * onResume send statistics events tagged with the card id.
 */
package com.cyvonia.home.ui.detail.member

import androidx.core.util.Consumer
import android.content.Intent
import android.view.View
import androidx.fragment.app.activityViewModels
import com.cyvonia.api.barcode.BarCodeResult
import com.cyvonia.api.basecard.data.BaseCardVo
import com.cyvonia.baseui.widget.LoadStatusView
import com.cyvonia.basewallet.data.BaseCustomCardVo
import com.cyvonia.basewallet.data.MemberCardVo
import com.cyvonia.basewallet.ui.cardView.CustomCardView
import com.cyvonia.basewallet.ui.cardView.MemberCardView
import com.cyvonia.home.R
import com.cyvonia.home.databinding.FrgUseMemberBinding
import com.cyvonia.home.ui.BarCodePreviewAct
import com.cyvonia.home.ui.detail.BaseCardDetailFragment
import com.cyvonia.home.ui.detail.CustomCardDetailActivity
import com.cyvonia.home.viewmodel.MemberCardVm
import account.session.ServiceLocator
import eventbus.EventBus
import ui.util.setSafeClickListener as onClick
import app.util6.Logger
import app.util2.NetworkUtils
import card.router.CardNavigator
import statistics.event.StatEvents

/**
 * 会员(点击用卡)用于显示会员卡二维码
 * 点击"显示二维码"界面
 */
class MemberCardUseFragment : BaseCardDetailFragment<FrgUseMemberBinding, MemberCardVm>() {
    /**
     * activityViewModels scopes this instance to the host activity, so the card data it holds is
     * shared with the activity and other fragments using the same scope.
     */
    private val viewModel: MemberCardVm by activityViewModels()
    override fun getCardViewModel(): MemberCardVm = viewModel

    override fun getCardView(): CustomCardView = binding.cardView
    override fun getLoadStatusView(): LoadStatusView = binding.loadStatusView

    override fun reportMenuAction(type: String) {
        StatEvents.trackClick(
            "904000",
            "pageClick_customCardDisplay",
            mapOf(
                "moduleType" to "customCardDisplay",
                "buttonType" to type,
                "idType" to "2",
                "customCardId" to (getCardViewModel().cardVo?.id ?: "")
            )
        )
    }

    override fun renderCard(vo: BaseCustomCardVo) {
        if (vo is MemberCardVo) {
            // INVISIBLE keeps the card's layout space while hiding it until coverLoadCallback
            // decides between showing it and showing an error status.
            getCardView().visibility = View.INVISIBLE
            getCardView().setPreDisplayType(1)
            getCardView().setClickCodeImageCallback { pair ->
                val activity = activity ?: return@setClickCodeImageCallback
                val code = pair.first
                // The second element must parse as an integer; a value such as "abc" yields null
                // and the tap is ignored, as is an empty code.
                val barcodeType = pair.second.toIntOrNull()
                if (code.isEmpty()) {
                    return@setClickCodeImageCallback
                }
                if (barcodeType == null) {
                    return@setClickCodeImageCallback
                }
                BarCodePreviewAct.start(
                    activity,
                    BarCodeResult(
                        barcodeType,
                        code
                    ), null
                )
            }
            (getCardView() as? MemberCardView)?.coverLoadCallback = Consumer { success ->
                Logger.d(TAG, "MemberCardView coverLoadCallback: $success")
                // The callback is only attached when the view is a MemberCardView, so this cast
                // holds inside it.
                val cardView = getCardView() as MemberCardView
                // This flag is read later by the errorLiveData observer in init to decide whether
                // to rebind.
                cardView.coverLoadFail = !success
                getLoadStatusView().showLoading()
                if (success) {
                    cardView.visibility = View.VISIBLE
                    getLoadStatusView().reset()
                } else {
                    cardView.visibility = View.GONE
                    // The status code sent is "5" while a network is available and "3" when it is
                    // not.
                    val errorType = if (NetworkUtils.isNetworkAvailable(requireContext())) {
                        "5"
                    } else {
                        "3"
                    }
                    getLoadStatusView().showStatusView(errorType, "")
                }
            }
            // The value object is bound last, so the code and cover callbacks are already
            // registered when the view starts loading.
            getCardView().setBaseVo(vo)
        }
    }

    override fun getDeleteDialogTitle(): String = ""

    /**
     * The server URL from the service is used as a prefix, so it must end where the appended path
     * can follow.
     */
    override fun getFaqUrl(): String = ServiceLocator.getM2Service().getServerUrl() + "wallet/faq/cardHolder"

    override fun createBinding(): FrgUseMemberBinding =
        FrgUseMemberBinding.inflate(layoutInflater)

    override fun setupToolbarMenu() {
        toolbar?.apply {
            inflateMenu(R.menu.toobar_menu_card_list_member)
            // Both branches run their action and then fall through to return false, so the item is
            // reported as not consumed.
            setOnMenuItemClickListener { item ->
                when (item.itemId) {
                    R.id.detail -> {
                        // With no loaded card nothing opens, but the "details" click is still
                        // reported.
                        getCardViewModel().cardVo?.also { vo: BaseCardVo ->
                            val intent = Intent(context, CustomCardDetailActivity::class.java)
                            intent.putExtra("typeName", "PASSES")
                            intent.putExtra("subTypeName", vo.type)
                            intent.putExtra("cardId", vo.id)
                            context.startActivity(intent)
                        }
                        reportMenuAction("details")
                    }

                    R.id.faq -> {
                        CardNavigator.open(context, getFaqUrl())
                        reportMenuAction("faq")
                    }
                }
                false
            }
        }
    }

    override fun init() {
        super.init()
        EventBus.get().channel<Unit>("event_try_again").apply {
            observe(this@MemberCardUseFragment) {
                // Every instance observing this channel gets the event, but only a resumed one
                // rebinds, so a hidden screen does not reload its card.
                if (isResumed) {
                    binding.cardView.rebindLastVo()
                }
            }
        }
        binding.cardView.onClick {
            getCardViewModel().cardVo?.also { vo: BaseCardVo ->
                val intent = Intent(context, CustomCardDetailActivity::class.java).apply {
                    putExtra("typeName", "PASSES")
                    putExtra("subTypeName", vo.type)
                    putExtra("cardId", vo.id)
                }
                context?.startActivity(intent)
            }
        }
        // A view model error triggers a rebind only when the last cover load failed; a
        // successfully shown card is left as is.
        getCardViewModel().errorLiveData.observe(this)
        {
            val cardView = getCardView()
            if (cardView is MemberCardView) {
                if (cardView.coverLoadFail) {
                    cardView.rebindLastVo()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // No view event is sent while cardId is null.
        cardId?.also {
            StatEvents.trackView(
                "902000",
                "backgroundView_customCardDisplay",
                mapOf(
                    "pageId" to "13001",
                    "idType" to "2",
                    "customCardId" to it
                )
            )
        }
    }

    override fun getToolbarTitle(): String = getString(R.string.member_page_title)

}
