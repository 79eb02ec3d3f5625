package com.oplus.nfc_card.card.ui.modle

import android.nfc.Tag
import android.os.Bundle
import android.os.Looper
import com.oplus.accesscard.data.TestCardStore
import com.oplus.accesscard.data.db.CardInfo
import com.oplus.accesscard.data.impl.CardDbManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Adding a card: the add page's read of the held tag, then the save into the card store. */
@RunWith(RobolectricTestRunner::class)
class CardReadViewModelTest {
    private val app get() = RuntimeEnvironment.getApplication()

    private fun accessTag(id: ByteArray): Tag {
        val nfcA = Bundle().apply {
            putShort("sak", 0x08)
            putByteArray("atqa", byteArrayOf(0x04, 0x00))
        }
        return Tag.createMockTag(id, intArrayOf(1), arrayOf(nfcA), 0L)
    }

    @Before
    fun openEmptyStore() = TestCardStore.open()

    @Test
    fun readingATagSavesItAsTheCurrentCard() {
        val viewModel = CardReadViewModel()
        viewModel.read(app, CardInfo(), accessTag(byteArrayOf(0x04, 0x5A, 0x31, 0x7C)))
        val deadline = System.currentTimeMillis() + 15_000
        while (viewModel.cardInfoData.value == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }

        val read = viewModel.cardInfoData.value
        assertNotNull("the read never finished", read)
        assertEquals("045A317C", read!!.uid!!.uppercase())
        val stored = runBlocking { CardDbManager.queryAll() }!!
        assertEquals(1, stored.size)
        assertEquals("045A317C", stored[0].uid!!.uppercase())
        assertEquals("08", stored[0].sak)
        assertTrue(stored[0].curSwipeCard)
        assertTrue(stored[0].cardName!!.endsWith(" 1"))
    }
}
