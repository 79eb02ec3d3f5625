package com.cyvonia.nfccard.service

import account.session.ServiceLocator
import com.oplus.accesscard.data.TestCardStore
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The wallet's access-card service, as other pages get it: it hands out the saved cards. */
@RunWith(RobolectricTestRunner::class)
class NfcCardServiceTest {

    @Test
    fun savedCardsReachTheWalletAsDtos() {
        TestCardStore.open(TestCardStore.card())

        val cards = ServiceLocator.nfcCardService!!.loadSavedCards()!!

        assertEquals(listOf("Office"), cards.map { it.cardName })
        assertEquals("04A1B2C3", cards[0].uid)
    }
}
