/*
 * POSTs an empty protobuf body to os-api/page/mine and parses that page's cards as CardRspDto.
 */
package com.cyvonia.home.data.request

import account.session.ServiceLocator
import com.nearme.annotation.PbResult
import com.nearme.network.internal.NetRequestBody
import com.nearme.network.proto.ProtoBody
import com.cyvonia.api.dto.EmptyDto
import com.cyvonia.baseui.card.data.dto.CardRspDto
import com.cyvonia.network.core.OsPostRequest

@PbResult(rst = "ProfileRequest", rsp = "CardRspDto", type = CardRspDto::class)
class ProfileRequest : OsPostRequest() {
    override fun getUrl(): String = ServiceLocator.m2Service.getServerUrl() + "os-api/page/mine"
    override fun getRequestBody(): NetRequestBody = ProtoBody(EmptyDto())
    override fun getResponseDtoClass(): Class<CardRspDto> = CardRspDto::class.java
    /**
     * The key is fixed and the cache type is 1, unlike the timestamped keys with type 0 in most
     * other requests, so every ProfileRequest maps to the single profileData entry.
     */
    override fun getCacheKey(): String = "profileData"
    override fun getCacheType(): Int = 1

}
