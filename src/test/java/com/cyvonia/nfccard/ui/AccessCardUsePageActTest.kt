package com.cyvonia.nfccard.ui

import com.cyvonia.nfccard.texts
import account.session.ServiceLocator
import android.app.Activity
import android.content.DialogInterface
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.cyvonia.nfccard.R
import com.coui.appcompat.edittext.COUIInputView
import com.cyvonia.webview.ui.WebViewActivity
import com.oplus.accesscard.data.db.CardInfo
import com.oplus.accesscard.nfc_card.card.ui.activity.NFCCardDetailActivity
import com.oplus.accesscard.nfc_card.card.ui.activity.NFCCardEditNameActivity
import com.oplus.accesscard.data.TestCardStore
import com.oplus.accesscard.nfc_card.nfc.TestNfc
import com.oplus.card_capability.hce.HceSetMethodHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The access-card use page as the wallet opens it (INfcCardService.openCardDetail): it shows the card's face. */
@RunWith(RobolectricTestRunner::class)
class AccessCardUsePageActTest {

    /** The saved card "Office" opened as the wallet opens it; returns the use page. */
    private fun openUsePage(): AccessCardUsePageAct {
        TestCardStore.open(TestCardStore.card(name = "Office"))
        val card = ServiceLocator.nfcCardService!!.loadSavedCards()!!.single()
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        ServiceLocator.nfcCardService!!.openCardDetail(host, card)
        val opened = shadowOf(host).nextStartedActivity
        assertEquals(AccessCardUsePageAct::class.java.name, opened.component?.className)
        return Robolectric.buildActivity(AccessCardUsePageAct::class.java, opened).setup().get()
    }

    @Test
    fun openCardDetailShowsTheSavedCard() {
        val page = openUsePage()
        shadowOf(Looper.getMainLooper()).idle()

        val fragment = page.supportFragmentManager.fragments.filterIsInstance<AccessCardFragment>().single()
        assertTrue(texts(fragment.view).toString(), "Office" in texts(fragment.view))
    }

    @Test
    fun nfcOffShowsTheBannerUntilTheDialogTurnsNfcOn() {
        TestNfc.set(on = false, defaultApp = true)
        val page = openUsePage()
        val banner = page.findViewById<View>(R.id.ctlNfcNotSet)
        TestNfc.await { HceSetMethodHelper.lastNfcId == TestCardStore.card().uid }
        shadowOf(Looper.getMainLooper()).idle()

        val asked = ShadowDialog.getLatestDialog() as AlertDialog
        asked.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(asked.isShowing)
        assertEquals(View.VISIBLE, banner.visibility)

        page.findViewById<View>(R.id.btnNfcSet).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val askedAgain = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(askedAgain !== asked && askedAgain.isShowing)
        assertTrue(askedAgain.listView.isShown)
        askedAgain.listView.performItemClick(null, 1, 1)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(View.GONE, banner.visibility)
    }

    @Test
    fun faqMenuOpensTheAccessCardFaqPage() {
        val page = openUsePage()
        shadowOf(Looper.getMainLooper()).idle()

        page.toolbar!!.menu.performIdentifierAction(R.id.faq, 0)
        val web = shadowOf(page).nextStartedActivity

        assertEquals(WebViewActivity::class.java.name, web.component?.className)
        assertTrue(web.toUri(0), Uri.decode(web.getStringExtra("url")).endsWith("wallet/faq/access-card"))
    }

    /** The use page's name entry opens the name editor; the saved name then shows on the page's card face. */
    @Test
    fun renameFromTheUsePageShowsTheNewNameOnItsFace() {
        val page = openUsePage()
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = page.supportFragmentManager.fragments.filterIsInstance<AccessCardFragment>().single()

        fragment.requireView().findViewById<View>(R.id.tvCardName).performClick()
        val edit = shadowOf(page).nextStartedActivity
        assertEquals(NFCCardEditNameActivity::class.java.name, edit.component?.className)
        val editor = Robolectric.buildActivity(NFCCardEditNameActivity::class.java, edit).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        editor.findViewById<COUIInputView>(com.oplus.access_card.R.id.set_card_name).editText.setText("Front door")
        editor.findViewById<View>(com.oplus.access_card.R.id.next_save).performClick()
        TestNfc.await { "Front door" in texts(fragment.view) }

        assertTrue(texts(fragment.view).toString(), "Front door" in texts(fragment.view))
    }

    /** The use page's "detail" menu opens the card's detail page (rename, cover, delete). */
    @Test
    fun detailMenuOpensTheCardsDetailPage() {
        val page = openUsePage()
        shadowOf(Looper.getMainLooper()).idle()

        page.toolbar!!.menu.performIdentifierAction(R.id.detail, 0)
        val opened = shadowOf(page).nextStartedActivity

        assertEquals(NFCCardDetailActivity::class.java.name, opened.component?.className)
        assertEquals("Office", (opened.getSerializableExtra("nfc_card_info") as CardInfo).cardName)
    }
}
