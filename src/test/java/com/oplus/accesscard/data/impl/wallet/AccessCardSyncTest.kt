package com.oplus.accesscard.data.impl.wallet

import com.oplus.accesscard.data.AccessCardApp
import com.oplus.accesscard.data.TestCardStore
import com.oplus.accesscard.data.impl.CardDbManager
import com.oplus.accesscard.nfc_card.card.ui.modle.CardListViewModel
import com.oplus.accesscard.nfc_card.nfc.TestNfc
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The wallet's card store beside the standalone access-card app: cards come over once, writes go back. */
@RunWith(RobolectricTestRunner::class)
class AccessCardSyncTest {

    @Test
    fun emptyWalletListsAndKeepsTheAccessCardAppsCards() {
        TestCardStore.open()
        AccessCardApp.install(4, TestCardStore.card("04D4", "Lobby"))

        val list = CardListViewModel()
        list.queryAllCards(RuntimeEnvironment.getApplication())
        TestNfc.await { list.cards.value != null }

        assertEquals(listOf("Lobby"), list.cards.value?.map { it.cardName })
        assertEquals(listOf("Lobby"), runBlocking { CardDbManager.queryAll() }!!.map { it.cardName })
    }

    @Test
    fun writesReplaceADriftedAppListThenGoOneByOne() {
        TestCardStore.open(TestCardStore.card("01", "Office"))
        val accessCardApp = AccessCardApp.install(1000, TestCardStore.card("04D4", "Lobby"))

        runBlocking { CardDbManager.insertCard(TestCardStore.card("02", "Gym")) }
        assertEquals(listOf("clearAndInsertCardList"), accessCardApp.writes)
        assertEquals(setOf("Office", "Gym"), accessCardApp.cards.map { it.cardName }.toSet())

        runBlocking { CardDbManager.insertCard(TestCardStore.card("03", "Pool")) }
        assertEquals(listOf("clearAndInsertCardList", "insertNfcCard"), accessCardApp.writes)
        assertEquals(setOf("Office", "Gym", "Pool"), accessCardApp.cards.map { it.cardName }.toSet())
    }
}
