package com.cyvonia.myaccount.impl

import account.AccountTestBase
import account.session.AccountService
import apiserver.ApiServerHost
import android.content.DialogInterface
import androidx.appcompat.app.AppCompatActivity
import app.event.AccountFacade
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * The wrap token as the app asks for it: AccountFacade (DRouter's FaceAuthSession, MyAccountServiceImpl) -> MyAccountImpl:
 * the wrap agreement, the consent dialog, an OAuth code from the account SDK and the account server's authentication
 * (the API server stand-in).
 */
@RunWith(RobolectricTestRunner::class)
class MyAccountImplTest : AccountTestBase() {
    @get:Rule
    val host = ApiServerHost { it.putAgreement("2", "Wallet account", "Agree to the wallet account terms.") }
    private val server get() = host.server
    private lateinit var activity: AppCompatActivity

    @Before
    fun setUp() {
        activity = signedInOnTopActivity("3001", "Gil")
    }

    @Test
    fun agreedConsentGivesTheWrapTokenTheAppKeepsAndIsNotAskedAgain() {
        val answer = askWrapTokenWithConsent(activity, DialogInterface.BUTTON_POSITIVE)

        assertEquals(server.wrapTokens().single(), answer?.payload)
        assertEquals(answer?.payload, AccountFacade.getIdToken())

        val dialog = ShadowDialog.getLatestDialog()
        val again = AccountFacade.observerAccountLogin(activity).first()
        assertEquals(2, server.wrapTokens().size)
        assertEquals(server.wrapTokens().last(), again?.payload)
        assertEquals(dialog, ShadowDialog.getLatestDialog())
    }

    @Test
    fun declinedConsentGivesNoWrapToken() {
        val answer = askWrapTokenWithConsent(activity, DialogInterface.BUTTON_NEGATIVE)

        assertEquals(-1, answer?.code)
        assertNull(answer?.payload)
        assertTrue(server.wrapTokens().isEmpty())
        assertTrue(AccountFacade.getIdToken().isNullOrEmpty())
    }

    @Test
    fun trustedDeviceCheckFollowsTheAccountServer() {
        server.setTrustedDevice(true)
        assertEquals(true, AccountFacade.onObserverLoginState().first()?.isSuccess)
        server.setTrustedDevice(false)
        assertFalse(AccountFacade.onObserverLoginState().first()!!.isSuccess)
    }
}
