/*
 * Builds the POST that fetches AI image results from the wallet-card/ai/image/result path, sending
 * AIImageResultReqDto as protobuf and reading AIImageResultListRspDto. Besides the URL, body and
 * reply type, it overrides the area code, which is picked on each call from the region config, and
 * the encryption key, which comes from NetworkConfigImpl.
 */
package com.cyvonia.home.data.request

import account.session.ServiceLocator
import app.network4.NetworkConfigImpl
import app.util6.EnvDelegate
import com.nearme.annotation.PbResult
import com.nearme.network.internal.NetRequestBody
import com.nearme.network.proto.ProtoBody
import com.cyvonia.home.data.dto.AIImageResultListRspDto
import com.cyvonia.home.data.dto.AIImageResultReqDto
import com.cyvonia.network.core.OsPostRequest

@PbResult(
    rst = "AIImageResultRequest",
    rsp = "AIImageResultListRspDto",
    type = AIImageResultListRspDto::class
)
class AIImageResultRequest(private val reqDto: AIImageResultReqDto) : OsPostRequest() {

    /**
     * Computed on each read, so a change in EnvDelegate applies to the next request. When enabled
     * it uses the region config's app key, otherwise the app secret.
     */
    private val signAreaCode: String
        get() = if (EnvDelegate.instance.isEnabled()) ServiceLocator.getRegionConfigService().getAppKey()
        else ServiceLocator.getRegionConfigService().getAppSecret()


    /**
     * Reads the getter-backed property, so two calls on one instance can return different values
     * if EnvDelegate changes between them.
     */
    override fun getAreaCode(): String {
        return signAreaCode
    }

    override fun getUrl(): String {
        return ServiceLocator.m2Service.getServerUrl() + "wallet-card/ai/image/result"
    }

    override fun getRequestBody(): NetRequestBody {
        return ProtoBody(reqDto, this)
    }

    override fun getResponseDtoClass(): Class<AIImageResultListRspDto> {
        return AIImageResultListRspDto::class.java
    }

    /**
     * The key is fetched from NetworkConfigImpl's V2 AES getter on each call and is not stored in
     * the request.
     */
    override fun getEncryptKey(): String = NetworkConfigImpl.getPayIdAesKeyV2()

    override fun getCacheType(): Int = 0

    /**
     * Has the same timestamped key pattern as the other requests, so repeated calls at different
     * milliseconds never share a key.
     */
    override fun getCacheKey(): String = "wallet-card/ai/image/result_" + System.currentTimeMillis()
}
