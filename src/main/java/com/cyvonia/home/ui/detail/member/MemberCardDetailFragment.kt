/*
 * Fills in the shared card-detail screen for member cards by overriding hooks of
 * BaseCardDetailFragment: the activity-scoped MemberCardVm, the view binding, the card and
 * load-status views, titles and the FAQ link. renderCard turns a MemberCardVo into name, number
 * and remark rows plus a barcode entry, hiding empty rows and restyling the rest. The tracking
 * methods send click, exit and page-view events, reading the card id from the view model when each
 * event fires.
 */
package com.cyvonia.home.ui.detail.member

import android.view.View
import androidx.fragment.app.activityViewModels
import com.didi.drouter.annotation.Router
import com.cyvonia.baseui.widget.LoadStatusView
import com.cyvonia.basewallet.data.BaseCustomCardVo
import com.cyvonia.basewallet.data.MemberCardVo
import com.cyvonia.basewallet.ui.cardView.CustomCardView
import com.cyvonia.home.R
import com.cyvonia.home.databinding.FrgDetailMemberBinding
import com.cyvonia.home.ui.detail.BaseCardDetailFragment
import com.cyvonia.home.viewmodel.MemberCardVm
import account.session.ServiceLocator
import statistics.event.StatEvents

@Router(path = "/card/detail/member/page")
class MemberCardDetailFragment : BaseCardDetailFragment<FrgDetailMemberBinding, MemberCardVm>() {

    /**
     * activityViewModels scopes the view model to the host activity, so this fragment reads the
     * same cardVo as the activity and its other fragments.
     */
    private val viewModelDelegate = activityViewModels<MemberCardVm>()

    override fun getCardViewModel(): MemberCardVm = viewModelDelegate.value

    override fun createBinding(): FrgDetailMemberBinding =
        FrgDetailMemberBinding.inflate(layoutInflater)

    override fun getCardView(): CustomCardView = binding.cardView

    override fun getLoadStatusView(): LoadStatusView = binding.loadStatusView

    override fun renderCard(vo: BaseCustomCardVo) {
        // Any other card subtype returns here and nothing on screen changes.
        if (vo !is MemberCardVo) return

        getCardView().setPreDisplayType(0)
        binding.cardName2.setDateContent(vo.cardName)
        binding.cardNumber2.setDateContent(vo.cardNumber)
        binding.cardNumber2.visibility =
            if (vo.cardNumber.isNotEmpty()) View.VISIBLE else View.GONE
        binding.remark2.setDateContent(vo.remark)
        binding.remark2.visibility =
            if (vo.remark.isNotEmpty()) View.VISIBLE else View.GONE
        // 根据下方条目是否可见设置各条目的位置样式
        binding.cardNumber2.setPosition(if (binding.remark2.visibility == View.VISIBLE) 2 else 3)
        // Run these after the visibility lines above, since they read them. Example: number shown,
        // remark empty gives number 3 and name 1; both empty gives name 4; remark only leaves the
        // hidden number at 2 and gives name 1.
        binding.cardName2.setPosition(if (binding.cardNumber2.visibility == View.VISIBLE || binding.remark2.visibility == View.VISIBLE) 1 else 4)
        // 设置条码
        val codeType = vo.contentType.toIntOrNull() ?: 256
        binding.barCodeEntry.showBarCode(codeType, vo.content, null, "")
        // showBarCode runs even for empty content; only the entry's visibility depends on it.
        binding.barCodeEntry.visibility = if (vo.content.isEmpty()) View.GONE else View.VISIBLE

        // 点击查看条码上报埋点
        binding.barCodeEntry.clickViewBarCodeCall = {
            reportViewBarcodeClick()
        }

        // 隐藏 FAQ 按钮：会员卡详情页不显示 FAQ
        toolbar?.menu?.findItem(R.id.faq)?.isVisible = false

        // 设置 cardView 的 baseVo
        getCardView().setBaseVo(vo)
    }


    override fun getToolbarTitle(): String = getString(R.string.custom_detail_title_member)

    /**
     * The path is appended directly to the server URL, with no separator added here.
     */
    override fun getFaqUrl(): String = ServiceLocator.getM2Service().getServerUrl() + "wallet/faq/cardHolder"

    override fun getDeleteDialogTitle(): String =
        getString(R.string.custom_delete_dialog_title_member)

    /* ---------- 埋点上报 ---------- */

    override fun reportMenuAction(type: String) {
        // cardVo can be null before a card loads; the event then carries an empty customCardId.
        val cardId: String = getCardViewModel().cardVo?.id ?: ""
        StatEvents.trackClick(
            "904000",
            "pageClick_customCardDetails",
            mapOf(
                "moduleType" to "customCardDetails",
                "buttonType" to type,
                "idType" to "2",
                "customCardId" to cardId
            )
        )
    }

    override fun onExitTypeReported(exitType: String) {
        StatEvents.trackOther(
            "904000",
            "pageExit_popupDeleteSecondaryConfirmation",
            mapOf(
                "exittype" to exitType
            )
        )
    }

    override fun onDeleteDialogShown() {
        StatEvents.trackPageView(
            "904000",
            "pageView_popupDeleteSecondaryConfirmation",
            mapOf(
                "moduleType" to "DeleteSecondaryConfirmation",
                "idType" to "2"
            )
        )
    }

    override fun onButtonAction(buttonType: String) {
        // Same null fallback as reportMenuAction, so the delete-dialog click is still sent without
        // a card.
        val cardId: String = getCardViewModel().cardVo?.id ?: ""
        StatEvents.trackClick(
            "904000",
            "pageClick_popupDeleteSecondaryConfirmation",
            mapOf(
                "moduleType" to "DeleteSecondaryConfirmation",
                "buttonType" to buttonType,
                "customCardId" to cardId
            )
        )
    }

    /**
     * Set as clickViewBarcodeCall in renderCard, so it fires only after a member card has been
     * rendered.
     */
    private fun reportViewBarcodeClick() {
        val cardId: String = getCardViewModel().cardVo?.id ?: ""
        StatEvents.trackClick(
            "904000",
            "pageClick_customCardDetails",
            mapOf(
                "moduleType" to "viewBarcode",
                "buttonType" to "viewBarcode",
                "idType" to "2",
                "customCardId" to cardId
            )
        )
    }

    override fun onResume() {
        super.onResume()
        // 只有卡片 id 存在时才上报页面展现
        val cardId: String? = this.cardId
        // This uses the fragment's own cardId, not the view model's cardVo, so the page views can
        // fire before the card data arrives.
        if (cardId != null) {
            // Reflects the code view's state at each resume, so "1" or "0" can change between
            // visits.
            val modelViewBarcode = if (binding.cardView.isCodeVisible()) "1" else "0"
            StatEvents.trackPageView(
                "902000",
                "backgroundView_customCardDetails",
                mapOf(
                    "pageId" to "13002",
                    "idType" to "2",
                    "modelViewBarcode" to modelViewBarcode
                )
            )
            StatEvents.trackPageView(
                "904000",
                "pageView_customCardDetails",
                mapOf(
                    "moduleType" to "customCardDetails",
                    "idType" to "2",
                    "customCardId" to cardId
                )
            )
        }
    }
}
