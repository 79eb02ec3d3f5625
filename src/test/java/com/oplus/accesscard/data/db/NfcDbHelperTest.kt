package com.oplus.accesscard.data.db

import android.database.sqlite.SQLiteDatabase
import com.oplus.accesscard.data.FakeAndroidKeyStore
import com.oplus.accesscard.data.TestCardStore
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The rules of the local card database under CardDbManager. */
@RunWith(RobolectricTestRunner::class)
class NfcDbHelperTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        FakeAndroidKeyStore.install()
    }

    @Test
    fun insertGivesEachCardItsIdsAndOnlyOneCardIsCurrent() = runBlocking {
        val helper = NfcDbHelper(app)
        val first = helper.insert(TestCardStore.card("04A1", "A"))!!
        val second = helper.insert(TestCardStore.card("04B2", "B"))!!

        val cards = helper.queryAllDesc()!!
        assertEquals(listOf("B", "A"), cards.map { it.cardName })
        cards.forEach {
            assertFalse(it.nonId.isNullOrEmpty())
            assertFalse(it.uidHash.isNullOrEmpty())
        }
        assertNotEquals(cards[0].nonId, cards[1].nonId)

        assertTrue(helper.updateCurSwipeCard(first))
        assertTrue(helper.updateCurSwipeCard(second))
        assertEquals(listOf("B"), helper.queryAllDesc()!!.filter { it.curSwipeCard }.map { it.cardName })
        assertEquals("A", helper.queryByUid("04A1")?.cardName)
    }

    @Test
    fun updateAndDeleteReportWhetherARowChanged() = runBlocking {
        val helper = NfcDbHelper(app)
        val id = helper.insert(TestCardStore.card("04C3", "C"))!!
        val stored = helper.queryById(id)!!

        assertTrue(helper.update(stored.apply { cardName = "Renamed" }))
        assertEquals("Renamed", helper.queryById(id)?.cardName)
        assertTrue(helper.delete(stored))
        assertFalse(helper.delete(stored))
        assertFalse(helper.update(stored))
        assertEquals(0, helper.getAddedCardNum())
    }

    @Test
    fun clearAndInsertReplacesEveryCard() = runBlocking {
        val helper = NfcDbHelper(app)
        helper.insert(TestCardStore.card("01", "Old"))
        assertTrue(helper.clearAndInsertCardList(listOf(TestCardStore.card("02", "New1"), TestCardStore.card("03", "New2"))))
        assertEquals(listOf("New2", "New1"), helper.queryAllDesc()!!.map { it.cardName })
    }

    @Test
    fun versionTwoDatabaseIsMigratedToFiveKeepingItsCards() = runBlocking {
        app.deleteDatabase("access_card_db")
        val file = app.getDatabasePath("access_card_db").apply { parentFile?.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
            db.execSQL(
                "CREATE TABLE `CardInfo` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uid` TEXT, " +
                    "`sak` TEXT, `atqa` TEXT, `cardType` INTEGER NOT NULL, `cardName` TEXT, " +
                    "`showCardName` INTEGER NOT NULL, `curSwipeCard` INTEGER NOT NULL, `keyAlias` TEXT, " +
                    "`nonId` TEXT, `uidSecureV2` TEXT, `uidSecure` TEXT, `uidHash` TEXT, `uidIv` TEXT)"
            )
            db.execSQL(
                "INSERT INTO CardInfo (uid, sak, atqa, cardType, cardName, showCardName, curSwipeCard, nonId) " +
                    "VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
                arrayOf<Any>("04D4", "08", "0400", 1, "Kept", 1, 1, "n-1")
            )
            db.version = 2
        }

        val cards = NfcDbHelper(app).queryAllDesc()!!
        assertEquals(listOf("Kept"), cards.map { it.cardName })
        assertEquals("access-index-default", cards[0].parameterIndex)
        assertTrue(cards[0].curSwipeCard)
    }
}
