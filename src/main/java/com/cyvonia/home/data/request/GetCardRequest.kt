/*
 * Requests the cards of the main front page by POSTing an empty protobuf message to
 * os-api/page/major/front and parsing CardRspDto, the same reply type that ProfileRequest uses for
 * its page.
 */
package com.cyvonia.home.data.request

import account.session.ServiceLocator
import com.nearme.annotation.PbResult
import com.nearme.network.internal.NetRequestBody
import com.nearme.network.proto.ProtoBody
import com.cyvonia.api.dto.EmptyDto
import com.cyvonia.baseui.card.data.dto.CardRspDto
import com.cyvonia.network.core.OsPostRequest

@PbResult(rst = "GetCardRequest", rsp = "CardRspDto", type = CardRspDto::class)
class GetCardRequest : OsPostRequest() {
    override fun getUrl(): String = ServiceLocator.m2Service.getServerUrl() + "os-api/page/major/front"
    /**
     * The EmptyDto body is built without passing this request, unlike the ProtoBody(reqDto, this)
     * form used by requests that carry data.
     */
    override fun getRequestBody(): NetRequestBody = ProtoBody(EmptyDto())
    override fun getResponseDtoClass(): Class<CardRspDto> = CardRspDto::class.java
    override fun getCacheKey(): String = "os-api/page/major/front" + System.currentTimeMillis()
    override fun getCacheType(): Int = 0



}
