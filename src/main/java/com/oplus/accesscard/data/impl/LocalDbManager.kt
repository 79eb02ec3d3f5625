/*
 * Implements CardDao on top of NfcDbHelper and SpUtils, passing each card query and change to the
 * helper and key-value settings to SpUtils. Successful update, insert, delete and deleteById calls
 * increment the DBOperationsVersionMgr version, while clearAndInsert sets it to the given
 * dbVersion; insertCards and the queries leave it alone.
 */
package com.oplus.accesscard.data.impl

import android.content.Context
import android.util.Log

import accesscard.api.CardDao
import com.oplus.accesscard.data.db.CardInfo
import com.oplus.accesscard.data.db.NfcDbHelper
import com.oplus.accesscard.data.utils.DBOperationsVersionMgr
import com.oplus.accesscard.utils.SpUtils

class LocalDbManager : CardDao {
    private val TAG = "LocalDbManager"

    /**
     * Read once from CardDbManager.context when this object is built; declared before dbHelper so
     * the helper receives that same value.
     */
    private var context: Context? = CardDbManager.context
    private val dbHelper = NfcDbHelper(context)

    override suspend fun queryByUid(uid: String): CardInfo? {
        return dbHelper.queryByUid(uid)
    }

    /**
     * The version is set only when the helper reports success, so a failed clear-and-insert leaves
     * the stored version unchanged.
     */
    override suspend fun clearAndInsert(dbVersion: Int, cardInfo: List<CardInfo>): Boolean {
        return dbHelper.clearAndInsertCardList(cardInfo)
            .also {
                if (it) {
                    DBOperationsVersionMgr.setVersion(context, dbVersion)
                }
            }
    }

    override suspend fun deleteById(id: Long): Boolean {
        return dbHelper.updateCurSwipeCard(id).also {
            if (it) {
                DBOperationsVersionMgr.incrementVersion(context)
            }
        }
    }

    override suspend fun queryAll(): List<CardInfo>? {
        return dbHelper.queryAllDesc()
    }

    override suspend fun queryDbVersion(): Int {
        return dbHelper.getAddedCardNum()
    }

    override suspend fun updateCard(cardInfo: CardInfo): Boolean {
        return dbHelper.update(cardInfo).also {
            if (it) {
                DBOperationsVersionMgr.incrementVersion(context)
            }
        }
    }

    override suspend fun insertCard(cardInfo: CardInfo): Long? {
        return dbHelper.insert(cardInfo).also {
            // A null id means no row was inserted, so the version is bumped only for a real id.
            if (it != null) {
                DBOperationsVersionMgr.incrementVersion(context)
            }
        }
    }

    override suspend fun deleteCard(cardInfo: CardInfo): Boolean {
        return dbHelper.delete(cardInfo).also {
            if (it) {
                DBOperationsVersionMgr.incrementVersion(context)
            }
        }
    }

    override suspend fun insertCards(cardInfo: List<CardInfo>): List<Long?> {
        return dbHelper.insertAll(cardInfo)
    }

    override suspend fun queryById(id: Long): CardInfo? {
        return dbHelper.queryById(id)
    }

    override suspend fun setValue(key: String, value: String): Boolean {
        // Any exception from SpUtils is logged and returned as false; getValue below has no such
        // guard, so its failures reach the caller.
        return try {
            SpUtils.setValue(key, value)
            true
        } catch (e: Exception) {
            Log.e(TAG, "setValue error " + e.message)
            false
        }
    }

    override suspend fun getValue(key: String, defaultValue: String): String {
        return SpUtils.getValue(key, defaultValue)
    }
}
