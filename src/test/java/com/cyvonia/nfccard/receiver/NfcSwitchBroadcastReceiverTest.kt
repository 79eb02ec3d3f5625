package com.cyvonia.nfccard.receiver

import android.content.Intent
import android.nfc.NfcAdapter
import android.os.Looper
import eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** NFC switched on: the receiver posts whether both card kinds are supported, then stops listening. */
@RunWith(RobolectricTestRunner::class)
class NfcSwitchBroadcastReceiverTest {

    private fun registered() = shadowOf(RuntimeEnvironment.getApplication()).registeredReceivers
        .any { it.broadcastReceiver is NfcSwitchBroadcastReceiver }

    @Test
    fun nfcOnPostsTheStateOnceAndUnregisters() {
        val app = RuntimeEnvironment.getApplication()
        // The start registers it (NfcCardInitService, module mod_nfcCard).
        val deadline = System.currentTimeMillis() + 5_000
        while (!registered() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
        }
        assertTrue("the receiver was not registered", registered())
        val posted = mutableListOf<Any?>()
        EventBus.getDefault().with(NfcSwitchBroadcastReceiver.ENABLE_STATE_KEY).observeForever { posted.add(it) }

        val on = Intent(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED).putExtra(NfcAdapter.EXTRA_ADAPTER_STATE, NfcAdapter.STATE_ON)
        app.sendBroadcast(on)
        shadowOf(Looper.getMainLooper()).idle()
        app.sendBroadcast(on)
        shadowOf(Looper.getMainLooper()).idle()

        // This machine supports neither the HCE access card nor the overseas wallet; the second
        // broadcast finds the receiver gone.
        assertEquals(listOf<Any?>(false), posted)
    }
}
