package com.cyvonia.nfccard.ui

import com.cyvonia.nfccard.texts
import account.session.ServiceLocator
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.util2.AppUtils
import com.cyvonia.nfccard.R
import com.cyvonia.nfccard.data.dto.PrivetecCardDto
import com.cyvonia.nfccard.emoney.BcaCardStandIn
import com.cyvonia.nfccard.emoney.FakeCardIsoDep
import com.cyvonia.nfccard.emoney.TestCards
import com.oplus.accesscard.nfc_card.nfc.TestNfc
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * The e-money reader as the wallet's card holder opens it (ContextAction service): the detect
 * page, a card held to the phone, then the card's detail page.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [FakeCardIsoDep::class])
class EMoneyActivityTest {
    private val container = com.cyvonia.baseui.R.id.commFlContainer

    private fun openDetectPage(): ActivityController<EMoneyActivity> {
        val home = Robolectric.buildActivity(Activity::class.java).setup().get()
        ServiceLocator.getIService().execute(home)
        return Robolectric.buildActivity(EMoneyActivity::class.java, shadowOf(home).nextStartedActivity).setup()
    }

    /** Holds the card to the open reader, which takes tags only in debuggable builds. */
    private fun tap(controller: ActivityController<EMoneyActivity>) {
        AppUtils.setDebuggable(true)
        controller.newIntent(TestCards.tagIntent())
    }

    /** Runs the main looper until the background read has shown its outcome. */
    private fun await(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5_000
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun heldCardOpensItsDetailPageWithBalanceAndHistory() {
        TestCards.holdCard(balance = 579_000, records = listOf(TestCards.record("04", 15_000, "250302123000")))
        val controller = openDetectPage()
        val activity = controller.get()
        assertTrue(activity.supportFragmentManager.findFragmentById(container) is EMoneyDetectFragment)

        tap(controller)
        await { activity.supportFragmentManager.findFragmentById(container) is EMoneyDetailFragment }

        val detail = activity.supportFragmentManager.findFragmentById(container) as EMoneyDetailFragment
        val card = detail.requireView()
        assertEquals("0145 6789 0123 4567", card.findViewById<TextView>(R.id.cardNumber).text.toString())
        assertEquals("579.000", card.findViewById<TextView>(R.id.balance).text.toString())
        val history = card.findViewById<RecyclerView>(R.id.rv)
        history.measure(0, 0)
        history.layout(0, 0, 1080, 2400)
        assertTrue(texts(history).toString(), texts(history).any { it.endsWith("Rp 15.000") })
    }

    @Test
    fun cardOfAnotherIssuerKeepsTheDetectPageWithTheUnsupportedTip() {
        TestCards.holdCard()
        FakeCardIsoDep.REPLIES[BcaCardStandIn.SELECT_APDU] = "6A82"
        val controller = openDetectPage()
        val unsupported = controller.get().getString(R.string.e_money_wallet_detect_fail_unsupported)

        tap(controller)
        await { unsupported in texts(ShadowDialog.getLatestDialog()?.window?.decorView) }

        assertTrue(unsupported in texts(ShadowDialog.getLatestDialog()?.window?.decorView))
        assertTrue(controller.get().supportFragmentManager.findFragmentById(container) is EMoneyDetectFragment)
    }

    @Test
    fun tapOnTheDetailPageReadsTheCardAgain() {
        val opened = Intent(RuntimeEnvironment.getApplication(), EMoneyActivity::class.java)
            .putExtra("type", EMoneyActivity.TYPE_DETAIL)
            .putExtra(EMoneyActivity.KEY_PARAM_CARD, PrivetecCardDto(TestCards.NUMBER, 1_000, "0000|0|"))
        val controller = Robolectric.buildActivity(EMoneyActivity::class.java, opened).setup()
        val page = controller.get().supportFragmentManager.findFragmentById(container)!!.requireView()
        val balance = page.findViewById<TextView>(R.id.balance)
        assertEquals("1.000", balance.text.toString())

        TestCards.holdCard(balance = 2_500)
        tap(controller)
        await { balance.text.toString() == "2.500" }

        assertEquals("2.500", balance.text.toString())
    }

    @Test
    fun nfcOffAsksOnceWhenTheUserChoosesAlwaysOn() {
        TestNfc.set(on = false, defaultApp = true)
        openDetectPage()
        shadowOf(Looper.getMainLooper()).idle()
        val asked = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(asked.isShowing)
        asked.listView.performItemClick(null, 0, 0)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(asked.isShowing)

        TestNfc.set(on = false, defaultApp = true)
        val again = openDetectPage().get()
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(again.supportFragmentManager.findFragmentById(container) is EMoneyDetectFragment)
        assertTrue(ShadowDialog.getLatestDialog() === asked)
    }
}

