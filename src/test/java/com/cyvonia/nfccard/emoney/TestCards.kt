package com.cyvonia.nfccard.emoney

import android.content.Intent
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.os.Bundle

/** Tags and e-money cards that the tests hold to the phone. */
object TestCards {
    private const val NFC_A = 1
    private const val ISO_DEP = 3

    const val NUMBER = "0145678901234567"

    /** A tag with NfcA and, if asked, IsoDep. */
    fun tag(isoDep: Boolean = true, id: ByteArray = byteArrayOf(0x04, 0x5A, 0x31, 0x7C)): Tag {
        val nfcA = Bundle().apply {
            putShort("sak", 0x08)
            putByteArray("atqa", byteArrayOf(0x04, 0x00))
        }
        val techs = if (isoDep) intArrayOf(NFC_A, ISO_DEP) else intArrayOf(NFC_A)
        val extras = if (isoDep) arrayOf(nfcA, Bundle()) else arrayOf(nfcA)
        return Tag.createMockTag(id, techs, extras, 0L)
    }

    fun tagIntent(tag: Tag = tag()): Intent = Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag)

    /** One history record: type, amount, merchant, terminal and time yyMMddHHmmss. */
    fun record(type: String, amount: Long, time: String): String =
        type + amount.toString().padStart(10, '0') + "123456789012" + "87654321" + time

    /** The card answers the stand-in's commands with this number, balance and history. */
    fun holdCard(number: String = NUMBER, balance: Int = 100_000, records: List<String> = emptyList()) {
        val replies = FakeCardIsoDep.REPLIES
        replies.clear()
        replies[BcaCardStandIn.SELECT_APDU] = "9000"
        replies[BcaCardStandIn.READ_NUMBER_APDU] = number + "9000"
        replies[BcaCardStandIn.READ_BALANCE_APDU] = String.format("%08X", balance) + "9000"
        records.forEachIndexed { i, record -> replies[BcaCardStandIn.readRecordApdu(i + 1)] = record + "9000" }
        replies[BcaCardStandIn.readRecordApdu(records.size + 1)] = "6A83"
    }
}
