package com.oplus.accesscard.nfc_card.card.ui.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.oplus.access_card.R
import com.oplus.accesscard.data.TestCardStore
import com.oplus.accesscard.nfc_card.card.ui.adapter.NFCSettingCardAdapter
import com.oplus.accesscard.data.impl.CardDbManager
import com.oplus.accesscard.nfc_card.nfc.TestNfc
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The cover editor as the card detail page opens it: it saves into the card store and closes (the name editor: AccessCardUsePageActTest). */
@RunWith(RobolectricTestRunner::class)
class NFCCardEditorsTest {

    private fun savedCard() = runBlocking {
        TestCardStore.open(TestCardStore.card(name = "Office"))
        CardDbManager.queryAll()!!.single()
    }

    @Test
    fun selectCoverSavesThePickedCoverAndReturnsIt() {
        val card = savedCard()
        val intent = Intent(RuntimeEnvironment.getApplication(), NFCCardSelectCoverActivity::class.java).putExtra("nfc_card_info", card)
        val controller = Robolectric.buildActivity(NFCCardSelectCoverActivity::class.java, intent).setup()
        val page = controller.get()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val covers = page.findViewById<RecyclerView>(R.id.nfc_card_image_list)
        covers.measure(0, 0)
        covers.layout(0, 0, 1080, 2000)
        val adapter = covers.adapter as NFCSettingCardAdapter
        val other = (0 until adapter.itemCount).first { adapter.displayList[it] > 0 && adapter.displayList[it] != card.bgColorType }
        (covers.findViewHolderForAdapterPosition(other) as NFCSettingCardAdapter.NFCCardListHolder).cardView.performClick()

        page.findViewById<View>(R.id.next_save).performClick()
        TestNfc.await { page.isFinishing }

        assertTrue(page.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
        val picked = shadowOf(page).resultIntent.getIntExtra("result_bgColorType", -1)
        assertEquals(adapter.displayList[other], picked)
        assertEquals(picked, runBlocking { CardDbManager.queryById(card.id) }?.bgColorType)
    }
}
