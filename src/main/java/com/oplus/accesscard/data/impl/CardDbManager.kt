/*
 * Routes each CardDao call through a singleton to an implementation built by reflection from the
 * class passed to init. The delegate is created lazily on first use, so init must run first. Every
 * call is timed by costTime, and a missing delegate yields a fallback value.
 */
package com.oplus.accesscard.data.impl

import accesscard.api.CardDao
import android.annotation.SuppressLint
import android.content.Context
import com.oplus.accesscard.data.db.CardInfo
import app.util6.Logger as AppLogger
import com.oplus.accesscard.utils.CardUtils

/**
 * 具体的卡片数据库操作类
 */
@SuppressLint("StaticFieldLeak")
object CardDbManager : CardDao {

    private const val TAG = "CardDbManager"

    /**
     * 上下文
     */
    var context: Context? = null
        /**
         * Only init assigns this, and it also gates the timing logs.
         */
        private set

    /**
     * Dao类的实现类
     */
    private var dbClass: Class<out CardDao>? = null

    /**
     * 数据库实例
     */
    private val cardDbManager by lazy {
        // Runs once: if init has not yet set dbClass, the null result is cached and all later
        // calls fall back to defaults, even after init.
        AppLogger.d(TAG, "lazy init")
        // The class given to init needs an accessible no-argument constructor.
        dbClass?.newInstance()
    }

    override suspend fun clearAndInsert(dbVersion: Int, cardInfo: List<CardInfo>): Boolean {
        return costTime("clearAndInsertCardList") {
            // With no delegate, nothing is written and false is returned.
            cardDbManager?.clearAndInsert(dbVersion, cardInfo) ?: false
        }
    }

    override suspend fun deleteById(id: Long): Boolean {
        return costTime("updateCurSwipeCard") {
            cardDbManager?.deleteById(id) ?: false
        }
    }

    override suspend fun queryAll(): List<CardInfo>? {
        return costTime("queryNfcCardList") {
            cardDbManager?.queryAll()
        }
    }

    override suspend fun queryDbVersion(): Int {
        return costTime("getAddedCardNum") {
            cardDbManager?.queryDbVersion() ?: 0
        }
    }

    override suspend fun updateCard(cardInfo: CardInfo): Boolean {
        return costTime("updateNfcCard") {
            cardDbManager?.updateCard(cardInfo) ?: false
        }
    }

    override suspend fun insertCard(cardInfo: CardInfo): Long? {
        return costTime("insertNfcCard") {
            cardDbManager?.insertCard(cardInfo)
        }
    }

    override suspend fun deleteCard(cardInfo: CardInfo): Boolean {
        return costTime("deleteNfcCard") {
            cardDbManager?.deleteCard(cardInfo) ?: false
        }
    }

    override suspend fun queryById(id: Long): CardInfo? {
        return costTime("queryNfcCardById") {
            cardDbManager?.queryById(id)
        }
    }

    override suspend fun setValue(key: String, value: String): Boolean {
        return costTime("setValue") {
            cardDbManager?.setValue(key, value) ?: false
        }
    }

    override suspend fun getValue(key: String, def: String): String {
        return costTime("getValue") {
            // Both a missing delegate and a null result give back def.
            cardDbManager?.getValue(key, def) ?: def
        }
    }

    override suspend fun queryByUid(uid: String): CardInfo? {
        return costTime("queryNfcCardByUid") {
            cardDbManager?.queryByUid(uid)
        }
    }

    /**
     * Measures wall-clock milliseconds around func. If func throws, the exception passes through
     * and nothing is logged.
     */
    private suspend fun <Return> costTime(method: String,
                                          func: suspend () -> Return): Return {
        val startTime = System.currentTimeMillis()
        val result = func()
        // Logs only when init supplied a context and logging is enabled for it. The result is
        // returned either way.
        context?.also {
            if (CardUtils.isLogEnabled(it)) {
                AppLogger.d(TAG, "costTime $method cost ${System.currentTimeMillis() - startTime}")
            }
        }
        return result
    }

    /**
     * 初始化数据库实例
     */
    fun init(context: Context?, cls: Class<out CardDao>) {
        this.context = context
        // Has no effect once the lazy delegate has been created.
        dbClass = cls
    }
}
