/*
 * Builds a POST that sends reqDto as a protobuf body to the card pack update endpoint and decodes
 * the reply as UpdateCardRspDto. It asks for a ticket and is not cached. After automatic
 * verification, a success logs and tracks an event only for boarding passes and membership cards.
 */
package com.cyvonia.home.data.request.card

import app.card2.IdentityAuthEvents
import com.nearme.annotation.PbResult
import com.nearme.network.internal.NetRequestBody
import com.nearme.network.proto.ProtoBody
import com.cyvonia.home.data.dto.UpdateCardReqDto
import com.cyvonia.home.data.dto.UpdateCardRspDto
import com.cyvonia.network.core.OsPostRequest
import account.session.ServiceLocator
import app.util6.Logger

@PbResult(
    type = UpdateCardRspDto::class,
    rsp = "UpdateCardRspDto",
    rst = "UpdateCardRequest",
)
class UpdateCardRequest(
    private val reqDto: UpdateCardReqDto,
    private val subTypeName: String?
) : OsPostRequest() {

    private val TAG: String = "UpdateCardRequest"

    init {
        Logger.debug(TAG, "init: subTypeName:$subTypeName")
    }

    override fun getResponseDtoClass(): Class<UpdateCardRspDto> {
        return UpdateCardRspDto::class.java
    }

    override fun getUrl(): String {
        // The server URL is joined with no separator, so it must end with a slash.
        return "${ServiceLocator.serverConfig.getServerUrl()}os-api/card/pack/update"
    }

    override fun getRequestBody(): NetRequestBody {
        return ProtoBody(reqDto, this)
    }

    override fun needTicket(): Boolean {
        return true
    }

    override fun onAutoDealVerify(isSuccess: Boolean) {
        Logger.debug(TAG, "onAutoDealVerify: subTypeName:$subTypeName, isSuccess:$isSuccess")
        if (isSuccess) {
            // A null or other subTypeName tracks nothing, as does any failed verification.
            when (subTypeName) {
                "BOARDING_PASSES" -> {
                    IdentityAuthEvents.trackAuthSuccessToast("4")
                }

                "MEMBERSHIP_CARD" -> {
                    IdentityAuthEvents.trackAuthSuccessToast("5")
                }
            }
        }
    }

    override fun getCacheType(): Int {
        return 0
    }

    override fun getCacheKey(): String {
        // The current millisecond time is appended, so each call yields a new key, e.g.
        // "AgreementSignRequest1000" at 1000 ms.
        return "AgreementSignRequest" + System.currentTimeMillis()
    }

}
