package com.cyvonia.nfccard.ui

import account.session.ServiceLocator
import android.app.Activity
import android.app.Application
import android.os.Looper
import android.widget.TextView
import com.cyvonia.nfccard.R
import com.cyvonia.nfccard.emoney.FakeCardIsoDep
import com.cyvonia.nfccard.emoney.ShadowBCALibrary
import com.cyvonia.nfccard.emoney.TestCards
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The e-money reader as the wallet's card holder opens it (ContextAction service): the detect
 * page, a card held to the phone, then the card's detail page.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [ShadowBCALibrary::class, FakeCardIsoDep::class])
class EMoneyActivityTest {

    @Test
    fun heldCardOpensItsDetailPage() {
        TestCards.holdCard(balance = 579_000)
        val home = Robolectric.buildActivity(Activity::class.java).setup().get()
        ServiceLocator.getIService().execute(home)
        val controller = Robolectric.buildActivity(EMoneyActivity::class.java, shadowOf(home).nextStartedActivity).setup()
        val activity = controller.get()
        val container = com.cyvonia.baseui.R.id.commFlContainer
        assertTrue(activity.supportFragmentManager.findFragmentById(container) is EMoneyDetectFragment)

        controller.newIntent(TestCards.tagIntent())
        val deadline = System.currentTimeMillis() + 5_000
        while (activity.supportFragmentManager.findFragmentById(container) !is EMoneyDetailFragment &&
            System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }

        val detail = activity.supportFragmentManager.findFragmentById(container) as EMoneyDetailFragment
        val card = detail.requireView()
        assertEquals("0145 6789 0123 4567", card.findViewById<TextView>(R.id.cardNumber).text.toString())
        assertEquals("579.000", card.findViewById<TextView>(R.id.balance).text.toString())
    }
}
