package com.cyvonia.home.data.request

import account.session.ServiceLocator
import app.media.MediaRequestDto
import app.media.MediaResponseDto
import com.nearme.annotation.PbResult
import com.nearme.network.internal.NetRequestBody
import com.nearme.network.proto.ProtoBody
import com.cyvonia.network.core.OsPostRequest

@PbResult(rst = "GetMediaInfoRequest", rsp = "MediaResponseDto", type = MediaResponseDto::class)
class GetMediaInfoRequest(val req: MediaRequestDto): OsPostRequest() {

    override fun getUrl(): String =
        ServiceLocator.m2Service.getServerUrl() + "wallet-card/media/batch-get"

    override fun getRequestBody(): NetRequestBody = ProtoBody(req, this)

    override fun getResponseDtoClass(): Class<MediaResponseDto> {
        return MediaResponseDto::class.java
    }

    /**
     * The key is derived from req, so each batch maps to its own entry under cacheType 1,
     * according to the media it asks for.
     */
    override fun getCacheKey(): String = "GetMediaInfoRequest_" + req.toString()
    override fun getCacheType(): Int = 1
}
