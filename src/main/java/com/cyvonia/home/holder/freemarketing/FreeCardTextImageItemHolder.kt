/*
 * Binds a free marketing card item to a layout with a title, an optional button label with an
 * arrow, and an image chosen by dark mode. Clicks go to the shared onItemClick. Each view's
 * visibility is set on every bind, so a recycled holder never keeps what a previous item showed.
 */
package com.cyvonia.home.holder.freemarketing

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.DarkModeUtil
import com.cyvonia.baseui.adapter.BaseViewHolder
import com.cyvonia.baseui.card.data.vo.CardItemVo
import com.cyvonia.basewallet.R
import com.cyvonia.home.databinding.ItemFreeMarketingCardBinding
import com.pririvan.image.loadImage
import ui.util.setSafeClickListener as setOnSingleClickListener

/**
 * 免费营销卡展示：
 * - 文案、按钮文字；图片：nightPicUrl（深色）/ picUrl（浅色）；点击由 [bindData] 透传 vo 交给 [onItemClick]。
 */
class FreeCardTextImageItemHolder(parent: ViewGroup, private val pageId: String) : BaseViewHolder<CardItemVo>(
    ItemFreeMarketingCardBinding.inflate(
        LayoutInflater.from(parent.context), parent, false
    ).root,
), FreeCardHolderCallbacks {
    /**
     * Page id that onItemClick uses for click tracking.
     */
    override fun getPageId(): String = pageId

    private val binding = ItemFreeMarketingCardBinding.bind(itemView)
    override fun bindData(position: Int, viewType: Int, showType: String?, data: CardItemVo) {
        val title = data.displayDesc
        binding.tvTitle.text = title
        binding.tvTitle.visibility = if (title.isNullOrBlank()) View.GONE else View.VISIBLE

        // A missing button_text becomes an empty string, which hides the button and the arrow
        // together.
        val buttonText = data.otherMap?.get("button_text")?.toString().orEmpty()
        val hasButton = buttonText.isNotBlank()
        binding.tvClickButton.text = buttonText
        binding.tvClickButton.visibility = if (hasButton) View.VISIBLE else View.GONE
        binding.rightArrow.visibility = if (hasButton) View.VISIBLE else View.GONE

        val lightUrl = data.picUrl
        val darkUrl = data.nightPicUrl
        // The night URL is used only when it is non-empty and dark mode is on. For example, dark
        // mode with a null nightPicUrl falls back to picUrl.
        val picUrl = if (!darkUrl.isNullOrEmpty() && DarkModeUtil.isDarkMode(itemView.context)) darkUrl else lightUrl

        // A whitespace-only URL passes the empty check above but is hidden here.
        if (picUrl.isNullOrBlank()) {
            binding.ivIcon.visibility = View.GONE
        } else {
            binding.ivIcon.visibility = View.VISIBLE
            binding.ivIcon.loadImage(
                picUrl,
                placeholder = R.drawable.ic_placeholder_placeholder,
                error = com.cyvonia.baseui.R.drawable.ic_loading_fail_card
            )
        }

        // The listener is replaced on every bind, so a click always carries the item bound most
        // recently.
        binding.root.setOnSingleClickListener {
            onItemClick(data)
        }
    }
}
