/*
 * Header row of the archived list that shows, through a plural string resource, how many cards are
 * kept.
 */
package com.cyvonia.home.holder

import app.util2.AppUtils
import com.cyvonia.baseui.adapter.BaseViewHolder
import com.cyvonia.home.R
import com.cyvonia.home.data.vo.HistoryCardVo
import com.cyvonia.home.databinding.ItemArchivedCardTopBinding

class HistoryCardTopHolder (val binding: ItemArchivedCardTopBinding) : BaseViewHolder<HistoryCardVo>(binding.root) {

    override fun bindData(
        position: Int,
        viewType: Int,
        showType: String?,
        data: HistoryCardVo
    ) {
        super.bindData(position, viewType, showType, data)

        // keepingMaxCount is passed twice: the first picks the plural form and the second fills
        // the number into the text, so a count of 1 uses the singular form.
        binding.tvKeepingMaxCount.text = AppUtils.getAppContext().resources.getQuantityString(
            R.plurals.boarding_archived_max_num,
            data.keepingMaxCount,
            data.keepingMaxCount
        )
    }
}
