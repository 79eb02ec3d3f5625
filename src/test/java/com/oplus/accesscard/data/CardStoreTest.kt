package com.oplus.accesscard.data

import android.os.Looper
import androidx.lifecycle.LiveData
import com.oplus.accesscard.data.impl.CardDbManager
import com.oplus.accesscard.nfc_card.card.ui.modle.CardListViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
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
}
