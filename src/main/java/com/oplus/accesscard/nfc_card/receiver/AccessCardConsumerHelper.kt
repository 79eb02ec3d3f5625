/*
 * Handles NFC RF field on and off events that arrive from either the broadcast receiver or the
 * provider. Events marked as coming from the receiver are dropped when FeatureOption reports the
 * provider path supported, so each event is handled by one path only. On field-on, the code
 * returns early while the card add screen is showing or when this app is not the default NFC
 * payment app. Otherwise it reads the stored cards on an IO coroutine, may call
 * NfcReadWriteManager.removeCard for the current swipe card, and then lights the screen on the
 * main thread. Field-off resets the write state. Both events send an analytics page event, and the
 * two share flowId.
 */
package com.oplus.accesscard.nfc_card.receiver

import app.analytics2.Analytics
import android.content.Context
import com.oplus.accesscard.data.db.CardInfo
import com.oplus.accesscard.data.impl.CardDbManager
import com.oplus.accesscard.nfc_card.card.ui.activity.NFCCardAddActivity
import com.oplus.accesscard.nfc_card.nfc.AccessCardWriteHelper
import com.oplus.accesscard.nfc_card.nfc.NfcBusinessUtil
import com.oplus.accesscard.nfc_card.utils.AppLifecycleMonitor
import com.oplus.accesscard.nfc_card.utils.AppStateUtil
import com.oplus.accesscard.utils.AppExecutors
import com.oplus.accesscard.utils.SpUtils
import app.util6.Logger as AppLogger
import com.oplus.card_capability.hce.NfcReadWriteManager
import accesscard.nfc.FeatureOption
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import accesscard.ux.CardUxDelegate

object AccessCardConsumerHelper {
    private const val TAG: String = "AccessCardConsumerHelper"

    /**
     * A new value is set on each field-on stat and reused by the next field-off stat, so the pair
     * carry the same id. Before the first field-on event it is null, and Kotlin's toString then
     * writes "null".
     */
    private var flowId: String? = null
    /**
     * RF场 Off 时触发
     */
    fun handleOffDetected(context: Context?, isFromReceiver: Boolean) {
        AppLogger.log(TAG, "handleOffDetected action: RF off isFromReceiver=$isFromReceiver")
        AppExecutors.getInstance()
        if (isFromReceiver) {
            if (FeatureOption.isConsumerProviderSupported(context)) {
                AppLogger.log(TAG, "handleOnDetected no handle receiver")
                return
            }
        }
        // Field-off does no screen check and no default payment app check before it resets and
        // records the stat.
        AccessCardWriteHelper.resetWriteState()
        recordFieldTriggerStat(false)
    }

    /**
     * 记录 RF 场触发统计
     */
    private fun recordFieldTriggerStat(isOnDetected: Boolean){
        CoroutineScope(Dispatchers.IO).launch {
            val all: List<CardInfo>? = CardDbManager.queryAll()
            // The CardId is taken from the first card with curSwipeCard set. It is "" when the
            // query returns null, an empty list, or no flagged card.
            val nonId = if (!all.isNullOrEmpty()) all.find { it.curSwipeCard }?.nonId ?: "" else ""
            val pageJumpId = if (isOnDetected) "nfcTrigger_quickCardPack" else "nfcTriggerEnd_quickCardPack"
            if (isOnDetected) {
                flowId = System.nanoTime().toString()
            }
            Analytics.trackPage(
                pageJumpId, hashMapOf<String, String>().apply {
                    put("CardId", nonId)
                    put("flowId", flowId.toString())
                    put("idType", "5")
                })
        }
    }

    /**
     * RF场 On 时触发
     */
    fun handleOnDetected(context: Context?, isFromReceiver: Boolean) {
        AppLogger.log(TAG, "handleOnDetected action: RF on isFromReceiver=$isFromReceiver")
        AppExecutors.getInstance()
        if (isFromReceiver) {
            if (FeatureOption.isConsumerProviderSupported(context)) {
                AppLogger.log(TAG, "handleOnDetected no handle receiver")
                return
            }
        }
        // Returning here skips both the card work and the field-on stat, which is only recorded
        // inside checkHasNfcCard.
        if (isTopAddActs()) {
            return
        }

        if (isNfcDefaultPaymentApp(context)) {
            checkHasNfcCard(context)
        }
    }

    /**
     * 是否为默认 NFC 支付应用
     */
    private fun isNfcDefaultPaymentApp(context: Context?): Boolean {
        if (!NfcBusinessUtil.isNfcDefaultPaymentApp(context)) {
            AppLogger.log(TAG, "isNfcDefaultPaymentApp(): \$false")
            return false
        }
        AppLogger.log(TAG, "isNfcDefaultPaymentApp(): \$true")
        return true
    }

    /**
     * 增加卡界面在顶层
     */
    private fun isTopAddActs(): Boolean {
        val activity = AppLifecycleMonitor.getCurrentActivity()
        AppLogger.log(TAG, "isTopAddActs(): $activity")
        if (activity is NFCCardAddActivity) {
            return true
        }
        return false
    }
    /**
     * 检查是否有卡，有则写入当前刷卡卡片
     */
    private fun checkHasNfcCard(context: Context?) {
        // A null context skips the card query, but the field-on stat at the end still runs.
        if (context != null) {
            CoroutineScope(Dispatchers.IO).launch {
                val list: List<CardInfo>? = CardDbManager.queryAll()
                if (list.isNullOrEmpty()) {
                    AppLogger.log(TAG, "checkHasNfcCard(): NO")
                    // With no stored cards, only the result of isSupported is queried; the screen
                    // is not lit.
                    checkHasNfcCardAlways(context)
                } else {
                    AppLogger.log(TAG, "checkHasNfcCard(): YES")
                    list.forEach {
                        if (it.curSwipeCard) {
                            val cardSha256Info: String = SpUtils.getString(context, "sp_card_info", "") ?: ""
                            // The SHA-256 value stored in shared preferences matches this card, so
                            // return@forEach skips removeCard for this card only and the loop
                            // moves on, much like continue.
                            if (cardSha256Info == it.sha256Info) {
                                AppLogger.log(TAG, "same card return")
                                return@forEach
                            }
                            val removeCard: Boolean =
                                NfcReadWriteManager.instance.removeCard(context, it)
                            AppLogger.log(TAG, "set default card write:$removeCard")
                        }
                    }
                    // This runs after the loop whenever at least one card exists, even when every
                    // removeCard call was skipped.
                    CoroutineScope(Dispatchers.Main).launch {
                        AppStateUtil.lightUpScreen(context)
                        processCardUsage(context)
                    }
                }
            }
        }
        // This is called as soon as the IO coroutine is launched, not after it finishes, so the
        // stat and the card work run at the same time.
        recordFieldTriggerStat(true)
    }

    private fun processCardUsage(context: Context) {
        CardUxDelegate.onResume(context)
    }

    private fun checkHasNfcCardAlways(context: Context) {
        NfcReadWriteManager.instance.isSupported(context)
    }
}
