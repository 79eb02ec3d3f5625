/*
 * Describes a POST call to the server's common get-time endpoint. It sends an empty protobuf body
 * and has the network layer decode the reply as GetTimeRspDto, which the PbResult annotation also
 * declares.
 */
package com.cyvonia.nfccard.data.req

import account.session.ServiceLocator
import com.nearme.annotation.PbResult
import com.nearme.network.internal.NetRequestBody
import com.nearme.network.proto.ProtoBody
import com.cyvonia.api.dto.EmptyDto
import com.cyvonia.network.core.OsPostRequest
import com.cyvonia.nfccard.data.dto.GetTimeRspDto

@PbResult(
    rsp = "GetTimeRspDto",
    rst = "GetTimeRequest",
    type = GetTimeRspDto::class
)
class GetTimeRequest : OsPostRequest() {
    override fun getUrl(): String = "${ServiceLocator.urlConfig.getServerUrl()}os-api/common/get-time"

    override fun getRequestBody(): NetRequestBody {
        return ProtoBody(EmptyDto())
    }

    override fun getResponseDtoClass(): Class<GetTimeRspDto> {
        return GetTimeRspDto::class.java
    }

    /**
     * The key is fixed, so every instance of this request shares one cache entry.
     */
    override fun getCacheKey(): String = "getServerTimeData"


}
