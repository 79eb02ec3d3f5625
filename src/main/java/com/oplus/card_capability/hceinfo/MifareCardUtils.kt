package com.oplus.card_capability.hceinfo

import accesscard.nfc.HexUtils
import android.nfc.Tag
import android.nfc.tech.MifareClassic
import android.nfc.tech.NfcA
import com.oplus.accesscard.data.db.CardInfo

/**
 * Reads an NfcA (Mifare) tag's identity into a CardInfo.
 */
object MifareCardUtils {

    class MifareReadResult(private val mifareClassic: Boolean) {
        fun isMifareClassic(): Boolean = mifareClassic
    }

    /**
     * Fills uid, sak, atqa and the NfcA and Mifare Classic flags of cardInfo from the tag. Null
     * when the tag has no NfcA, and cardInfo is then left as it was.
     */
    fun readMifareTag(tag: Tag, cardInfo: CardInfo): MifareReadResult? {
        val nfcA = NfcA.get(tag) ?: return null
        val mifareClassic = MifareClassic.get(tag) != null
        cardInfo.uid = HexUtils.toHexStringIfNotEmpty(tag.id ?: byteArrayOf())
        cardInfo.sak = HexUtils.toHexStringIfNotEmpty(byteArrayOf(nfcA.sak.toByte()))
        cardInfo.atqa = HexUtils.toHexStringIfNotEmpty(nfcA.atqa ?: byteArrayOf())
        cardInfo.isNfcA = true
        cardInfo.isMifareClassic = mifareClassic
        return MifareReadResult(mifareClassic)
    }
}
