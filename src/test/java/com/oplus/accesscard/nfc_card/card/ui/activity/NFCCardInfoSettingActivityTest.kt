package com.oplus.accesscard.nfc_card.card.ui.activity

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.coui.appcompat.chip.COUIChip
import com.google.android.material.chip.ChipGroup
import com.oplus.access_card.R
import com.oplus.accesscard.data.TestCardStore
import com.oplus.accesscard.data.impl.CardDbManager
import com.oplus.accesscard.nfc_card.card.ui.adapter.NFCSettingCardAdapter
import com.oplus.accesscard.nfc_card.nfc.TestNfc
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The new card's settings page as the add page opens it: the picked type (which names the card) and cover are saved with it. */
@RunWith(RobolectricTestRunner::class)
class NFCCardInfoSettingActivityTest {

    @Test
    fun pickedTypeAndCoverAreSavedWithTheCard() {
        TestCardStore.open(TestCardStore.card(name = "Nc card default name 1"))
        val card = runBlocking { CardDbManager.queryAll() }!!.single()
        val intent = Intent(RuntimeEnvironment.getApplication(), NFCCardInfoSettingActivity::class.java).putExtra("nfc_card_info", card)
        val page = Robolectric.buildActivity(NFCCardInfoSettingActivity::class.java, intent).setup().get()
        TestNfc.await { page.findViewById<ChipGroup>(R.id.set_card_chip_group)?.childCount == 3 }

        val company = page.findViewById<ChipGroup>(R.id.set_card_chip_group).getChildAt(2) as COUIChip
        company.performClick()
        val covers = page.findViewById<RecyclerView>(R.id.coverList)
        covers.measure(0, 0)
        covers.layout(0, 0, 1080, 400)
        val adapter = covers.adapter as NFCSettingCardAdapter
        (covers.findViewHolderForAdapterPosition(2) as NFCSettingCardAdapter.NFCCardListHolder).cardView.performClick()
        page.findViewById<View>(R.id.next_step).performClick()
        TestNfc.await { page.supportFragmentManager.findFragmentByTag(NFCCardInfoSettingActivity.FINISH_FRAGMENT_TAG) != null }

        val stored = runBlocking { CardDbManager.queryById(card.id) }!!
        assertEquals(company.text.toString(), stored.cardName)
        assertEquals(3, stored.cardType)
        assertEquals(adapter.displayList[2], stored.bgColorType)
    }
}
