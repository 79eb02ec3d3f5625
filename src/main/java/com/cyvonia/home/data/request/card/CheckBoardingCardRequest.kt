/*
 * Checks a boarding card by POSTing CheckBoardingCardReqDto to os-api/card/pack/check and parsing
 * CheckBoardingCardRspDto. It overrides only the URL, body, reply type and cache settings.
 */
package com.cyvonia.home.data.request.card

import account.session.ServiceLocator
import com.nearme.annotation.PbResult
import com.nearme.network.internal.NetRequestBody
import com.nearme.network.proto.ProtoBody
import com.cyvonia.home.data.dto.CheckBoardingCardReqDto
import com.cyvonia.home.data.dto.CheckBoardingCardRspDto
import com.cyvonia.network.core.OsPostRequest

@PbResult(rst = "CheckBoardingCardRequest", rsp = "CheckBoardingCardRspDto", type = CheckBoardingCardRspDto::class)
class CheckBoardingCardRequest(private val reqDto: CheckBoardingCardReqDto, ) : OsPostRequest() {

    override fun getUrl() = ServiceLocator.m2Service.getServerUrl() + "os-api/card/pack/check"
    override fun getRequestBody(): NetRequestBody = ProtoBody(reqDto, this)
    override fun getResponseDtoClass() = CheckBoardingCardRspDto::class.java
    /**
     * No separator comes before the millisecond timestamp, so each call that lands on a new
     * millisecond gets a new key, such as check12345.
     */
    override fun getCacheKey(): String = "os-api/card/pack/check" + System.currentTimeMillis()
    override fun getCacheType(): Int = 0


}
