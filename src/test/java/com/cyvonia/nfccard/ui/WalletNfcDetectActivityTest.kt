package com.cyvonia.nfccard.ui

import account.session.ServiceLocator
import android.app.Activity
import android.content.Intent
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.os.Looper
import android.widget.TextView
import card.router.CardNavigator
import com.cyvonia.nfccard.R
import com.cyvonia.nfccard.data.dto.PrivetecCardDto
import com.cyvonia.nfccard.emoney.BcaCardStandIn
import com.cyvonia.nfccard.emoney.FakeCardIsoDep
import com.cyvonia.nfccard.emoney.TestCards
import com.cyvonia.webview.ui.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * A web page's NFC dispatch: the tag the page received goes through the SettingsNavigator service
 * (NfcDetectServiceImpl, as WebViewActivity gets it) to WalletNfcDetectActivity, which reads it as
 * an e-money card.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [FakeCardIsoDep::class])
class WalletNfcDetectActivityTest {

    /** A tag reaches an open web page (after consent), which hands it on; returns the activity that reads it. */
    private fun handOver(tag: Tag): WalletNfcDetectActivity {
        val app = RuntimeEnvironment.getApplication()
        ServiceLocator.ctaDialogHost.dismiss()
        CardNavigator.open(app, "https://card.pages.example/index.html")
        val page = Robolectric.buildActivity(WebViewActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        page.newIntent(TestCards.tagIntent(tag))
        val started = shadowOf(page.get()).nextStartedActivity
        assertEquals(WalletNfcDetectActivity::class.java.name, started.component?.className)
        assertEquals("9", started.getStringExtra("fromStart"))
        return Robolectric.buildActivity(WalletNfcDetectActivity::class.java, started).setup().get()
    }

    /** Runs the main looper until the background read has posted its result. */
    private fun awaitResult(activity: Activity, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5_000
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun eMoneyCardOpensItsDetailPage() {
        val record = TestCards.record("14", 20_000, "250301080000")
        TestCards.holdCard(balance = 42_000, records = listOf(record))
        val activity = handOver(TestCards.tag())
        var next: Intent? = null
        awaitResult(activity) { shadowOf(activity).nextStartedActivity?.also { next = it } != null }

        assertNotNull("no page opened after the read", next)
        assertEquals(EMoneyActivity::class.java.name, next!!.component?.className)
        assertEquals(EMoneyActivity.TYPE_DETAIL, next!!.getStringExtra("type"))
        val card = next!!.getSerializableExtra(EMoneyActivity.KEY_PARAM_CARD) as PrivetecCardDto
        assertEquals(PrivetecCardDto(TestCards.NUMBER, 42_000, "0000|1|$record"), card)
    }

    @Test
    fun otherCardStaysWithAnUnsupportedTip() {
        TestCards.holdCard()
        FakeCardIsoDep.REPLIES[BcaCardStandIn.SELECT_APDU] = "6A82"
        val activity = handOver(TestCards.tag())
        val tip = activity.findViewById<TextView>(R.id.subTips)
        val unsupported = activity.getString(R.string.e_money_wallet_detect_fail_unsupported)
        awaitResult(activity) { tip.text.toString() == unsupported }

        assertEquals(unsupported, tip.text.toString())
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun intentWithoutTagStillOpensTheReaderWhichReportsNoTag() {
        val page = Robolectric.buildActivity(Activity::class.java).setup().get()
        ServiceLocator.getNfcDetectApi()!!.handleSettingsResult(Intent(NfcAdapter.ACTION_TECH_DISCOVERED), page)
        val started = shadowOf(page).nextStartedActivity
        assertNull(started.getParcelableExtra<Tag>(NfcAdapter.EXTRA_TAG))
        val activity = Robolectric.buildActivity(WalletNfcDetectActivity::class.java, started).setup().get()
        val tip = activity.findViewById<TextView>(R.id.subTips)
        val failed = activity.getString(R.string.e_money_home_detail_fail_msg)
        awaitResult(activity) { tip.text.toString() == failed }
        assertEquals(failed, tip.text.toString())
    }
}
