package com.cyvonia.home.db

import android.hardware.security.keymint.ErrorCode
import android.security.KeyStoreException
import app.card3.CardInfoPoEncrypted
import com.oplus.accesscard.data.FakeAndroidKeyStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.util.ReflectionHelpers
import java.security.Key
import java.security.Provider
import java.security.Security
import java.security.UnrecoverableKeyException
import kotlin.concurrent.thread

/**
 * The saved cards across starts of the app: a start at which the device keystore is busy (a
 * failure it reports as transient) keeps the cards and their key for the next start.
 */
@RunWith(RobolectricTestRunner::class)
class CardInfoEncryptedDBTest {
    private val before = current()

    @After
    fun restore() {
        current()?.takeIf { it !== before }?.close()
        ReflectionHelpers.setStaticField(CardInfoEncryptedDB::class.java, "INSTANCE", before)
        FakeAndroidKeyStore.install()
    }

    @Test
    fun busyKeystoreAtAStart_keepsTheCardsForTheNextStart() {
        FakeAndroidKeyStore.install()
        val first = restart()
        thread { first.cardInfoDao().insertCards(listOf(CardInfoPoEncrypted(cardId = "c1"))) }.join()

        Security.removeProvider("AndroidKeyStore")
        Security.addProvider(object : Provider("AndroidKeyStore", "1.0", "busy keystore") {
            init { put("KeyStore.AndroidKeyStore", BusyStore::class.java.name) }
        })
        runCatching { restart() }
        FakeAndroidKeyStore.install()

        val next = restart()
        var count = 0
        thread { count = next.cardInfoDao().getCount() }.join()
        assertEquals(1, count)
    }

    private fun current() = ReflectionHelpers.getStaticField<CardInfoEncryptedDB?>(CardInfoEncryptedDB::class.java, "INSTANCE")

    private fun restart(): CardInfoEncryptedDB {
        current()?.takeIf { it !== before }?.close()
        ReflectionHelpers.setStaticField(CardInfoEncryptedDB::class.java, "INSTANCE", null)
        return CardInfoEncryptedDB.getDatabase(RuntimeEnvironment.getApplication())
    }

    /** The device keystore while its secure hardware is busy: every key look-up fails. */
    class BusyStore : FakeAndroidKeyStore.Store() {
        override fun engineGetKey(alias: String?, password: CharArray?): Key =
            throw UnrecoverableKeyException("Failed to obtain information about key")
                .apply { initCause(KeyStoreException(ErrorCode.SECURE_HW_BUSY, "busy")) }
    }
}
