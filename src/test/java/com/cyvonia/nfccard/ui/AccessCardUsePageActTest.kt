package com.cyvonia.nfccard.ui

import com.cyvonia.nfccard.texts
import account.session.ServiceLocator
import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.oplus.accesscard.data.TestCardStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The access-card use page as the wallet opens it (INfcCardService.openCardDetail): it shows the card's face. */
@RunWith(RobolectricTestRunner::class)
class AccessCardUsePageActTest {

    @Test
    fun openCardDetailShowsTheSavedCard() {
        TestCardStore.open(TestCardStore.card(name = "Office"))
        val card = ServiceLocator.nfcCardService!!.loadSavedCards()!!.single()
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()

        ServiceLocator.nfcCardService!!.openCardDetail(host, card)
        val opened = shadowOf(host).nextStartedActivity
        assertEquals(AccessCardUsePageAct::class.java.name, opened.component?.className)
        val page = Robolectric.buildActivity(AccessCardUsePageAct::class.java, opened).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        val fragment = page.supportFragmentManager.fragments.filterIsInstance<AccessCardFragment>().single()
        assertTrue(texts(fragment.view).toString(), "Office" in texts(fragment.view))
    }
}
