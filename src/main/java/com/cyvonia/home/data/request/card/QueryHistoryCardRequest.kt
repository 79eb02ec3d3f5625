/*
 * Queries a page of history cards by POSTing QueryHistoryCardReqDto to
 * os-api/card/pack/page-card-query and parsing QueryHistoryCardRspDto. Like GetCardDetailRequest,
 * it needs a ticket and turns off automatic verification. It does not override
 * isAutoDealRetryLogin, so login retry follows OsPostRequest.
 */
package com.cyvonia.home.data.request.card

import account.session.ServiceLocator
import com.nearme.annotation.PbResult
import com.nearme.network.internal.NetRequestBody
import com.nearme.network.proto.ProtoBody
import com.cyvonia.home.data.dto.QueryHistoryCardReqDto
import com.cyvonia.home.data.dto.QueryHistoryCardRspDto
import com.cyvonia.network.core.OsPostRequest

@PbResult(rst = "QueryHistoryCardRequest", rsp = "QueryHistoryCardRspDto", type = QueryHistoryCardRspDto::class)
class QueryHistoryCardRequest(private val reqDto: QueryHistoryCardReqDto) : OsPostRequest() {

    override fun getUrl() = ServiceLocator.m2Service.getServerUrl() + "os-api/card/pack/page-card-query"
    override fun getRequestBody(): NetRequestBody = ProtoBody(reqDto, this)
    override fun getResponseDtoClass() = QueryHistoryCardRspDto::class.java

    /**
     * The appended millisecond timestamp gives each call a new key, even for identical page
     * queries.
     */
    override fun getCacheKey(): String = "os-api/card/pack/page-card-query" + System.currentTimeMillis()

    override fun getCacheType(): Int = 0

    override fun needTicket(): Boolean  =true

    /**
     * Returning false means onAutoDealVerify is not used for this request, which is why it has no
     * override here.
     */
    override fun isAutoDealVerify() : Boolean {
        return false
    }
}
