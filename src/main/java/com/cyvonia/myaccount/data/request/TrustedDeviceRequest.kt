package com.cyvonia.myaccount.data.request

import account.session.ServiceLocator
import com.nearme.annotation.PbResult
import com.nearme.network.internal.NetRequestBody
import com.nearme.network.proto.ProtoBody
import com.cyvonia.api.dto.EmptyDto
import com.cyvonia.myaccount.data.dto.rsp.TrustedDeviceRsp
import com.cyvonia.network.core.OsPostRequest

@PbResult(
    rsp = "TrustedDeviceRsp",
    rst = "TrustedDeviceRequest",
    type = TrustedDeviceRsp::class
)
/**
 * Posts an empty body to the trusted-device endpoint under the server URL and parses the reply as
 * TrustedDeviceRsp.
 */
class TrustedDeviceRequest : OsPostRequest() {
    override val url: String
        get() = ServiceLocator.m2Service.getServerUrl() + "os-api/user/trusted/device"

    /**
     * The millisecond suffix gives calls made in different milliseconds distinct keys.
     */
    override val cacheKey: String
        get() = "TrustedDeviceRequest" + System.currentTimeMillis()

    override val cacheType: Int
        get() = 0

    override val requestBody: NetRequestBody
        get() = ProtoBody(EmptyDto())

    override val responseDtoClass: Class<TrustedDeviceRsp>
        get() = TrustedDeviceRsp::class.java
}
