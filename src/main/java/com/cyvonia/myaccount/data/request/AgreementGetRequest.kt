/*
 * Describes a POST to the agreement-get path on the m2 service's server URL. It sends an empty
 * protobuf body and decodes the response as AgreementGetRsp.
 */
package com.cyvonia.myaccount.data.request

import account.session.ServiceLocator
import com.nearme.annotation.PbResult
import com.nearme.network.internal.NetRequestBody
import com.nearme.network.proto.ProtoBody
import com.cyvonia.api.dto.EmptyDto
import com.cyvonia.myaccount.data.dto.rsp.AgreementGetRsp
import com.cyvonia.network.core.OsPostRequest

@PbResult(
    rsp = "AgreementGetRsp",
    rst = "AgreementGetRequest",
    type = AgreementGetRsp::class
)
class AgreementGetRequest : OsPostRequest() {
    override fun getUrl(): String = ServiceLocator.m2Service.getServerUrl() + "os-api/user/wrap/agreement/get"

    /**
     * Appending the current time in milliseconds gives each instance its own cache key, so no two
     * calls share one.
     */
    override fun getCacheKey(): String = "AgreementGetRequest" + System.currentTimeMillis()

    override fun getCacheType(): Int = 0

    override fun getRequestBody(): NetRequestBody = ProtoBody(EmptyDto())

    override fun getResponseDtoClass(): Class<AgreementGetRsp> = AgreementGetRsp::class.java
}
