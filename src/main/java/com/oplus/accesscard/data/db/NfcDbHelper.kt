/*
 * Wraps a Room database of access cards and card covers behind suspend methods that switch onto
 * one shared dispatcher before touching the DAOs. Reads decrypt each card's uid through
 * CardInfoCipher and copy the matching cover's imgUrl into bgUrl. insert, insertAll, update,
 * updateCurSwipeCard and delete then call queryAllDesc, so cachedCards is reloaded from the table
 * newest first. uidHash is a salted SHA-256 of the uid; the salt is generated once and kept in
 * shared preferences. Failures are logged and returned as null, false, 0 or an empty list instead
 * of being thrown.
 */
package com.oplus.accesscard.data.db

import android.content.Context
import android.text.TextUtils
import android.util.Log
import androidx.room.Room
import com.oplus.accesscard.base.AppContextHolder
import com.oplus.accesscard.data.db.dao.AccessCardDataBase
import com.oplus.accesscard.data.db.dao.CardCoverDao
import com.oplus.accesscard.data.db.dao.CardInfoDao
import com.oplus.accesscard.data.utils.CardInfoCipher
import com.oplus.accesscard.data.utils.toJson
import app.util6.Logger as AppLogger
import app.util6.HashUtils
import app.util6.RandomUtils
import com.oplus.accesscard.utils.SpUtils
import com.oplus.accesscard.utils.createSingleLowPriorityDispatcher
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

//数据库管理器
class NfcDbHelper(var context: Context?) {

    /**
     * Snapshot of the last successful queryAllDesc, with uids decrypted and bgUrl filled. It is
     * cleared and refilled on each such call, so callers see it change after every card write
     * listed above.
     */
    val cachedCards = ArrayList<CardInfo>()
    /**
     * With a null context nothing is built, so the DAOs stay null. Every public method then falls
     * through its safe calls to null, false, 0 or an empty list.
     */
    private fun initDatabase() {
        context?.let {
            database = Room.databaseBuilder(
                it.applicationContext,
                AccessCardDataBase::class.java,
                DB_NAME
            )
                .build()
            cardInfoDao = database?.cardInfoDao()
            coverDao = database?.coverDao()
        }
    }

    /**
     * Created on first use. withTransaction below only switches to this dispatcher with
     * withContext and does not open a Room transaction; clearAndInsertCardList opens one itself
     * through runInTransaction.
     */
    private val dispatcher: CoroutineDispatcher by lazy {
        createSingleLowPriorityDispatcher()
    }

    /**
     * @param block 数据库操作
     * 不同的数据库操作都要放在这个block里
     * 线程安全
     */
    private suspend inline fun <R> withTransaction(crossinline block: suspend () -> R): R =
        withContext(dispatcher) { block() }

    /**
     * These null initializers run in declaration order, before the init block below. If init were
     * placed above them, they would overwrite the DAOs that initDatabase had just assigned.
     */
    private var database: AccessCardDataBase? = null
    private var cardInfoDao: CardInfoDao? = null
    private var coverDao: CardCoverDao? = null

    init {
        Log.i(TAG, "init")
        initDatabase()
    }


    companion object {
        private const val TAG = "NFCDBHelper"

        const val NFC_CARD_TAG = "nfc-card"
        private const val DB_NAME = "access_card_db"

        private const val SALT_KEY_PREF = "ACCESS_CARD_UID_SALT_KEY"
        /**
         * Process-wide cache of the salt, so shared preferences are read at most until a non-empty
         * value is loaded or created.
         */
        private var uidSalt: String = ""

        /**
         * Returns the cached salt if it is set, otherwise the stored preference, otherwise a new
         * 64-character random string that is saved for later runs.
         */
        private fun getOrCreateSalt(): String {
            if (!TextUtils.isEmpty(uidSalt)) {
                return uidSalt
            }
            val defaultValue = ""
            val value: String? = SpUtils.getString(
                AppContextHolder.getAppContext(),
                SALT_KEY_PREF,
                defaultValue
            )
            if (!TextUtils.isEmpty(value)) {
                uidSalt = value!!
                AppLogger.i(TAG, "salt loaded")
                return uidSalt
            }
            uidSalt = RandomUtils.randomString(64)
            SpUtils.putString(
                AppContextHolder.getAppContext(),
                SALT_KEY_PREF,
                uidSalt
            )
            return uidSalt
        }

        /**
         * A null result from sha256WithSalt becomes an empty string, so callers always get a
         * non-null value.
         */
        fun hashUid(uid: String): String {
            return HashUtils.sha256WithSalt(uid, getOrCreateSalt()) ?:""
        }
    }


    // ========== 业务方法 ==========
    suspend fun queryByNonId(nonId: String): CardInfo? {
        return withTransaction {
            try {
                val po = cardInfoDao?.getCardByNonId(nonId)
                po?.let { CardInfoCipher.decryptUid(it) }
                fillBgUrl(po)
                po
            } catch (e: Throwable) {
                AppLogger.e(TAG, "queryByNonId failed ${e.message}")
                null
            }
        }
    }
    suspend fun queryByUid(uid: String): CardInfo? {
        return withTransaction {
            try {
                // queryAllDesc returns the newest card first, so lastOrNull picks the oldest card
                // with this uid. Its uids are already decrypted, so the plain uid can be compared
                // directly.
                val ret = queryAllDesc()?.lastOrNull { cardInfoV2: CardInfo ->
                    cardInfoV2.uid == uid
                }
                fillBgUrl(ret)
                ret
            } catch (e: Throwable) {
                AppLogger.e(TAG, "queryById failed ${e.message}")
                null
            }
        }
    }
    suspend fun queryById(id: Long): CardInfo? {
        return withTransaction {
            try {
                val po = cardInfoDao?.getCardById(id)
                po?.let { CardInfoCipher.decryptUid(it) }
                fillBgUrl(po)
                po
            } catch (e: Throwable) {
                AppLogger.e(TAG, "queryById failed ${e.message}")
                null
            }
        }
    }


    suspend fun queryByCardName(cardName: String): CardInfo? {
        return withTransaction {
            try {
                val po = cardInfoDao?.getCardByName(cardName)
                po?.let { CardInfoCipher.decryptUid(it) }
                fillBgUrl(po)
                po
            } catch (e: Throwable) {
                AppLogger.e(TAG, "queryByCardName failed ${e.message}")
                null
            }
        }
    }

    suspend fun queryByCoverId(coverId: String): CardCoverPo? {
        return withTransaction {
            try {
                coverDao?.getCoverById(coverId)
            } catch (ex: Exception) {
                AppLogger.e(TAG, "queryByCoverId ${ex.message}")
                null
            }
        }
    }

    suspend fun queryAllDesc(): List<CardInfo>? {
        return withTransaction {
            try {
                // Rows without a nonId get ids through fillIds and are written back with update.
                // update calls queryAllDesc again, but by then that row has a nonId, so it is not
                // updated a second time.
                cardInfoDao?.getAllCardsNewestFirst()
                    ?.onEach { cardInfo: CardInfo ->
                        if(cardInfo.nonId.isNullOrEmpty()){
                            fillIds(cardInfo)
                            update(cardInfo)
                        }
                        CardInfoCipher.decryptUid(cardInfo)
                        fillBgUrl(cardInfo)
                    }?.apply {
                        // The cache is replaced only when the DAO returned a list; on failure it
                        // keeps its previous contents.
                        cachedCards.clear()
                        cachedCards.addAll(this)
                    }
            } catch (e: Throwable) {
                AppLogger.e(TAG, "queryAllDesc failed ${e.message}")
                e.printStackTrace()
                null
            }
        }
    }

    /**
     * If the card has no coverId, bgUrl is left as is. If the cover row is missing, bgUrl becomes
     * null.
     */
    private fun fillBgUrl(po: CardInfo?) {
        po?.coverId?.let {
            po?.bgUrl = coverDao?.getCoverById(it)?.imgUrl
        }
    }

    suspend fun insert(cardInfo: CardInfo): Long? {
        AppLogger.e(TAG, "insert data")
        // Encryption and id filling happen before the dispatcher switch. The returned value is the
        // new row id from insertCard, or null on failure.
        val cardInfoV2 = CardInfoCipher.encryptCardInfo(cardInfo);
        fillIds(cardInfoV2)
        return withTransaction {
            try {
                val ret = cardInfoDao?.insertCard(cardInfoV2)
                queryAllDesc()
                AppLogger.i(TAG, "insert data ${cardInfoV2.toJson()}")
                AppLogger.e(TAG, "insert data $ret")
                ret
            } catch (e: Throwable) {
                AppLogger.e(TAG, "insert failed ${e.message}")
                null
            }
        }
    }

    /**
     * Only empty fields are filled: a random UUID for nonId and a salted hash of uid for uidHash.
     * A null uid leaves uidHash null.
     */
    private fun fillIds(cardInfoV2: CardInfo) {
        if (TextUtils.isEmpty(cardInfoV2.nonId)) {
            cardInfoV2.nonId = RandomUtils.randomUuid();
        }
        if (TextUtils.isEmpty(cardInfoV2.uidHash)) {
            cardInfoV2.uidHash = cardInfoV2.uid?.let { hashUid(it) }
        }
    }

    suspend fun insertAll(cardInfo: List<CardInfo>): List<Long> {
        AppLogger.e(TAG, "insertAll data ${cardInfo.size}")

        val poList = arrayListOf<CardInfo>()
        cardInfo.forEach {
            fillIds(CardInfoCipher.encryptCardInfo(it))
            poList.add(it)
        }
        // A null DAO result or a caught failure both end as an empty list via the elvis operator
        // after the block.
        return withTransaction {
            try {
                val ret = cardInfoDao?.insertAllCards(poList)
                queryAllDesc()
                AppLogger.i(TAG, "insertAll data ${ret.toJson()}")
                ret
            } catch (e: Throwable) {
                AppLogger.e(TAG, "insertAll failed ${e.message}")
                null
            }
        } ?: emptyList()
    }


    suspend fun update(cardInfo: CardInfo): Boolean {
        return withTransaction {
            try {
                fillIds(cardInfo);
                val ret = cardInfoDao?.updateCard(cardInfo);
                queryAllDesc()
                AppLogger.e(TAG, "update success")
                // Success means the DAO reported at least one affected row.
                ret != null && ret > 0
            } catch (e: Throwable) {
                AppLogger.e(TAG, "update failed ${e.message}")
                false
            }
        }
    }


    /**
     * Delegates to setCurSwipeCard with the given id and reports true only if the returned count
     * is positive.
     */
    suspend fun updateCurSwipeCard(id: Long): Boolean {
        return withTransaction {
            try {
                val count = cardInfoDao?.setCurSwipeCard(id)
                queryAllDesc()
                count != null && count > 0
            } catch (e: Throwable) {
                AppLogger.e(TAG, "updateCurSwipeCard failed ${e.message}")
                false
            }
        }
    }

    suspend fun getAddedCardNum(): Int {
        return withTransaction {
            try {
                cardInfoDao?.getCardCount() ?: 0
            } catch (e: Throwable) {
                AppLogger.e(TAG, "getAddedCardNum ${e.message}")
                0
            }
        }
    }

    /**
     * 插入 Cover
     */
    suspend fun insertAllCover(httpCoverList: List<CardCoverPo>): Boolean {
        // Stale covers are pruned first, then the server list is inserted, all on the same
        // dispatcher call.
        return withTransaction {
            try {
                syncCovers(httpCoverList)
                this@NfcDbHelper.coverDao?.insertAllCovers(httpCoverList);
                true
            } catch (e: Exception) {
                AppLogger.e(TAG, "insertAllCover ${e.message}")
                false
            }
        }
    }

    /**
     * Deletes only covers that neither a card references nor the server list contains. For
     * example, with local covers A, B and C, cards using A and a server list holding B, only C is
     * deleted.
     */
    private suspend fun syncCovers(httpCoverList: List<CardCoverPo>) {
        val usedCoverIdList = arrayListOf<String>()
        val httpCoverIdList = arrayListOf<String>()

        cardInfoDao?.getAllCards()?.forEach {
            it.coverId?.let {
                usedCoverIdList.add(it)
            }
        }
        httpCoverList.forEach {
            httpCoverIdList.add(it.id)
        }
        coverDao?.getAllCovers()?.filter {
            !usedCoverIdList.contains(it.id)
        }?.filter {
            !httpCoverIdList.contains(it.id)
        }?.forEach {
            coverDao?.deleteCover(it)
        }
    }

    /**
     * 删除
     */
    suspend fun delete(cardInfo: CardInfo): Boolean {
        return withTransaction {
            try {
                val deleted = cardInfoDao?.deleteCard(cardInfo)
                queryAllDesc()
                deleted != null && deleted > 0
            } catch (e: Throwable) {
                AppLogger.e(TAG, "delete failed ${e.message}")
                false
            }
        }
    }

    /**
     * 清空并插入（同步返回）
     */
    suspend fun clearAndInsertCardList(cardInfo: List<CardInfo>): Boolean {
        return withTransaction {
            var ret = false
            try {
                // Deleting and inserting inside runInTransaction makes the swap all-or-nothing. If
                // database is null the block never runs and ret stays false.
                database?.runInTransaction {
                    cardInfoDao?.deleteAllCards()
                    val inserted = cardInfoDao?.insertAllCards(cardInfo)

                    AppLogger.d(
                        TAG,
                        "clearAndInsertCardList insertAll=${inserted?.size}"
                    )
                    ret = true
                }
            } catch (e: Throwable) {
                ret = false
                AppLogger.e(TAG, "clearAndInsertCardList ${e.message}")
            }

            ret
        }
    }
}
