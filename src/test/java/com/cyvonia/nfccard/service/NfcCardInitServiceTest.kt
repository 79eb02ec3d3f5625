package com.cyvonia.nfccard.service

import accesscard.ux.CardCoverDelegate
import accesscard.ux.CardUxDelegate
import android.os.Looper
import app.source.MediaSource
import com.cyvonia.nfccard.mgr.CoverStyleProvider
import com.cyvonia.nfccard.mgr.WalletAccessCardUxOperationManagerManager
import com.didi.drouter.api.DRouter
import com.oplus.accesscard.base.AppContextHolder
import com.oplus.accesscard.nfc_card.receiver.AccessCardDefAppReceiver
import com.cyvonia.home.repository.CardRepositoryService
import com.oplus.accesscard.data.TestCardStore
import com.oplus.accesscard.data.impl.CardDbManager
import com.oplus.accesscard.nfc_card.nfc.TestNfc
import eventbus.EventBus
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The access-card module's start, run as ModuleInitManager runs it: found in DRouter's MediaSource table. */
@RunWith(RobolectricTestRunner::class)
class NfcCardInitServiceTest {

    @Test
    fun startInstallsTheWalletDelegatesAndListensForDefaultPaymentChanges() {
        val app = RuntimeEnvironment.getApplication()
        DRouter.build(MediaSource::class.java).getAllService().single { it.getSourceId() == "mod_nfcCard" }.release()
        shadowOf(Looper.getMainLooper()).idle()

        assertSame(app, AppContextHolder.getAppContext())
        assertTrue(CardUxDelegate.instance.delegate is WalletAccessCardUxOperationManagerManager)
        assertTrue(CardCoverDelegate.instance.delegate is CoverStyleProvider)
        val actions = shadowOf(app).registeredReceivers.flatMap { it.intentFilter.actionsIterator().asSequence().toList() }
        assertTrue(actions.contains(AccessCardDefAppReceiver.ACTION_DEFAULT_PAY_CHANGED))
    }

    /** The start's card observers: a card saved in the access-card store joins the wallet's own card list. */
    @Test
    fun savedAccessCardJoinsTheWalletsCardList() {
        TestCardStore.open()
        val added = java.util.concurrent.CopyOnWriteArrayList<Any?>()
        EventBus.get().with(CardRepositoryService.EVENT_CARDS_ADD).subscribe { added += it }

        // The add page gives a new card its nonId before saving it.
        runBlocking { CardDbManager.insertCard(TestCardStore.card().apply { nonId = "card-1" }) }
        TestNfc.await { added.isNotEmpty() }

        assertEquals(listOf("card-1"), added.toList())
    }
}
