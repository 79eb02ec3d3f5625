package com.oplus.accesscard.data

import android.os.Looper
import androidx.lifecycle.LiveData
import com.oplus.accesscard.data.db.NfcDbHelper
import com.oplus.accesscard.data.impl.CardDbManager
import com.oplus.accesscard.nfc_card.card.ui.modle.CardDetailViewModel
import com.oplus.accesscard.nfc_card.card.ui.modle.CardListViewModel
import com.oplus.accesscard.nfc_card.card.ui.modle.CardSettingViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The access-card store as the app opens it (the manifest's NFCInitProvider sets up CardDbManager
 * with the wallet's manager over the local Room database), and the screens' view models over it.
 */
@RunWith(RobolectricTestRunner::class)
class CardStoreTest {
    private val app get() = RuntimeEnvironment.getApplication()

    private fun <T> await(data: LiveData<T>): T? {
        val deadline = System.currentTimeMillis() + 5_000
        while (data.value == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return data.value
    }

    @Before
    fun openEmptyStore() = TestCardStore.open()

    @Test
    fun addedCardIsStored() {
        val id = runBlocking { CardDbManager.insertCard(TestCardStore.card("04A1B2C3", "Office")) }

        assertNotNull(id)
        val stored = runBlocking { CardDbManager.queryAll() }!!
        assertEquals(listOf("Office"), stored.map { it.cardName })
        assertEquals("04A1B2C3", stored[0].uid)
    }

    @Test
    fun cardListShowsSavedCardsWithTheCurrentOneFirst() {
        val ids = runBlocking {
            listOf(CardDbManager.insertCard(TestCardStore.card("01", "Home"))!!, CardDbManager.insertCard(TestCardStore.card("02", "Gym"))!!)
        }
        runBlocking { CardDbManager.deleteById(ids[0]) }
        val viewModel = CardListViewModel()
        viewModel.queryAllCards(app)

        assertEquals(listOf("Home", "Gym"), await(viewModel.cards)!!.map { it.cardName })
        assertEquals(false, viewModel.isEmpty.value)
    }

    @Test
    fun emptyStoreShowsTheEmptyList() {
        val viewModel = CardListViewModel()
        viewModel.queryAllCards(app)
        assertEquals(true, await(viewModel.isEmpty))
    }

    @Test
    fun renameThenDeleteACard() {
        val id = runBlocking { CardDbManager.insertCard(TestCardStore.card("03", "Door")) }!!
        val saved = runBlocking { CardDbManager.queryById(id) }!!

        val settings = CardSettingViewModel()
        settings.updateCard(app, saved.apply { cardName = "Front door" })
        assertEquals(true, await(settings.updateResult))
        assertEquals("Front door", runBlocking { CardDbManager.queryById(id) }?.cardName)

        val detail = CardDetailViewModel()
        detail.deleteCard(app, saved)
        assertEquals(true, await(detail.deleteResult))
        assertNull(runBlocking { CardDbManager.queryById(id) })
        assertEquals(0, detail.cardCount)
    }
}
