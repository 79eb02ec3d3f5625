package com.oplus.accesscard.data.impl.wallet

import com.oplus.accesscard.data.AccessCardApp
import com.oplus.accesscard.data.TestCardStore
import com.oplus.accesscard.data.impl.CardDbManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The wallet's card store beside the standalone access-card app: writes go back (the import: NFCCardListActivityTest). */
@RunWith(RobolectricTestRunner::class)
class AccessCardSyncTest {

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
