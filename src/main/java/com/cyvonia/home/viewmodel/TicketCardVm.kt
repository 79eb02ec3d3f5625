/*
 * Ticket version of the base custom card view model. parseCardDetail turns a JSON string into a
 * TicketCardDto. toCardVo builds a TicketCardVo from the detail cached by the base class and
 * stores it in cardVo. Type changes are ignored, and no code image is produced.
 */
package com.cyvonia.home.viewmodel

import android.graphics.Bitmap
import com.google.gson.reflect.TypeToken
import com.cyvonia.basewallet.data.TicketCardVo
import com.cyvonia.basewallet.data.dto.TicketCardDto
import com.cyvonia.basic.util.JsonUtil

class TicketCardVm : BaseCustomCardVm() {

    /**
     * Blank input and malformed JSON both yield null instead of an exception.
     */
    override fun parseCardDetail(cardDetailStr: String): TicketCardDto? {
        return if (cardDetailStr.isBlank()) {
            null
        } else {
            try {
                val type = object : TypeToken<TicketCardDto>() {}.type
                return JsonUtil.getGson().fromJson<TicketCardDto>(cardDetailStr, type)
            } catch (e: Exception) {
                null
            }
        }
    }

    override fun toCardVo(safeLevel: String?, cardId: String?): TicketCardVo? {
        // If the cached detail is missing or is not a ticket, the previous cardVo is returned as
        // it was, which may be null or another type that the cast turns into null.
        val newDetail = cachedDetail as? TicketCardDto
        if (null != newDetail) {
            this.cardVo = TicketCardVo(
                "EVENT_TICKETS",
                cardId ?: "",
                newDetail.eventName,
                -1,
                -1,
                "",
                newDetail.content,
                newDetail.contentType ?: "",
                safeLevel ?: "",
                true,
                newDetail.eventName,
                newDetail.eventDateTime,
                newDetail.section,
                newDetail.row,
                newDetail.seat,
                newDetail.remark
            )
        }
        return this.cardVo as? TicketCardVo
    }

    override fun setCardType(type: String) = Unit

    override fun createCodeImage(content: String, codeType: String): Bitmap? {
        return null
    }
}
