package com.oplus.accesscard.nfc_card.card.ui.activity

import android.content.Intent
import android.os.Looper
import com.oplus.accesscard.data.TestCardStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The external access-card entry (no overseas wallet here): no card opens the list, a saved card opens swiping. */
@RunWith(RobolectricTestRunner::class)
class AccessCardDoubleActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun openEmptyStore() = TestCardStore.open()

    /** Opens the entry and returns the page it hands on to once it has finished. */
    private fun enter(): Intent {
        val activity = Robolectric.buildActivity(AccessCardDoubleActivity::class.java).setup().get()
        val deadline = System.currentTimeMillis() + 5_000
        while (!activity.isFinishing && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(activity.isFinishing)
        return shadowOf(activity).nextStartedActivity
    }

    @Test
    fun withoutCardsTheListOpens() {
        assertEquals(NFCCardListActivity::class.java.name, enter().component?.className)
    }

    @Test
    fun withASavedCardSwipingOpens() {
        TestCardStore.open(TestCardStore.card())
        assertEquals(NFCCardSwipingActivity::class.java.name, enter().component?.className)
    }
}
