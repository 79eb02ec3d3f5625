/*
 * Binds one archived boarding-pass row, setting icon, airline name and date from a HistoryCardVo.
 * A click opens CustomCardUseActivity with extras that describe the card as expired, then reports
 * a click statistic.
 */
package com.cyvonia.home.holder

import android.content.Intent
import com.cyvonia.baseui.adapter.BaseViewHolder
import com.cyvonia.basewallet.data.BoardingPassCardVo
import com.cyvonia.basic.util.JsonUtil
import com.cyvonia.home.data.vo.HistoryCardVo
import com.cyvonia.home.databinding.ItemArchivedCardContentBinding
import com.cyvonia.home.ui.detail.CustomCardUseActivity
import statistics.event.StatEvents
import ui.util.setThrottledClickListener
import java.net.URLEncoder

class HistoryCardContentHolder (val binding: ItemArchivedCardContentBinding) : BaseViewHolder<HistoryCardVo>(binding.root) {

    override fun bindData(
        position: Int,
        viewType: Int,
        showType: String?,
        data: HistoryCardVo
    ) {
        super.bindData(position, viewType, showType, data)

        // 设置图标
        binding.ivIcon.setImageResource(data.iconRedId)

        // 设置航空名称
        binding.tvAirlines.text = data.airlines

        // 设置日期
        binding.tvDate.text = data.date

        // 设置点击事件
        binding.root.setThrottledClickListener {
            // The when has a single branch, so a customVo that is not a BoardingPassCardVo, null
            // included, makes the click do nothing.
            when (data.customVo) {
                is BoardingPassCardVo -> {
                    // The DTO is read once here, and the same value is serialized below only when
                    // it is non-null.
                    val dto = data.customDto
                    val intent = Intent(itemView.context, CustomCardUseActivity::class.java)
                    intent.putExtra("typeName", "PASSES")
                    intent.putExtra(
                        "subTypeName",
                        (data.customVo as BoardingPassCardVo).type
                    )
                    intent.putExtra(
                        "cardId",
                        (data.customVo as BoardingPassCardVo).id
                    )
                    if (dto != null) {
                        // The DTO is turned into JSON and URL-encoded into one string extra; when
                        // it is null the activity gets no cardDto extra at all.
                        intent.putExtra("cardDto", URLEncoder.encode(JsonUtil.toJson(dto)))
                    }
                    // Status and id type are fixed values for every row of this archived list,
                    // whatever the card's own data says.
                    intent.putExtra("status", "EXPIRED")
                    intent.putExtra("args_card_id_type", "4")

                    // The activity is started before the event is sent, and the event carries the
                    // card id as buttonType.
                    itemView.context.startActivity(intent)
                    StatEvents.report(
                        "904000",
                        "pageClick_archivedVoucherPage",
                        mapOf(
                            "moduleType" to "archivedVoucher",
                            "archivedVoucherType" to "1",
                            "buttonType" to (data.customVo as BoardingPassCardVo).id
                        )
                    )
                }
            }
        }

    }
}
