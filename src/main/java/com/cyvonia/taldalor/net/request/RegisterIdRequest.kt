/*
 * Builds an encrypted POST that reports a registration id, serialized with protostuff from a
 * RegisterIdReqDto. The constructor copies the id into the DTO, getRequestBody wraps that DTO, and
 * getUrl joins the server base URL with a path that a stored key can override.
 */
package com.cyvonia.taldalor.net.request

import account.session.ServiceLocator
import app.event.KeyValueStore
import app.util6.Logger
import com.nearme.annotation.PbResult
import com.nearme.network.internal.NetRequestBody
import com.nearme.network.proto.ProtoBody
import com.cyvonia.network.core.OsPostRequest
import com.cyvonia.taldalor.net.dto.RegisterIdReqDto

@PbResult(type = String::class)
class RegisterIdRequest(registerId: String) : OsPostRequest() {

    private val registerIdReqVo = RegisterIdReqDto()

    companion object {
        const val KEY_TALDALOR_URL = "pushUploadUrlPath_1107"
    }

    init {
        registerIdReqVo.regId = registerId
    }

    override fun getCacheKey(): String {
        // Appending the current millisecond time gives each call a different key, so two reports
        // seldom share a cache entry.
        return "ziyan/regid/report-oversea" + System.currentTimeMillis()
    }

    override fun needEncrypt(): Boolean {
        return true
    }

    override fun getCacheType(): Int {
        return 0
    }

    override fun getResponseDtoClass(): Class<String> {
        return String::class.java
    }

    override fun getRequestBody(): NetRequestBody {

        return ProtoBody(registerIdReqVo, this)
    }

    override fun getUrl(): String {
        val url = KeyValueStore.get(KEY_TALDALOR_URL, String::class.java, "")
        Logger.debug("RegisterIdRequest", "getUrl: pushUploadUrlPath_1107 = $url")
        // A null or empty stored value falls back to the built-in path.
        return if (url?.isNotEmpty() == true) {
            ServiceLocator.getM2Service().getServerUrl() + url
        } else {
            ServiceLocator.getM2Service().getServerUrl() + "ziyan/regid/report-oversea"
        }
    }
}
