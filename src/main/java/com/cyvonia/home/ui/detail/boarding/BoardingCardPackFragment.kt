/*
 * Shows a boarding pass card face in a card pack and handles two taps on it: tapping the face
 * opens a detail activity, and tapping the code image opens a picture preview. Card data comes
 * from a BoardingPassCardVm, whose cardVo supplies the type and id passed on. createFragment puts
 * the type, item id and card into the arguments. Click and page-view statistics all use page id
 * 904000 and moduleType CardDisplay.
 */
package com.cyvonia.home.ui.detail.boarding

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.viewModels
import com.cyvonia.api.basecard.data.BaseCardVo
import com.cyvonia.basewallet.ui.cardView.CustomCardView
import com.cyvonia.home.databinding.FrgCardPackBoardingBinding
import com.cyvonia.home.ui.CustomCardAssociatedPicPreviewAct
import com.cyvonia.home.ui.detail.BaseCardPackFragment
import com.cyvonia.home.ui.detail.CustomCardDetailActivity
import com.cyvonia.home.viewmodel.BoardingPassCardVm
import statistics.event.StatEvents
import ui.util.setSafeClickListener

/**
 * 登机牌卡包：展示登机牌卡面，点击卡面跳转卡详情，点击码图预览大图
 */
class BoardingCardPackFragment : BaseCardPackFragment<FrgCardPackBoardingBinding, BoardingPassCardVm>() {

    /**
     * The view model is scoped to this fragment and is only created on first access through
     * viewModel.
     */
    private val viewModelLazy = viewModels<BoardingPassCardVm>()
    override val viewModel: BoardingPassCardVm get() = viewModelLazy.value

    override fun createBinding(): FrgCardPackBoardingBinding = FrgCardPackBoardingBinding.inflate(layoutInflater)

    override val cardView: CustomCardView
        get() = binding.vCardFace

    /**
     * 重写init方法，设置卡面点击与码图点击回调
     */
    override fun init() {
        // Base setup runs before the two listeners are attached to binding.vCardFace.
        super.init()
        cardView.setSafeClickListener {
            openCardDetail()
        }
        cardView.setClickCodeImageCallback {
            previewCodeImage(it)
        }
    }

    /**
     * 打开详情：启动 CustomCardDetailActivity，传入 typeName / subTypeName / cardId，并上报点击埋点
     */
    private fun openCardDetail() {
        // With no card data, nothing is opened and no click is reported.
        val cardVo = viewModel.cardVo ?: return
        val intent = Intent(context, CustomCardDetailActivity::class.java).apply {
            // The top-level type is always PASSES, while the subtype comes from the card's own
            // type.
            putExtra("typeName", "PASSES")
            putExtra("subTypeName", cardVo.type)
            putExtra("cardId", cardVo.id)
        }
        // If the fragment is detached, the activity is not started, but the click is still
        // reported below.
        activity?.startActivity(intent)
        StatEvents.reportClick(
            "904000",
            "pageClick_quickCardPackCustomCard",
            mapOf("moduleType" to "CardDisplay", "buttonType" to "cardback", "idType" to "1")
        )
    }

    /**
     * 码图点击回调：first 非空且 second 可转为整数时，用 CustomCardAssociatedPicPreviewAct 预览大图，并上报点击埋点
     */
    private fun previewCodeImage(pair: Pair<String, String>) {
        // Without a host activity, neither a preview nor a report happens.
        val fragmentActivity = activity ?: return
        val imgPath = pair.first
        // For example, ("a.png", "2") previews with type 2, but ("a.png", "x") gives null, so no
        // preview opens.
        val picType = pair.second.toIntOrNull()
        if (imgPath.isNotEmpty() && picType != null) {
            CustomCardAssociatedPicPreviewAct.navigator.navigate(
                fragmentActivity,
                imgPath,
                picType,
                true
            )
        }
        // This report is sent even when the preview was skipped.
        StatEvents.reportClick(
            "904000",
            "pageClick_quickCardPackCustomCard",
            mapOf("moduleType" to "CardDisplay", "buttonType" to "cardback", "idType" to "1")
        )
    }

    override fun onResume() {
        super.onResume()
        // 卡片数据存在且有 id 时上报页面曝光
        viewModel.cardVo?.let {
            // This runs on every resume, so coming back from the detail screen reports the page
            // view again.
            if (it.id != null) {
                StatEvents.reportPageView(
                    "904000",
                    "pageView_quickCardPackCustomCard",
                    mapOf("moduleType" to "CardDisplay", "idType" to "1")
                )
            }
        }
    }

    companion object {
        /**
         * createFragment: 创建实例并将 type(card_type_250707)/itemId(csl_card_item_id_0123)/cardVo(card_data_250707) 放入 Arguments
         */
        @JvmStatic
        fun createFragment(type: String, itemId: String = "", cardVo: BaseCardVo?): BoardingCardPackFragment {
            val fragment = BoardingCardPackFragment()
            Bundle().apply {
                putString("card_type_250707", type)
                putString("csl_card_item_id_0123", itemId)
                // A null cardVo is stored as-is, and itemId defaults to an empty string.
                putSerializable("card_data_250707", cardVo)
                fragment.arguments = this
            }
            return fragment
        }
    }
}
