/*
 * Loads the card type configuration by POSTing an empty protobuf body to
 * os-api/card/pack/query-type-config and parsing CardTypeRspDto.
 */
package com.cyvonia.home.data.request.card

import account.session.ServiceLocator
import com.nearme.annotation.PbResult
import com.nearme.network.internal.NetRequestBody
import com.nearme.network.proto.ProtoBody
import com.cyvonia.api.dto.EmptyDto
import com.cyvonia.home.data.dto.CardTypeRspDto
import com.cyvonia.network.core.OsPostRequest

@PbResult(rst = "GetCardTypeRequest", rsp = "CardTypeRspDto", type = CardTypeRspDto::class)
class GetCardTypeRequest : OsPostRequest() {
    override fun getUrl() = ServiceLocator.m2Service.getServerUrl() + "os-api/card/pack/query-type-config"
    override fun getRequestBody(): NetRequestBody = ProtoBody(EmptyDto())
    override fun getResponseDtoClass() = CardTypeRspDto::class.java
    /**
     * Unlike most requests here, the key has no timestamp, so every instance gives the same
     * string, while the cache type stays 0.
     */
    override fun getCacheKey(): String = "os-api/card/pack/query-type-config"
    override fun getCacheType(): Int = 0
}
