/*
 * Sends a CustomCardAnalysisReqDto as protobuf to the os-api/card/pack/analysis-card path and
 * reads the result as CustomCardAnalysisRspDto. The request DTO is a public property, req, so
 * callers can read it after construction.
 */
package com.cyvonia.home.data.request

import account.session.ServiceLocator
import com.nearme.annotation.PbResult
import com.nearme.network.internal.NetRequestBody
import com.nearme.network.proto.ProtoBody
import com.cyvonia.home.data.dto.CustomCardAnalysisReqDto
import com.cyvonia.home.data.dto.CustomCardAnalysisRspDto
import com.cyvonia.network.core.OsPostRequest

@PbResult(rst = "AgreementSignRequest", rsp = "BoardingPassAnalysisRsp", type = CustomCardAnalysisRspDto::class)
class CustomCardAnalysisRequest(val req: CustomCardAnalysisReqDto) : OsPostRequest() {
    override fun getUrl(): String =
        ServiceLocator.m2Service.getServerUrl() + "os-api/card/pack/analysis-card"

    override fun getRequestBody(): NetRequestBody = ProtoBody(req, this)

    override fun getResponseDtoClass(): Class<CustomCardAnalysisRspDto> = CustomCardAnalysisRspDto::class.java
    /**
     * The key has the AgreementSignRequest prefix, the same one AddCardRequest uses, so only the
     * timestamp tells the two apart.
     */
    override fun getCacheKey(): String = "AgreementSignRequest" + System.currentTimeMillis()

    override fun getCacheType(): Int = 0
}
