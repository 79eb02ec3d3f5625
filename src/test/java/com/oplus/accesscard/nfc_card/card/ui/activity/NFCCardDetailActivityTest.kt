package com.oplus.accesscard.nfc_card.card.ui.activity

import account.session.ServiceLocator
import android.app.Activity
import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.coui.appcompat.toolbar.COUIToolbar
import com.cyvonia.nfccard.texts
import com.oplus.access_card.R
import com.oplus.accesscard.data.TestCardStore
import com.oplus.accesscard.data.db.CardInfo
import com.oplus.accesscard.data.impl.CardDbManager
import com.oplus.accesscard.nfc_card.card.ui.fragment.NFCCardDetailFragment
import com.oplus.accesscard.nfc_card.nfc.TestNfc
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** A saved card's detail page as the wallet opens it (INfcCardService.startCardPayment): rename, cover and delete. */
@RunWith(RobolectricTestRunner::class)
class NFCCardDetailActivityTest {

    @Before
    fun openStore() = TestCardStore.open(TestCardStore.card(name = "Office"))

    private fun openDetail(): NFCCardDetailActivity {
        val card = ServiceLocator.nfcCardService!!.loadSavedCards()!!.single()
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        ServiceLocator.nfcCardService!!.startCardPayment(host, card)
        val opened = shadowOf(host).nextStartedActivity
        assertEquals(NFCCardDetailActivity::class.java.name, opened.component?.className)
        return Robolectric.buildActivity(NFCCardDetailActivity::class.java, opened).setup().get()
    }

    private fun NFCCardDetailActivity.detail() =
        supportFragmentManager.findFragmentByTag(NFCCardDetailFragment::class.java.simpleName) as NFCCardDetailFragment

    @Test
    fun detailShowsTheCardAndOpensItsNameAndCoverEditors() {
        val page = openDetail()
        val view = page.detail().requireView()
        TestNfc.await { "Office" in texts(view) }
        assertTrue(texts(view).toString(), "Office" in texts(view))

        view.findViewById<View>(R.id.cardNameCtl).performClick()
        val rename = shadowOf(page).nextStartedActivity
        assertEquals(NFCCardEditNameActivity::class.java.name, rename.component?.className)
        assertEquals("Office", (rename.getSerializableExtra("nfc_card_info") as CardInfo).cardName)

        view.findViewById<View>(R.id.coverCv).performClick()
        val cover = shadowOf(page).nextStartedActivity
        assertEquals(NFCCardSelectCoverActivity::class.java.name, cover.component?.className)
        assertEquals("Office", (cover.getSerializableExtra("nfc_card_info") as CardInfo).cardName)
    }

    @Test
    fun removeAsksThenDeletesTheCardAndCloses() {
        val page = openDetail()
        TestNfc.await { page.detail().cardInfo?.id != null }

        page.findViewById<COUIToolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.remove, 0)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        TestNfc.await { page.isFinishing }

        assertTrue(page.isFinishing)
        assertEquals(emptyList<CardInfo>(), runBlocking { CardDbManager.queryAll() }.orEmpty())
    }
}
