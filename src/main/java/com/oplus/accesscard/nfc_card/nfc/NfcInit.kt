/*
 * Decides at card-emulation startup whether the card-emulation service stays on. It first prepares
 * the double-click power helper, then checks NFC payment readiness. If NFC is not ready, the
 * service is disabled at once; otherwise a background coroutine reads the stored cards and a saved
 * preference, then switches the service on the main thread.
 */
package com.oplus.accesscard.nfc_card.nfc

import android.content.Context
import android.os.Bundle
import com.oplus.accesscard.data.impl.CardDbManager
import app.util6.Logger as AppLogger
import com.oplus.accesscard.utils.SpUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object NfcInit {
    private const val TAG = "NfcInit"

    fun onInitHostApduService(context: Context?, params: Bundle?) {
        // 提前初始化双击电源设置
        RlmDoubleClickPowerSettingHelper.init(context)
        // 判断能否支持 NFC
        val supportPay = NfcBusinessUtil.isNfcPaymentReady(context)
        if (supportPay) {
            AppLogger.info(TAG, "support Nfc card")
            // 在后台检查卡片记录后更新 NFC 服务状态
            CoroutineScope(Dispatchers.Default).launch {
                val hasCards = checkCardRecords(context)
                // 检查是否设置为默认应用
                val isDefaultApp = SpUtils.getBoolean(context, "set_access_card_as_default_app", false)
                // Either condition is enough, so the default-app flag keeps the service on even
                // with an empty card list.
                val shouldEnable = hasCards || isDefaultApp
                // The service toggle runs on Main, while the database read and preference lookup
                // stay on Default.
                withContext(Dispatchers.Main) {
                    NfcBusinessUtil.enableHceCardService(context, shouldEnable)
                    AppLogger.info(TAG, "NFC service ${if (shouldEnable) "enabled" else "disabled"} " +
                                           "[hasCards:$hasCards, isDefaultApp: $isDefaultApp]")
                }
            }
        } else {
            // 不支持时直接禁用 APDU 服务
            AppLogger.info(TAG, "not support Nfc card, just disable Apdu service")
            NfcBusinessUtil.enableHceCardService(context, false)
        }
    }

    /**
     * 查询卡片记录，返回是否存在卡片
     */
    private suspend fun checkCardRecords(context: Context?): Boolean {
        var hasCard = false
        try {
            // A null context skips the query and leaves the result false; a null list from
            // queryAll also counts as no cards.
            context?.let {
                hasCard = CardDbManager.queryAll()?.isNotEmpty() ?: false
            }
        } catch (e: Exception) {
            // Any exception is logged and the result stays false, so a failed read disables the
            // service unless the default-app flag is set.
            AppLogger.error(TAG, "Unexpected error in checkCardRecords: ${e.stackTraceToString()}")
        }
        return hasCard
    }
}
