/*
 * Fetches the detail of one card by POSTing CardDetailReqDto to
 * os-api/card/pack/query-card-detail, parsed as CardDetailRspDto, and requires a ticket. It turns
 * off automatic verification handling. It decides per request whether an automatic login refresh
 * may be retried, based on the card id and a one-shot flag on MainActivity.
 */
package com.cyvonia.home.data.request.card

import account.session.ServiceLocator
import app.event.LoginFacade
import com.nearme.annotation.PbResult
import com.nearme.network.internal.NetRequestBody
import com.nearme.network.proto.ProtoBody
import com.cyvonia.home.data.dto.CardDetailReqDto
import com.cyvonia.home.data.dto.CardDetailRspDto
import com.cyvonia.home.ui.main.MainActivity
import com.cyvonia.network.core.OsPostRequest

@PbResult(rst = "GetCardDetailRequest", rsp = "CardDetailRspDto", type = CardDetailRspDto::class)
class GetCardDetailRequest(private val reqDto: CardDetailReqDto) : OsPostRequest() {
    override fun getUrl() = ServiceLocator.m2Service.getServerUrl() + "os-api/card/pack/query-card-detail"
    override fun getRequestBody(): NetRequestBody = ProtoBody(reqDto, this)
    override fun getResponseDtoClass() = CardDetailRspDto::class.java

    override fun getCacheKey(): String = "os-api/card/pack/query-card-detail" + System.currentTimeMillis()

    override fun getCacheType(): Int = 0

    override fun needTicket(): Boolean  =true

    /**
     * Returning false turns off the automatic verification handling that other requests use to
     * reach onAutoDealVerify.
     */
    override fun isAutoDealVerify() : Boolean {
        return false
    }

    /**
     * 是否自动执行Login刷新
     */
    override fun isAutoDealRetryLogin() : Boolean {
        // A card id that is not null and not blank always allows the retry, whatever the state of
        // MainActivity.
        if (!reqDto.cardId.isNullOrBlank()) {
            return true
        }
        // Without a card id, the retry is allowed once, while MainActivity.isCtaEnabled is set and
        // a non-blank login token exists. Clearing the flag makes later calls return false until
        // something sets it again.
        if (MainActivity.isCtaEnabled && !LoginFacade.getToken().isNullOrBlank()) {
            MainActivity.isCtaEnabled = false
            return true
        }
        return false
    }
}
