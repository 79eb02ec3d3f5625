package com.oplus.accesscard.nfc_card.card.ui.activity

import android.app.Application
import android.content.Intent
import android.os.Looper
import com.cyvonia.nfccard.provider.NFCInitProvider
import com.oplus.accesscard.base.AppContextHolder
import com.oplus.accesscard.data.FakeAndroidKeyStore
import com.oplus.accesscard.data.db.CardInfo
import com.oplus.accesscard.data.impl.CardDbManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The external access-card entry (no overseas wallet here): no card opens the list, a saved card opens swiping. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AccessCardDoubleActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun openEmptyStore(): Unit = runBlocking {
        AppContextHolder.setAppContext(app)
        FakeAndroidKeyStore.install()
        Robolectric.setupContentProvider(NFCInitProvider::class.java)
        CardDbManager.queryAll()?.forEach { CardDbManager.deleteCard(it) }
        Unit
    }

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
        runBlocking { CardDbManager.insertCard(CardInfo(uid = "04A1B2C3", sak = "08", atqa = "0400", cardName = "Office")) }
        assertEquals(NFCCardSwipingActivity::class.java.name, enter().component?.className)
    }
}
