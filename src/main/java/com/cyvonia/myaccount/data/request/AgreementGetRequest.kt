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
/**
 * Posts an empty body to the agreement-get endpoint under the server URL and parses the reply as
 * AgreementGetRsp.
 */
class AgreementGetRequest : OsPostRequest() {
    override val url: String
        get() = ServiceLocator.m2Service.getServerUrl() + "os-api/user/wrap/agreement/get"

    /**
     * The millisecond suffix gives calls made in different milliseconds distinct keys.
     */
    override val cacheKey: String
        get() = "AgreementGetRequest" + System.currentTimeMillis()

    override val cacheType: Int
        get() = 0

    override val requestBody: NetRequestBody
        get() = ProtoBody(EmptyDto())

    override val responseDtoClass: Class<AgreementGetRsp>
        get() = AgreementGetRsp::class.java
}
