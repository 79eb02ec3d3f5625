package com.oplus.accesscard.data

import com.cyvonia.nfccard.provider.NFCInitProvider
import com.oplus.accesscard.data.db.CardInfo
import com.oplus.accesscard.data.impl.CardDbManager
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.util.ReflectionHelpers

/**
 * The access-card store as the app process opens it (the manifest's NFCInitProvider, which
 * Robolectric creates for the first test of a run at most), emptied; [cards] are then saved in order.
 */
object TestCardStore {
    fun card(uid: String = "04A1B2C3", name: String = "Office") = CardInfo(uid = uid, sak = "08", atqa = "0400", cardName = name)

    fun open(vararg cards: CardInfo): Unit = runBlocking {
        FakeAndroidKeyStore.install()
        Robolectric.setupContentProvider(NFCInitProvider::class.java)
        // The wallet's store imports the standalone app's cards once a process: a new process has not yet.
        ReflectionHelpers.callInstanceMethod<Any?>(CardDbManager, "getCardDbManager")
            ?.let { ReflectionHelpers.setField(it, "mLoadAccessCardDataSuccess", false) }
        CardDbManager.queryAll()?.forEach { CardDbManager.deleteCard(it) }
        cards.forEach { CardDbManager.insertCard(it) }
    }
}
