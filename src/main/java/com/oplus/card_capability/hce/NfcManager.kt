/*
 * Detects NFC support, reads an NFC-A tag into a CardBean, and pushes a CardBean into host card
 * emulation through VendorNfcAdapterHelper.setHceTypeAConfig. One lazily created instance is
 * shared. Its cardLog text is reset by each readTagInfo and appended to by writeCardInfo, so it
 * describes the last read plus any later writes. readTagInfo stores two flags in CardBean fields
 * that NfcReadWriteManager later reads back: retryCount is 1 for MIFARE Classic tags, and halted
 * holds whether the tag offers NfcA.
 */
package com.oplus.card_capability.hce

import accesscard.nfc.FeatureOption
import accesscard.nfc.HexUtils
import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.tech.IsoDep
import android.nfc.tech.MifareClassic
import android.nfc.tech.NfcA
import android.nfc.tech.NfcV
import app.nfc.CardBean
import app.util6.Logger as AppLogger

class NfcManager {

    companion object {
        private const val TAG = "NfcManager"

        /**
         * Volatile, with a second check inside the lock, so concurrent first calls create only one
         * instance and every caller sees it fully built.
         */
        @Volatile
        private var instance: NfcManager? = null

        fun getInstance(): NfcManager? {
            if (instance == null) {
                synchronized(NfcManager::class.java) {
                    if (instance == null) {
                        instance = NfcManager()
                    }
                }
            }
            return instance
        }
    }

    var cardLog: String = ""
        private set
    private var techLists: Array<Array<String>>? = null
    private var intentFilters: Array<IntentFilter>? = null

    /**
     * Creating an IntentFilter with a MIME type can throw MalformedMimeTypeException; the catch
     * then leaves intentFilters null while techLists is already set.
     */
    init {
        try {
            techLists = arrayOf(
                arrayOf(IsoDep::class.java.name),
                arrayOf(NfcA::class.java.name),
                arrayOf(NfcV::class.java.name)
            )
            intentFilters = arrayOf(
                IntentFilter("android.nfc.action.TECH_DISCOVERED", "*/*")
            )
        } catch (e: Exception) {
        }
    }

    fun hasNfcHceFeature(ctx: Context?): Boolean {
        // A null context yields false without querying the feature.
        if (ctx == null) {
            return false
        }
        val hceFeature = FeatureOption.isHceAccessCardSupported(ctx)
        AppLogger.info(TAG, "checkHasNfcHceFeature: $hceFeature")
        return hceFeature
    }

    fun hasRegionFeature(context: Context?): Boolean {
        val isSupport = FeatureOption.isAccessCardRegionSupported(context)
        AppLogger.info(TAG, "checkHasRegionFeature: $isSupport")
        return isSupport
    }

    fun isNfcSupported(context: Context?): Boolean {
        val isSupport = FeatureOption.isNfcHardwareSupported(context)
        AppLogger.info(TAG, "checkSupportNfc: $isSupport")
        return isSupport
    }

    fun isNfcAdapterEnabled(ctx: Context): Boolean {
        val adapter = NfcAdapter.getDefaultAdapter(ctx)
        if (adapter == null) {
            AppLogger.info(TAG, "init nfcAdapter is null")
            return false
        }
        if (!adapter.isEnabled) {
            AppLogger.info(TAG, "init nfc not enabled")
            return false
        }
        return true
    }

    fun readTagInfo(ctx: Context, argTag: Tag?): CardBean? {
        if (argTag == null) {
            return null
        }
        // Cleared here so the log covers only this tag and any writes that follow.
        cardLog = ""
        val techs = argTag.techList ?: arrayOf()
        for (tech in techs) {
            AppLogger.debug(TAG, "parse tech=$tech")
        }
        val isMifareClassic = MifareClassic.get(argTag) != null
        val isNfcA = NfcA.get(argTag) != null
        cardLog += "支持M1卡功能\r\n"
        // createCardBean returns null for tags without NfcA. In that case no flags are set, the
        // method returns null, and cardLog keeps only its first line.
        val card = this.createCardBean(argTag)
        if (card != null) {
            // Example: a MIFARE Classic tag gives retryCount 1 and halted true; a tag with NfcA
            // but not MifareClassic gives retryCount 0 and halted true.
            card.retryCount = if (isMifareClassic) 1 else 0
            card.halted = isNfcA
            cardLog += "Atqa: ${HexUtils.toHexStringIfNotEmpty(card.atqa)}".trimIndent()
            cardLog += "sak: ${HexUtils.toHexStringIfNotEmpty(card.sak)}".trimIndent()
            cardLog += "卡片ID号: ${HexUtils.toHexStringIfNotEmpty(card.uid)}".trimIndent()
            cardLog += "卡片ID号: ${HexUtils.toHexStringIfNotEmpty(card.uid)}".trimIndent()
            cardLog += "卡片是否支持: ${card.halted}".trimIndent()
            cardLog += "卡片是否支持支持M1卡功能: ${card.retryCount}".trimIndent()
        }
        return card
    }

    private fun logMsg(ctx: Context, method: String, msg: String) {
        val message = "$method msg==$msg"
        AppLogger.debug(TAG, message)
    }

    /**
     * Relaunches the same activity class with SINGLE_TOP so a running instance receives the tag
     * intent instead of a new copy. FLAG_MUTABLE lets the system add the tag extras when the
     * intent fires.
     */
    fun createPendingIntent(act: Activity): PendingIntent? {
        val intent = Intent(act, act.javaClass).apply {
            addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        }
        return PendingIntent.getActivity(act, 0, intent, PendingIntent.FLAG_MUTABLE)
    }

    private fun createCardBean(tag: Tag): CardBean? {
        val sak = byteArrayOf(8)
        val nfcA = NfcA.get(tag) ?: return null
        // NfcA.getSak returns an int; toByte keeps only its low eight bits, replacing the initial
        // byte.
        sak[0] = nfcA.sak.toByte()
        val atqa = NfcA.get(tag).atqa
        val uid = tag.id
        return CardBean(atqa, sak, uid)
    }

    fun writeCardInfo(ctx: Context, cardBean: CardBean?): Boolean {
        // A null bean fails at once. Otherwise any Throwable from logging or from the vendor call
        // is logged and reported as false.
        if (cardBean == null) {
            return false
        }
        return try {
            logMsg(ctx, "setCardInfo", "cardBean.uid=${cardBean.uid.contentToString()}}")
            logMsg(
                ctx,
                "setCardInfo",
                "cardBean.uid to HexStr=${HexUtils.toHexStringIfNotEmpty(cardBean.uid)}}"
            )
            logMsg(ctx, "setCardInfo", "cardBean.atqa=${cardBean.atqa.contentToString()}}")
            logMsg(
                ctx,
                "setCardInfo",
                "cardBean.atqa to HexStr=${HexUtils.toHexStringIfNotEmpty(cardBean.atqa)}}"
            )
            logMsg(ctx, "setCardInfo", "cardBean.sak=${cardBean.sak.contentToString()}}")
            logMsg(
                ctx,
                "setCardInfo",
                "cardBean.sak to HexStr=${HexUtils.toHexStringIfNotEmpty(cardBean.sak)}}"
            )
            cardLog += "set卡片ID号: ${HexUtils.toHexStringIfNotEmpty(cardBean.uid)}".trimIndent()
            // The halted argument is always true here, unlike writeRandomCard, which passes false.
            val state = VendorNfcAdapterHelper.setHceTypeAConfig(
                ctx,
                true,
                cardBean.atqa,
                cardBean.sak,
                cardBean.uid
            )
            AppLogger.info(TAG, "setCardInfo status: $state")
            state
        } catch (e: Throwable) {
            AppLogger.error(TAG, "write log err=${e.message}")
            false
        }
    }

    /**
     * Emulates fixed atqa, sak and uid byte values with halted false, using the same vendor call
     * as writeCardInfo. NfcReadWriteManager.isSupported uses this as its write.
     */
    fun writeRandomCard(ctx: Context): Boolean {
        val atqaBytes = byteArrayOf(0, 0)
        val sakBytes = byteArrayOf(0)
        val uid = byteArrayOf(0, 0, 0, 17)
        AppLogger.info(TAG, "setRandomCard")
        return VendorNfcAdapterHelper.setHceTypeAConfig(ctx, false, atqaBytes, sakBytes, uid)
    }
}
