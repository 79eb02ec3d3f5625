package com.oplus.accesscard.data.impl.wallet

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cyvonia.nfccard.texts
import com.oplus.access_card.R
import com.oplus.accesscard.data.AccessCardApp
import com.oplus.accesscard.data.TestCardStore
import com.oplus.accesscard.data.impl.CardDbManager
import com.oplus.accesscard.nfc_card.card.ui.activity.NFCCardListActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The wallet's card store beside the standalone access-card app: cards come over once, writes go back. */
@RunWith(RobolectricTestRunner::class)
class AccessCardSyncTest {

    @Test
    fun emptyWalletListsAndKeepsTheAccessCardAppsCards() {
        TestCardStore.open()
        AccessCardApp.install(4, TestCardStore.card("04D4", "Lobby"))
        val app = RuntimeEnvironment.getApplication()

        val launch = Intent(NFCCardListActivity.LAUNCH_ACTION).setClassName(app, NFCCardListActivity::class.java.name)
        val list = Robolectric.buildActivity(NFCCardListActivity::class.java, launch).setup().get().findViewById<RecyclerView>(R.id.nfc_card_list)
        val deadline = System.currentTimeMillis() + 5_000
        while (list.visibility != View.VISIBLE && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        list.measure(0, 0)
        list.layout(0, 0, 1080, 2000)

        assertTrue(texts(list).toString(), "Lobby" in texts(list))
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
