package com.cyvonia.nfccard.service

import account.session.ServiceLocator
import android.app.Application
import com.cyvonia.nfccard.provider.NFCInitProvider
import com.oplus.accesscard.base.AppContextHolder
import com.oplus.accesscard.data.FakeAndroidKeyStore
import com.oplus.accesscard.data.db.CardInfo
import com.oplus.accesscard.data.impl.CardDbManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The wallet's access-card service, as other pages get it: it hands out the saved cards. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NfcCardServiceTest {

    @Test
    fun savedCardsReachTheWalletAsDtos() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.setAppContext(app)
        FakeAndroidKeyStore.install()
        // The manifest's NFCInitProvider opens the store at process start.
        Robolectric.setupContentProvider(NFCInitProvider::class.java)
        runBlocking {
            CardDbManager.queryAll()?.forEach { CardDbManager.deleteCard(it) }
            CardDbManager.insertCard(CardInfo(uid = "04A1B2C3", sak = "08", atqa = "0400", cardName = "Office"))
        }

        val cards = ServiceLocator.nfcCardService!!.loadSavedCards()!!

        assertEquals(listOf("Office"), cards.map { it.cardName })
        assertEquals("04A1B2C3", cards[0].uid)
    }
}
