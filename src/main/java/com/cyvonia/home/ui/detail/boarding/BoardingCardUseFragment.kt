/*
 * Shows a boarding pass card in a fragment whose BoardingPassCardVm lives in the host activity's
 * store, so both screens share one card state. The base class calls renderCard with loaded data.
 * This class adds the toolbar menu, card and code-image clicks, and analytics. onResume and
 * renderCard both feed updateOnStatus, which sends the display event once the card and the resumed
 * state line up. openCardDetail forwards the card ids and the intent extras read in init to
 * CustomCardDetailActivity.
 */
package com.cyvonia.home.ui.detail.boarding

import android.content.Intent
import androidx.fragment.app.createViewModelLazy
import com.didi.drouter.annotation.Router
import com.cyvonia.baseui.widget.LoadStatusView
import com.cyvonia.basewallet.data.BaseCustomCardVo
import com.cyvonia.basewallet.data.BoardingPassCardVo
import com.cyvonia.basewallet.ui.cardView.CustomCardView
import com.cyvonia.basic.util.JsonUtil
import com.cyvonia.home.R
import com.cyvonia.home.databinding.FrgUseBoardingBinding
import com.cyvonia.home.ui.CustomCardAssociatedPicPreviewAct
import com.cyvonia.home.ui.detail.BaseCardDetailFragment
import com.cyvonia.home.ui.detail.CustomCardDetailActivity
import com.cyvonia.home.viewmodel.BoardingPassCardVm
import app.util6.Logger
import card.router.CardNavigator
import account.session.ServiceLocator
import statistics.event.StatEvents
import ui.util.setThrottledClickListener as throttleClick
import java.net.URLEncoder

@Router(path = "/card/page/boarding/page")
class BoardingCardUseFragment : BaseCardDetailFragment<FrgUseBoardingBinding, BoardingPassCardVm>() {

    private var renderedCardId: String? = null
    /**
     * Uses the activity's view model store, creation extras and factory rather than the
     * fragment's, so this fragment and its host get the same BoardingPassCardVm instance.
     */
    private val viewModelLazy = createViewModelLazy(
        BoardingPassCardVm::class,
        { requireActivity().viewModelStore },
        { requireActivity().defaultViewModelCreationExtras },
        { requireActivity().defaultViewModelProviderFactory },
    )
    /**
     * Starts as "1" and is replaced in init from the activity intent. It is sent with every
     * analytics event and passed on to the detail screen.
     */
    private var idType: String = "1"
    var cardAddType: String = ""

    private fun trackClick(moduleType: String, buttonType: String) {
        StatEvents.trackClick(
            "904000",
            "pageClick_customCardDisplay",
            mapOf(
                "moduleType" to moduleType,
                "buttonType" to buttonType,
                "idType" to idType,
                "customCardId" to (getCardViewModel().cardVo?.id
                    ?: ""),
            )
        )
    }

    /**
     * Example: onResume with no card yet stores "STATUS_RESUME" in resultTag. The next renderCard,
     * once the view model holds a BoardingPassCardVo, matches the third branch and tracks once. A
     * resume with the card already loaded tracks directly and leaves the tag as it is.
     */
    private fun updateOnStatus(status: String) {
        val boardingPassCardVo = getCardViewModel().cardVo as? BoardingPassCardVo
        if (status == "STATUS_RESUME" && boardingPassCardVo != null) {
            trackCardDisplay(boardingPassCardVo)
        } else if (status == "STATUS_RESUME") {
            // 卡片未加载时记录状态，待卡片更新后再埋点
            resultTag = "STATUS_RESUME"
        } else if (status == "STATUS_CARD_UPDATE" && resultTag == "STATUS_RESUME" && boardingPassCardVo != null) {
            // The tag moves on before tracking, so later card updates do not send the display
            // event again until another resume stores "STATUS_RESUME".
            resultTag = "STATUS_CARD_UPDATE"
            trackCardDisplay(boardingPassCardVo)
        }
    }

    private fun trackCardDisplay(boardingPassCardVo: BoardingPassCardVo) {
        StatEvents.trackPageView(
            "904000",
            "backgroundView_customCardDisplay",
            mapOf(
                "pageId" to "13001",
                "idType" to idType,
                "groupValue" to (
                        if (!boardingPassCardVo.group.isNullOrBlank()) "1" else "0"
                        ),
                "boardingTime" to (boardingPassCardVo.boardingTime ?: ""),
                "customCardId" to boardingPassCardVo.id,
            )
        )
    }

    override fun createBinding(): FrgUseBoardingBinding {
        return FrgUseBoardingBinding.inflate(layoutInflater)
    }

    override fun getLoadStatusView(): LoadStatusView = binding.loadStatusView

    override fun getCardView(): CustomCardView = binding.cardView

    override fun getToolbarTitle(): String = getString(R.string.boarding_page_title)

    override fun getFaqUrl(): String =
        ServiceLocator.getM2Service().getServerUrl() + "wallet/faq/cardHolder"

    override fun setupToolbarMenu() {
        toolbar?.let { bar ->
            bar.inflateMenu(R.menu.toobar_menu_card_list_boarding)
            bar.setOnMenuItemClickListener {
                if (it.itemId == R.id.detail) {
                    openCardDetail()
                    // 埋点
                    trackClick(
                        "more",
                        "details"
                    )
                } else if (it.itemId == R.id.faq) {
                    CardNavigator.open(bar.context, getFaqUrl())
                    // 埋点
                    trackClick(
                        "more",
                        "faq"
                    )
                }
                // Returning false reports the click as not consumed, even when a menu item was
                // handled.
                return@setOnMenuItemClickListener false
            }
        }
    }

    override fun getCardViewModel(): BoardingPassCardVm = viewModelLazy.value

    override fun getDeleteDialogTitle(): String {
        return getString(R.string.custom_delete_dialog_title_boarding)
    }

    override fun onResume() {
        super.onResume()
        updateOnStatus("STATUS_RESUME")
    }

    override fun reportMenuAction(type: String) {
        trackClick(
            "customCardDetails",
            type
        )
    }

    override fun init() {
        super.init()
        // When the extras are missing, idType falls back to "1" and cardAddType to an empty
        // string.
        idType = activity?.intent?.getStringExtra("args_card_id_type") ?: "1"
        cardAddType = activity?.intent?.getStringExtra("args_card_add_type") ?: ""

        getCardView().throttleClick {
            openCardDetail()
        }
    }

    override fun renderCard(vo: BaseCustomCardVo) {
        Logger.debug(TAG, "boarding updateView: ${JsonUtil.toJson(vo)}")
        renderedCardId = vo.id
        if (vo is BoardingPassCardVo) {
            // Only boarding pass cards get pre-display type 1 and the code-image callback. Other
            // card types go straight to setBaseVo.
            getCardView().setPreDisplayType(1)
            getCardView().setClickCodeImageCallback { code ->
                activity?.run {
                    // The callback passes an id and a type as text. The preview opens only when
                    // the id is non-empty and the type parses as an Int, so a type of "x" is
                    // ignored.
                    val id = code.first
                    val type = code.second.toIntOrNull()
                    if (id.isNotEmpty() && type != null) {
                        CustomCardAssociatedPicPreviewAct.launch(
                            this,
                            id,
                            type
                        )
                    }
                }
            }
        }
        // The status check reads the view model's cardVo, not vo. It runs before setBaseVo.
        updateOnStatus("STATUS_CARD_UPDATE")
        getCardView().setBaseVo(vo)
    }

    fun openCardDetail() {
        // Does nothing when the view model holds no card yet.
        getCardViewModel().cardVo?.let {
            val intent = Intent(context, CustomCardDetailActivity::class.java)
            intent.putExtra("typeName", "BOARDING_PASSES")
            intent.putExtra("subTypeName", it.type)
            intent.putExtra("cardId", it.id)
            intent.putExtra("args_card_id_type", idType)
            intent.putExtra("args_card_add_type", cardAddType)
            // Only for expired cards, the view model's DTO, when present, is converted to JSON,
            // URL-encoded and added as the "cardDto" extra.
            if (it.status == "EXPIRED") {
                getCardViewModel().cardDto?.let {
                    intent.putExtra("cardDto", URLEncoder.encode(JsonUtil.toJson(it)))
                }
            }
            context?.startActivity(intent)
        }
    }
}
