/*
 * Describes one POST that sends an A/B test group query as a protobuf body to the
 * os-api/abtest/group-info path under the server URL from ServiceLocator, and names
 * ABTestGroupInfoRspDto as the type to parse the reply into.
 */
package com.cyvonia.home.data.request

import account.session.ServiceLocator
import com.nearme.annotation.PbResult
import com.nearme.network.internal.NetRequestBody
import com.nearme.network.proto.ProtoBody
import com.cyvonia.home.data.dto.ABTestGroupInfoReqDto
import com.cyvonia.home.data.dto.ABTestGroupInfoRspDto
import com.cyvonia.network.core.OsPostRequest

@PbResult(rst = "ABTestGroupInfoRequest", rsp = "ABTestGroupInfoRspDto", type = ABTestGroupInfoRspDto::class)
class ABTestGroupInfoRequest(private val reqDto: ABTestGroupInfoReqDto) : OsPostRequest() {
    override fun getUrl() = ServiceLocator.m2Service.getServerUrl() + "os-api/abtest/group-info"
    override fun getRequestBody(): NetRequestBody = ProtoBody(reqDto, this)
    override fun getResponseDtoClass() = ABTestGroupInfoRspDto::class.java
    /**
     * The current time in milliseconds is appended, so instances made at different milliseconds
     * get different keys, such as group-info_12345 and group-info_12346.
     */
    override fun getCacheKey(): String = "os-api/abtest/group-info_" + System.currentTimeMillis()

    override fun getCacheType(): Int = 0
}
