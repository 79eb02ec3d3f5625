/*
 * Deletes a card from the pack with a POST of DeleteCardReqDto to os-api/card/pack/delete, read
 * back as DeleteCardRspDto, and requires a ticket. The subtype name is a separate, nullable
 * argument that is used only for logging and for choosing the event recorded after a successful
 * automatic verification.
 */
package com.cyvonia.home.data.request.card

import account.session.ServiceLocator
import app.card2.IdentityAuthEvents
import app.util6.Logger
import com.nearme.annotation.PbResult
import com.nearme.network.internal.NetRequestBody
import com.nearme.network.proto.ProtoBody
import com.cyvonia.home.data.dto.DeleteCardReqDto
import com.cyvonia.home.data.dto.DeleteCardRspDto
import com.cyvonia.network.core.OsPostRequest

@PbResult(rst = "DeleteCardRequest", rsp = "DeleteCardRspDto", type = DeleteCardRspDto::class)
class DeleteCardRequest(private val reqDto: DeleteCardReqDto, private val subTypeName: String?) : OsPostRequest() {

    private val TAG = "DeleteCardRequest"

    /**
     * Logs the subtype passed in, which may be null, at construction, before any network call.
     */
    init {
        Logger.debug(TAG, "init: subTypeName:${subTypeName}")
    }

    override fun getUrl() = ServiceLocator.m2Service.getServerUrl() + "os-api/card/pack/delete"
    override fun getRequestBody(): NetRequestBody = ProtoBody(reqDto, this)
    override fun getResponseDtoClass() = DeleteCardRspDto::class.java
    override fun getCacheKey(): String = "os-api/card/pack/delete" + System.currentTimeMillis()

    override fun getCacheType(): Int = 0

    override fun needTicket(): Boolean  =true

    /**
     * On failure it logs and returns, so only a verified deletion can record an event.
     */
    override fun onAutoDealVerify(isSuccess: Boolean) {
        Logger.debug(TAG, "onAutoDealVerify: subTypeName:${subTypeName}, isSuccess:${isSuccess}")
        if (!isSuccess) return
        // A null subTypeName goes to the else branch. Boarding passes record code 6 and membership
        // cards record code 7, which differ from the codes 4 and 5 that AddCardRequest records.
        when(subTypeName) {
            "BOARDING_PASSES" -> {
                IdentityAuthEvents.trackAuthSuccessToast("6")
            }
            "MEMBERSHIP_CARD" -> {
                IdentityAuthEvents.trackAuthSuccessToast("7")
            }
            else -> {
            }
        }
    }

}
