package com.cyvonia.home.db.v1

import org.robolectric.RuntimeEnvironment
import app.card3.CardOrderPo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.Executors

// The card order store behind "manage cards": WalletLocalDataSource.saveOrders replaces the whole
// cardOrder table in one transaction and getCardCatalog reads it back.
@RunWith(RobolectricTestRunner::class)
class CardInfoDatabaseTest {

    @Test
    fun savedOrderReplacesThePreviousOne() {
        val db = CardInfoDatabase.getInstance(RuntimeEnvironment.getApplication())
        val dao = db.cardOrderDao()
        // Room refuses queries on the main thread, as the app runs them on its executors.
        val orders = Executors.newSingleThreadExecutor().submit<List<CardOrderPo>> {
            dao.insertAll(listOf(CardOrderPo("a", 1), CardOrderPo("b", 2)))
            db.runInTransaction {
                dao.deleteAll()
                dao.insertAll(listOf(CardOrderPo("b", 1, "sso"), CardOrderPo("c", 2)))
            }
            dao.getAllOrders()
        }.get()
        assertEquals(listOf(CardOrderPo("b", 1, "sso"), CardOrderPo("c", 2)), orders.sortedBy { it.sort })
    }
}
