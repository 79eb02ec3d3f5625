/*
 * POST request for the card front page. It targets the configured server URL plus a fixed path,
 * sends an empty proto body, and decodes the reply as CardRspDto. One extra header is set, with
 * its key and value taken from HeaderHelper.
 */
package com.cyvonia.cardpack.data.request

import com.nearme.annotation.PbResult
import com.nearme.network.internal.NetRequestBody
import com.nearme.network.proto.ProtoBody
import com.cyvonia.api.dto.EmptyDto
import com.cyvonia.baseui.card.data.dto.CardRspDto
import com.cyvonia.network.core.OsPostRequest
import account.session.ServiceLocator
import app.net.header.HeaderHelper

/**
 * The annotation names the same CardRspDto type that getResponseDtoClass returns.
 */
@PbResult(type = CardRspDto::class, rsp = "CardRspDto", rst = "GetCardRequest")
class GetCardRequest : OsPostRequest() {
    override fun getResponseDtoClass(): Class<CardRspDto> {
        return CardRspDto::class.java
    }

    override fun getUrl(): String {
        // The path is appended with no separator, so the server URL must already end with a slash.
        return ServiceLocator.getHostConfig().getServerUrl() + "os-api/page/card/front"

    }

    override fun getRequestBody(): NetRequestBody {
        return ProtoBody(EmptyDto())
    }

    override fun getExtraHeader(): HashMap<String, String> {
        val headMap = HashMap<String, String>()
        headMap[HeaderHelper.getDstlKey()] = HeaderHelper.three1
        return headMap
    }

    override fun getCacheType(): Int {
        return 0
    }

    // The timestamp keeps every request from hitting a cached entry.
    override fun getCacheKey(): String {
        return "os-api/page/card/front${System.currentTimeMillis()}"
    }
}
