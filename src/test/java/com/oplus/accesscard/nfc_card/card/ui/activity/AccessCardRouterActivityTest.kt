package com.oplus.accesscard.nfc_card.card.ui.activity

import android.content.Intent
import android.nfc.NfcAdapter
import android.nfc.Tag
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A card tag on a device without the access-card features: the router drops it and closes. */
@RunWith(RobolectricTestRunner::class)
class AccessCardRouterActivityTest {

    @Test
    fun tagIsDroppedWhereNfcPaymentIsNotReady() {
        val app = RuntimeEnvironment.getApplication()
        val tag = Tag.createMockTag(byteArrayOf(4, 0x5A, 0x31, 0x7C), intArrayOf(), arrayOf(), 0L)
        val intent = Intent(app, AccessCardRouterActivity::class.java)
            .setAction(NfcAdapter.ACTION_TECH_DISCOVERED)
            .putExtra(NfcAdapter.EXTRA_TAG, tag)

        val activity = Robolectric.buildActivity(AccessCardRouterActivity::class.java, intent).create().get()

        assertTrue(activity.isFinishing)
        assertNull(shadowOf(activity).nextStartedActivity)
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
