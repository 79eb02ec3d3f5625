package com.cyvonia.basewallet.observer

import account.AccountTestBase
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import apiserver.ApiServerHost
import app.event.LoginFacade
import app.storage.SharedPrefsHelper
import com.cyvonia.baseui.card.data.dto.ItemRspDto
import com.cyvonia.baseui.card.data.dto.TopicRspDto
import com.cyvonia.cardpack.ui.CardPackActivity
import com.cyvonia.cardpack.ui.CardPackScreen
import com.cyvonia.cardpack.ui.fragment.PlaceHolderFragment
import com.cyvonia.myaccount.impl.MyAccountImpl
import com.oplus.accesscard.data.impl.CardDbManager
import kotlinx.coroutines.runBlocking
import com.platform.usercenter.account.ams.StandInAccountApp
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Adding a pay card from the card pack's pay-card placeholder: the signed-in user on a trusted
 * device taps the partner's card, agrees to the disclaimer, and, the partner app not being
 * installed, the app store opens on the partner's package. A card already added skips the
 * disclaimer and goes back to the card pack on that card type.
 */
@RunWith(RobolectricTestRunner::class)
class AddPayCardTest : AccountTestBase() {

    @get:Rule
    val host = ApiServerHost { server ->
        server.addCard("PASSES", "EVENT_TICKETS", "{\"eventName\":\"Show\"}")
        server.setTrustedDevice(true)
    }

    /** The NFC card store is one for the JVM: access cards earlier tests added would show on the card pack, with their NFC prompt. */
    @Before
    fun noAccessCards() {
        runBlocking { CardDbManager.queryAll()?.forEach { CardDbManager.deleteCard(it) } }
    }

    /** The signed-in user (wrap token kept) taps the card pack's pay-card placeholder of [item]. */
    private fun tapPayCard(item: Map<String, Any>) {
        host.server.setCardPackTopics(listOf(TopicRspDto(
            displayType = "CARD_PACK",
            otherMap = mapOf("type" to "TILING"),
            itemData = listOf(ItemRspDto(title = "PAYMENT", displayTitle = "SHOPEE", otherMap = item)),
        )))
        StandInAccountApp.signIn("1001", "Ann")
        LoginFacade.toActivityLogin(app).first()
        LoginFacade.getOutData().first()
        SharedPrefsHelper.instance.putString(app, MyAccountImpl.WRAP_TOKEN_KEY, JSONObject().put("1001", "wrap-1").toString())
        val pack = CardPackScreen.open()

        // The pack first shows the topic's items alone (the user's card list from this device is empty), then with the ticket.
        var page: PlaceHolderFragment? = null
        ApiServerHost.await {
            page = pack.childFragmentManager.fragments.filterIsInstance<PlaceHolderFragment>().firstOrNull()
            page != null && pack.binding.csl.adapter?.getItemCount() == 2
        }
        page!!.getFaceView().performClick()
    }

    @Test
    fun agreedDisclaimer_opensTheAppStoreOnThePartnerApp() {
        tapPayCard(mapOf("pkgName" to "com.partner.pay"))
        var disclaimer: AlertDialog? = null
        ApiServerHost.await { disclaimer = (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }; disclaimer != null }
        disclaimer!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        val store = await { shadowOf(app).nextStartedActivity }
        assertEquals("market://details?id=com.partner.pay", store?.dataString)
    }

    @Test
    fun cardAlreadyAdded_opensItsPageInTheCardPack() {
        tapPayCard(mapOf("pkgName" to "com.partner.pay", "userCount" to 1))

        val next = await { shadowOf(app).nextStartedActivity }
        assertEquals(CardPackActivity::class.java.name, next?.component?.className)
        assertEquals("SHOPEE", next?.getStringExtra("cardType"))
    }
}
