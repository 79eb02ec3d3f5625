/*
 * Item holder for free cards that show only an icon: it picks the night or day image, hides the
 * icon when there is no URL, and sends clicks to onItemClick from FreeCardHolderCallbacks, with
 * the page id supplied by getPageId.
 */
package com.cyvonia.home.holder.freemarketing

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.DarkModeUtil
import com.cyvonia.baseui.adapter.BaseViewHolder
import com.cyvonia.baseui.card.data.vo.CardItemVo
import com.cyvonia.basewallet.R
import com.cyvonia.home.databinding.ItemFreeMarketingCardOnlyIconBinding
import com.pririvan.image.loadImage
import ui.util.setThrottledClickListener

/**
 * 仅 ICON 展示的免费卡片。
 */
class FreeCardOnlyIconItemHolder(
    parent: ViewGroup,
    private val pageId: String
) : BaseViewHolder<CardItemVo>(
    ItemFreeMarketingCardOnlyIconBinding.inflate(LayoutInflater.from(parent.context), parent, false).root
), FreeCardHolderCallbacks {

    /**
     * Binds to the view already inflated in the constructor, not a second inflation.
     */
    val binding = ItemFreeMarketingCardOnlyIconBinding.bind(itemView)

    override fun getPageId(): String = pageId

    override fun bindData(position: Int, viewType: Int, showType: String?, data: CardItemVo) {
        // 处理图标 (结合暗黑模式判断)
        val iconUrl = if (!data.nightPicUrl.isNullOrEmpty() && DarkModeUtil.isDarkMode(itemView.context)) {
            data.nightPicUrl
        } else {
            data.picUrl
        }

        // A blank URL hides the icon and skips loading, so an image left over from an earlier bind
        // stays out of sight.
        val isIconEmpty = iconUrl.isNullOrBlank()
        binding.ivIcon.visibility = if (isIconEmpty) View.GONE else View.VISIBLE

        if (!isIconEmpty) {
            binding.ivIcon.loadImage(
                url = iconUrl,
                placeholder = R.drawable.ic_placeholder_placeholder,
                error = com.cyvonia.baseui.R.drawable.ic_loading_fail_card
            )
        }

        // 绑定点击事件
        binding.root.setThrottledClickListener {
            // The whole row is clickable, and the throttled listener limits rapid repeat taps.
            onItemClick(data)
        }
    }
}
