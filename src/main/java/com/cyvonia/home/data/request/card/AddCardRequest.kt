/*
 * Adds a card to the pack by POSTing AddCardReqDto to os-api/card/pack/add and reading
 * AddCardRspDto. It sets both needEncrypt and needTicket to true. When onAutoDealVerify reports a
 * successful automatic verification for a boarding pass or a membership card, it records an
 * auth-success toast event.
 */
package com.cyvonia.home.data.request.card

import account.session.ServiceLocator
import app.card2.IdentityAuthEvents
import app.util6.Logger
import com.nearme.annotation.PbResult
import com.nearme.network.internal.NetRequestBody
import com.nearme.network.proto.ProtoBody
import com.cyvonia.home.data.dto.AddCardReqDto
import com.cyvonia.home.data.dto.AddCardRspDto
import com.cyvonia.network.core.OsPostRequest

@PbResult(rst = "AddCardRequest", rsp = "AddCardRspDto", type = AddCardRspDto::class)
class AddCardRequest(private val reqDto: AddCardReqDto) : OsPostRequest() {

    private val TAG = "AddCardRequest"

    /**
     * Logs the subtype at construction, so the log shows which card kind each instance was created
     * for, even if the request is never sent.
     */
    init {
        Logger.debug(TAG, "init: subTypeName:${reqDto.subTypeName}")
    }

    override fun getUrl() = ServiceLocator.m2Service.getServerUrl() + "os-api/card/pack/add"
    override fun getRequestBody(): NetRequestBody = ProtoBody(reqDto, this)
    override fun getResponseDtoClass() = AddCardRspDto::class.java
    override fun getCacheKey(): String = "AgreementSignRequest" + System.currentTimeMillis()

    override fun getCacheType(): Int = 0


    override fun needEncrypt(): Boolean = true

    override fun needTicket(): Boolean  =true

    /**
     * A failure returns at once, so only a successful verification can record an event.
     */
    override fun onAutoDealVerify(isSuccess: Boolean) {
        Logger.debug(TAG, "onAutoDealVerify: subTypeName:${reqDto.subTypeName}, isSuccess:${isSuccess}")
        if (!isSuccess) return

        // Only these two subtype names record an event, with codes 4 and 5. Any other value falls
        // to the empty else branch and is ignored.
        when(reqDto.subTypeName) {
            "BOARDING_PASSES" -> {
                IdentityAuthEvents.trackAuthSuccessToast("4")
            }
            "MEMBERSHIP_CARD" -> {
                IdentityAuthEvents.trackAuthSuccessToast("5")
            }
            else -> {
            }
        }
    }
}
