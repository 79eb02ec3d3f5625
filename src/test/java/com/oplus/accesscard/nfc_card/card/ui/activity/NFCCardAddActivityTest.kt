package com.oplus.accesscard.nfc_card.card.ui.activity

import account.session.ServiceLocator
import android.app.Activity
import android.content.Intent
import android.view.View
import com.cyvonia.nfccard.emoney.TestCards
import com.oplus.access_card.R
import com.oplus.accesscard.data.TestCardStore
import com.oplus.accesscard.data.db.CardInfo
import com.oplus.accesscard.data.impl.CardDbManager
import com.oplus.accesscard.nfc_card.card.ui.fragment.CardAddSuccessFragment
import com.oplus.accesscard.nfc_card.nfc.TestNfc
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Adding a card as the wallet starts it: hold the card, its UID is read and saved, then name it and reach the added page. */
@RunWith(RobolectricTestRunner::class)
class NFCCardAddActivityTest {

    @Before
    fun setUp() {
        TestCardStore.open()
        TestNfc.set(on = true, defaultApp = true)
    }

    @Test
    fun heldCardIsReadSavedAndNamed() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        ServiceLocator.getNfcCardService()!!.stopCardReading(host)
        val add = shadowOf(host).nextStartedActivity
        assertEquals(NFCCardAddActivity::class.java.name, add.component?.className)
        val adding = Robolectric.buildActivity(NFCCardAddActivity::class.java, add).setup()
        shadowOf(android.os.Looper.getMainLooper()).idle()

        adding.newIntent(TestCards.tagIntent(TestCards.tag(isoDep = false)))
        var next: Intent? = null
        TestNfc.await(seconds = 20) { shadowOf(adding.get()).nextStartedActivity?.also { next = it } != null }
        assertNotNull("the card was never read", next)
        assertEquals(NFCCardInfoSettingActivity::class.java.name, next!!.component?.className)
        val read = next!!.getSerializableExtra("nfc_card_info") as CardInfo
        assertEquals("045A317C", read.uid!!.uppercase())

        val settings = Robolectric.buildActivity(NFCCardInfoSettingActivity::class.java, next).setup().get()
        TestNfc.await { settings.findViewById<View>(R.id.next_step) != null }
        settings.findViewById<View>(R.id.next_step).performClick()
        TestNfc.await { settings.supportFragmentManager.findFragmentByTag(NFCCardInfoSettingActivity.FINISH_FRAGMENT_TAG) != null }

        assertTrue(settings.supportFragmentManager.findFragmentByTag(NFCCardInfoSettingActivity.FINISH_FRAGMENT_TAG) is CardAddSuccessFragment)
        val stored = runBlocking { CardDbManager.queryAll() }!!
        assertEquals(listOf(read.cardName), stored.map { it.cardName })
        assertEquals("045A317C", stored.single().uid!!.uppercase())

        // The next add from the wallet starts again at the hold-card step.
        adding.pause().stop().destroy()
        ServiceLocator.getNfcCardService()!!.stopCardReading(host)
        val again = Robolectric.buildActivity(NFCCardAddActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertFalse(again.get().supportFragmentManager.findFragmentByTag(NFCCardAddActivity.STICK_FRAGMENT_TAG)!!.isHidden)
    }
}
