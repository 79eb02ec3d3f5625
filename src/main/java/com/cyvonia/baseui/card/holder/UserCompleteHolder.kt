/*
 * Binds a single card with an icon, a title and an optional description, and on tap opens the URL
 * stored under openUrl in otherMap.
 */
package com.cyvonia.baseui.card.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cyvonia.baseui.card.data.vo.CardVo
import com.cyvonia.baseui.databinding.CardUserCompleteItemBinding
import card.router.CardNavigator
import app.util6.DarkModeUtil
import ui.util.setDebouncedClickListener

class UserCompleteHolder(parent: ViewGroup, private val pageId: String) :
    CardHolder<CardVo, CardUserCompleteItemBinding>(
        CardUserCompleteItemBinding.inflate(LayoutInflater.from(parent.context),parent,false)) {

    override fun bindData(position: Int, viewType: Int, showType: String?, data: CardVo) {

        val picUrl = DarkModeUtil.pickIcon(data.picUrl, data.nightPicUrl)
        // The icon is set only when a URL is resolved; otherwise the view keeps whatever image it
        // already holds.
        if (picUrl != null) {
            binding.ivTextIcon.setImageUrl(picUrl)
        }
        binding.tvTextTitle.text = data.displayTitle

        if (!data.secondTitle.isNullOrBlank()){
            binding.tvTextDesc.visibility=View.VISIBLE
            binding.tvTextDesc.text=data.secondTitle
        }else{
            binding.tvTextDesc.visibility=View.GONE
        }

        itemView.setDebouncedClickListener{
            // A missing openUrl makes the tap do nothing; any other value is converted to a string
            // before navigating.
            data.otherMap?.get("openUrl")?.let {
                CardNavigator.open(itemView.context, it.toString())
            }
        }
    }
}
