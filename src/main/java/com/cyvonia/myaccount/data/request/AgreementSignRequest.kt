/*
 * Describes a POST that sends the caller's AgreementSignReq as a protobuf body to the
 * agreement-sign path on the m2 service's server URL, with AgreementSignRsp as the response type.
 */
package com.cyvonia.myaccount.data.request

import account.session.ServiceLocator
import com.nearme.annotation.PbResult
import com.nearme.network.internal.NetRequestBody
import com.nearme.network.proto.ProtoBody
import com.cyvonia.myaccount.data.dto.req.AgreementSignReq
import com.cyvonia.myaccount.data.dto.rsp.AgreementSignRsp
import com.cyvonia.network.core.OsPostRequest

@PbResult(
    rsp = "AgreementSignRsp",
    rst = "AgreementSignRequest",
    type = AgreementSignRsp::class
)
class AgreementSignRequest(val req: AgreementSignReq) :
    OsPostRequest() {
    override fun getUrl(): String = ServiceLocator.m2Service.getServerUrl() + "os-api/user/wrap/agreement/sign"

    override fun getCacheKey(): String = "AgreementSignRequest" + System.currentTimeMillis()

    override fun getCacheType(): Int = 0

    /**
     * Unlike the parameterless requests, which wrap an EmptyDto, this one passes req together with
     * the request itself to ProtoBody.
     */
    override fun getRequestBody(): NetRequestBody = ProtoBody(req, this)

    override fun getResponseDtoClass(): Class<AgreementSignRsp> = AgreementSignRsp::class.java
}
