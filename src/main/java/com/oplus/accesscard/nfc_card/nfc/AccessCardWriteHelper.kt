/*
 * Writes a card through NfcReadWriteManager only when this app is the default NFC payment app,
 * then calls CardDbManager with the card's id. Attempts are skipped when the card already matches
 * HceSetMethodHelper's last id, or after repeated failures on one uid. The failure counter and
 * last uid are shared mutable state in this object. writeCardAsync serialises jobs on one
 * background thread.
 */
package com.oplus.accesscard.nfc_card.nfc

import android.content.Context
import com.oplus.accesscard.data.db.CardInfo
import com.oplus.accesscard.data.impl.CardDbManager
import app.util6.Logger as AppLogger
import com.oplus.card_capability.hce.HceSetMethodHelper
import com.oplus.card_capability.hce.NfcReadWriteManager
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlinx.coroutines.runBlocking

object AccessCardWriteHelper {

    const val TAG = "AccessCardWriteHelper"
    /**
     * Counts consecutive failures for lastWriteUid; e.g. fail, fail, then a third call on the same
     * uid sees 2 > 1 and stops.
     */
    private var writeFailCount = 0
    private var lastWriteUid: String = ""
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()

    fun resetWriteState() {
        lastWriteUid = ""
        writeFailCount = 0
    }

    /**
     * Clears only HceSetMethodHelper's id; lastWriteUid and writeFailCount stay as they are.
     */
    fun clearLastWriteUid() {
        AppLogger.log(TAG, "clearLastWriteUid")
        HceSetMethodHelper.clearLastId()
    }

    /**
     * 单条更新数据库
     */
    suspend fun updateAllCardInfoAndSetCard(context: Context?, cardInfo: CardInfo) {
        if (context == null) return
        val uid = cardInfo.uid
        if (uid == null) {
            return
        }
        AppLogger.log(TAG, "updateAllCardInfoAndSetCard: uid: $uid, name: ${cardInfo.cardName}")
        // Deletes the row whose id matches cardInfo.id; the result is only logged.
        val result = CardDbManager.deleteById(cardInfo.id)
        AppLogger.log(TAG, "更新 可刷标记 result $result")
    }

    /**
     * 写卡后更新数据库
     */

    fun writeCardAndUpdate(context: Context?, info: CardInfo?, updatedInfo: CardInfo) {
        writeCard(context, info)
        // runBlocking holds the calling thread until the database step finishes, which runs even
        // if writeCard returned early.
        runBlocking { updateAllCardInfoAndSetCard(context, updatedInfo) }
    }

    /**
     * 在单线程池中异步写卡并更新数据库
     */
    fun writeCardAsync(context: Context?, cardInfo: CardInfo?) {
        // A null cardInfo submits nothing; the same object serves as both write and update
        // argument.
        cardInfo?.let { info -> executor.execute { writeCardAndUpdate(context, info, info) } }
    }

    fun writeCard(context: Context?, cardInfo: CardInfo?) {
        if (!NfcBusinessUtil.isNfcDefaultPaymentApp(context)) {
            AppLogger.log(TAG, "刷卡 非默认应用，不写卡")
            return
        }
        if (HceSetMethodHelper.lastNfcId == cardInfo?.uid) {
            AppLogger.log(TAG, "两次写卡成功 ${cardInfo?.cardName} 相同")
            return
        }
        if (cardInfo?.uid == lastWriteUid) {
            if (writeFailCount > 1) {
                AppLogger.log(TAG, "写卡 ${cardInfo?.cardName} 多次失败,不再写")
                return
            }
        } else {
            // A different uid starts a fresh count; a null cardInfo also lands here, since null
            // never equals a String.
            resetWriteState()
        }
        // The Boolean from removeCard is treated as write success and clears the failure state.
        val write = NfcReadWriteManager.instance.removeCard(context, cardInfo)
        AppLogger.log(TAG, "写卡 ${cardInfo?.cardName} write=$write")
        if (write) {
            resetWriteState()
        } else {
            writeFailCount++
            lastWriteUid = cardInfo?.uid ?: ""
        }
    }
}
