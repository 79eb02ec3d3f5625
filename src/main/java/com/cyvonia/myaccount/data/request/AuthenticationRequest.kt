/*
 * Describes the authentication POST. The caller's AuthenticationReq goes as a protobuf body to a
 * path on the m2 service's CDN URL rather than its server URL, and the reply is decoded as
 * AuthenticationRsp. It also overrides the encryption key and the area code used by the base
 * request, and the area code comes from signAreaCode.
 */
package com.cyvonia.myaccount.data.request

import account.session.ServiceLocator
import app.network4.NetworkConfigImpl
import app.util6.EnvDelegate
import com.nearme.annotation.PbResult
import com.nearme.network.internal.NetRequestBody
import com.nearme.network.proto.ProtoBody
import com.cyvonia.myaccount.data.dto.req.AuthenticationReq
import com.cyvonia.myaccount.data.dto.rsp.AuthenticationRsp
import com.cyvonia.network.core.OsPostRequest

@PbResult(
    rsp = "AuthenticationRsp",
    rst = "AuthenticationRequest",
    type = AuthenticationRsp::class
)
class AuthenticationRequest (
    val req: AuthenticationReq
) : OsPostRequest() {

    override fun getUrl(): String = ServiceLocator.m2Service.getCdnUrl() + "os-plat-api/wrap-user/authentication"

    override fun getCacheKey(): String = "AuthenticationRequest" + System.currentTimeMillis()

    override fun getCacheType(): Int = 0

    override fun getRequestBody(): NetRequestBody = ProtoBody(req, this)

    override fun getResponseDtoClass(): Class<AuthenticationRsp> = AuthenticationRsp::class.java

    /**
     * The key comes from NetworkConfigImpl; no other request type here overrides getEncryptKey.
     */
    override fun getEncryptKey(): String {
        return NetworkConfigImpl.getPayIdAesKeyV2()
    }

    /**
     * Which RegionConfig value is returned depends on EnvDelegate's enabled flag;
     * getAreaCode returns this value.
     */
    val signAreaCode: String
        get() {
            // The getter has no backing field, so the flag and the region config are read again on
            // every access.
            return if(EnvDelegate.instance.isEnabled()) {
                ServiceLocator.getRegionConfigService().getAppKey()
            }else {
                ServiceLocator.getRegionConfigService().getAppSecret()
            }
        }

    override fun getAreaCode(): String {
        return signAreaCode
    }

}
