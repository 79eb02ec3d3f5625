package com.cyvonia.network.core

import account.AccountTestBase
import android.content.DialogInterface
import apiserver.ApiServerHost
import app.event.AccountFacade
import app.event.LoginFacade
import account.session.AccountService
import account.session.ServiceLocator
import app.network4.NetworkApi
import app.util2.AppUtils
import com.cyvonia.api.dto.EmptyDto
import com.cyvonia.home.data.dto.AddCardReqDto
import com.cyvonia.home.data.dto.AddCardRspDto
import com.cyvonia.home.data.request.card.AddCardRequest
import com.cyvonia.myaccount.data.dto.rsp.TrustedDeviceRsp
import com.cyvonia.myaccount.data.dto.rsp.TrustedDeviceRspPbResult_TrustedDeviceRequest
import com.nearme.network.internal.NetRequestBody
import com.nearme.network.proto.ProtoBody
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * CommonOsTransaction's retries: a call the server refuses for an expired wrap token gets a new one through the top
 * activity (NetTransaction.observeWrapResult: AccountFacade -> MyAccountImpl), one refused for a revoked verify ticket
 * is verified again (observeVerifyResult: LoginFacade -> VerifyAgentImpl); then the call is sent again.
 */
@RunWith(RobolectricTestRunner::class)
class NetTransactionTest : AccountTestBase() {
    @get:Rule
    val host = ApiServerHost { it.putAgreement("1", "Wallet account", "Agree to the wallet account terms.") }
    private val server get() = host.server

    /** A call to the CDN host (not the app's server host): HeaderHelper sends the wrap token (wtkn) with it. */
    class CdnTrustedDeviceRequest : OsPostRequest() {
        override fun getUrl(): String = "https://cdn.wallet.invalid/os-api/user/trusted/device"
        override fun getRequestBody(): NetRequestBody = ProtoBody(EmptyDto())
        override fun getResultDtoClass(): Class<*> = TrustedDeviceRspPbResult_TrustedDeviceRequest::class.java
        override fun getResponseDtoClass(): Class<*> = TrustedDeviceRsp::class.java
    }

    @After
    fun tearDown() {
        AppUtils.setDebuggable(false)
    }

    @Test
    fun expiredWrapTokenIsRenewedAndTheCallSentAgain() {
        ServiceLocator.getEService().dismiss() // the user's consent: device and wrap-token headers are sent after it
        val activity = signedInOnTopActivity("3001", "Gil")
        val expired = askWrapTokenWithConsent(activity, DialogInterface.BUTTON_POSITIVE)?.payload
        server.expireWrapTokens()
        server.setTrustedDevice(true)

        val reply = NetworkApi.requestLiveData<TrustedDeviceRsp>(CdnTrustedDeviceRequest()).first()

        assertEquals(true, reply?.getData()?.result)
        assertEquals(2, server.requests().count { it == "/os-api/user/trusted/device" })
        assertEquals(2, server.wrapTokens().size)
        assertNotEquals(expired, AccountFacade.getIdToken())
        assertEquals(server.wrapTokens().last(), AccountFacade.getIdToken())
    }

    @Test
    fun revokedVerifyTicketIsVerifiedAgainAndTheCallSentAgain() {
        val activity = signedInOnTopActivity("3001", "Gil")
        LoginFacade.login(activity).first()
        val revoked = AccountService.CONSTANTS.tokenCache!!
        server.expireVerifyTicket(revoked)

        val reply = NetworkApi.requestLiveData<AddCardRspDto>(AddCardRequest(AddCardReqDto(typeName = "CARD", subTypeName = "MEMBERSHIP_CARD"))).first()

        assertTrue(reply!!.isSuccess)
        assertEquals(2, server.requests().count { it == "/os-api/card/pack/add" })
        assertEquals(1, server.cardIds().size)
        val sent = server.headersOf("/os-api/card/pack/add")!!["x-a-ticket"]
        assertTrue(!sent.isNullOrEmpty() && sent != revoked)
        assertEquals("", AccountService.CONSTANTS.tokenCache)
    }
}
