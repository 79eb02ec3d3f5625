package com.cyvonia.nfccard.service

import accesscard.ux.CardCoverDelegate
import accesscard.ux.CardUxDelegate
import android.os.Looper
import app.source.MediaSource
import com.cyvonia.nfccard.mgr.CoverStyleProvider
import com.cyvonia.nfccard.mgr.WalletAccessCardUxOperationManagerManager
import com.didi.drouter.api.DRouter
import com.oplus.accesscard.nfc_card.receiver.AccessCardDefAppReceiver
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

        assertTrue(CardUxDelegate.instance.delegate is WalletAccessCardUxOperationManagerManager)
        assertTrue(CardCoverDelegate.instance.delegate is CoverStyleProvider)
        val actions = shadowOf(app).registeredReceivers.flatMap { it.intentFilter.actionsIterator().asSequence().toList() }
        assertTrue(actions.contains(AccessCardDefAppReceiver.ACTION_DEFAULT_PAY_CHANGED))
    }
}
