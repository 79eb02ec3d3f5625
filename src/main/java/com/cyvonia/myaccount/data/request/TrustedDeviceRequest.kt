/*
 * Describes a parameterless POST to the trusted-device path on the m2 service's server URL. It
 * sends an empty protobuf body and takes TrustedDeviceRsp as the response type.
 */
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
class TrustedDeviceRequest : OsPostRequest() {
    override fun getUrl(): String = ServiceLocator.m2Service.getServerUrl() + "os-api/user/trusted/device"

    /**
     * The millisecond timestamp gives every instance a cache key that differs from the ones before
     * it.
     */
    override fun getCacheKey(): String = "TrustedDeviceRequest" + System.currentTimeMillis()

    override fun getCacheType(): Int = 0

    override fun getRequestBody(): NetRequestBody = ProtoBody(EmptyDto())

    override fun getResponseDtoClass(): Class<TrustedDeviceRsp> = TrustedDeviceRsp::class.java
}
