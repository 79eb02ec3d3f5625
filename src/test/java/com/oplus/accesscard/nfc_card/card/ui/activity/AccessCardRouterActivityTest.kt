package com.oplus.accesscard.nfc_card.card.ui.activity

import android.content.Intent
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.widget.TextView
import com.oplus.access_card.R
import com.oplus.accesscard.nfc_card.nfc.TestNfc
import com.vendor.nfc.VendorNfcAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import wallet.OverseaWalletChecker

/** A card tag held to the phone (TECH_DISCOVERED): the router drops it, or hands it to the card-detected page. */
@RunWith(RobolectricTestRunner::class)
class AccessCardRouterActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val tag = Tag.createMockTag(byteArrayOf(4, 0x5A, 0x31, 0x7C), intArrayOf(), arrayOf(), 0L)

    private fun tagIntent() = Intent(app, AccessCardRouterActivity::class.java)
        .setAction(NfcAdapter.ACTION_TECH_DISCOVERED)
        .putExtra(NfcAdapter.EXTRA_TAG, tag)

    @After
    fun dropFeatures() {
        TestNfc.accessCardFeatures(on = false)
        OverseaWalletChecker.refresh()
    }

    @Test
    fun tagIsDroppedWhereNfcPaymentIsNotReady() {
        val activity = Robolectric.buildActivity(AccessCardRouterActivity::class.java, tagIntent()).create().get()

        assertTrue(activity.isFinishing)
        assertNull(shadowOf(activity).nextStartedActivity)
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun tagOnAReadyPhoneOffersToCopyTheCardThenOpensTheAddPage() {
        TestNfc.set(on = true, defaultApp = true)
        TestNfc.accessCardFeatures(on = true)
        VendorNfcAdapter.FEATURES.add("OVERSEA_HEYTAP_WALLET")
        OverseaWalletChecker.isOverseaWalletSupported(app, true)

        val router = Robolectric.buildActivity(AccessCardRouterActivity::class.java, tagIntent()).create().get()
        assertTrue(router.isFinishing)
        val detected = shadowOf(app).nextStartedActivity
        assertEquals(CardDetectedActivity::class.java.name, detected.component?.className)
        assertEquals(tag, detected.getParcelableExtra<Tag>(NfcAdapter.EXTRA_TAG))

        val page = Robolectric.buildActivity(CardDetectedActivity::class.java, detected).setup().get()
        val copy = page.findViewById<TextView>(R.id.copyCardToPhoneBtn)
        TestNfc.await { copy.text == page.getString(R.string.nfc_ac_copy_card_phone) }
        assertEquals(page.getString(R.string.nfc_ac_copy_card_phone), copy.text.toString())
        copy.performClick()

        assertEquals(NFCCardAddActivity::class.java.name, shadowOf(page).nextStartedActivity.component?.className)
        assertTrue(page.isFinishing)
    }
}
