package com.cyvonia.nfccard.viewmodel

import android.content.Intent
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.tech.IsoDep
import android.os.Parcelable
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.privetec.PrivetecCard
import app.privetec.Mutation
import app.transaction.MutationResultDto
import app.transaction.TransactionRecordDto
import app.util6.Logger
import com.cyvonia.basewallet.data.CommonCardConvertor
import com.cyvonia.nfccard.R
import com.cyvonia.nfccard.emoney.BCALibrary
import java.io.IOException

/**
 * ViewModel for E-Money (Privetec) card handling.
 *
 * Manages:
 * - E-Money result state
 * - Card data (card number, balance, mutations)
 * - E-Money SDK calls
 * - Intent resolution for NFC tags
 */
class EMoneyViewModel : ViewModel() {

    companion object {
        // Result status codes
        const val STATUS_SUCCESS = 0
        const val STATUS_NO_TAG = 1
        const val STATUS_NO_ISODEP = 2
        const val STATUS_NOT_MY_CARD = 3
        const val STATUS_ERROR = 4
        const val STATUS_INVALID_DATA = 5
    }

    private val logTag = "EMoneyViewModel"

    // E-Money result state
    val status = MutableLiveData<Int>()

    // Result data
    var result: PrivetecCard? = null

    // Raw card data and parsed mutation
    var cardNumber: String? = null
        private set
    var balance: Int? = null
        private set
    var mutationRaw: String? = null
        private set
    private var mutation: MutationResultDto? = null

    // BCA Library
    private val bcaLibrary: Lazy<BCALibrary> = lazy { BCALibrary() }

    /**
     * Get the BCA Library instance.
     */
    fun getBcaLibrary(): BCALibrary {
        return bcaLibrary.value
    }

    /**
     * Build PrivetecCard result from parsed mutation data.
     */
    fun buildResult(cardNumber: String, balance: Int, mutationRaw: String): PrivetecCard {
        val mutation = parseMutation(mutationRaw)
        this.mutation = mutation
        return buildResultFromMutation(cardNumber, balance, mutation)
    }

    private fun buildResultFromMutation(cardNumber: String, balance: Int, mutation: MutationResultDto): PrivetecCard {
        val mutations = mutableListOf<Mutation>()

        // 1. Add top-up records
        if ("0000" == mutation.returnStatus) {
            mutation.topUpRecords.forEach { record ->
                mutations.add(Mutation(
                    type = record.transactionType,
                    typeLabelRes = getTypeLabelRes(record.transactionType),
                    isNotPayment = isNotPayment(record.transactionType),
                    amount = record.amount,
                    merchantId = record.merchantId,
                    terminalId = record.terminalId,
                    transactionTime = record.transactionDatetime,
                    transactionTimeValue = parseTimestamp(record.transactionDatetime)
                ))
            }

            // 2. Add Transaction mutation data
            mutation.transactionRecords.forEach { record ->
                mutations.add(Mutation(
                    type = record.transactionType,
                    typeLabelRes = getTypeLabelRes(record.transactionType),
                    isNotPayment = isNotPayment(record.transactionType),
                    amount = record.amount,
                    merchantId = record.merchantId,
                    terminalId = record.terminalId,
                    transactionTime = record.transactionDatetime,
                    transactionTimeValue = parseTimestamp(record.transactionDatetime)
                ))
            }
        }

        // Sort by transaction time (most recent first)
        mutations.sortByDescending { it.transactionTimeValue }

        return PrivetecCard(cardNumber, balance, mutations)
    }

    /**
     * Parse transaction datetime string to timestamp.
     * Format: yyMMddHHmmss
     */
    private fun parseTimestamp(datetime: String): Long {
        // Only exactly 12 characters are accepted. A wrong length or a non-numeric field yields
        // -1.
        if (datetime.length != 12) return -1L
        return try {
            // The two-digit year maps into 2000-2099. The time is read in the device's default
            // time zone.
            val year = Integer.parseInt("20" + datetime.substring(0, 2))
            val month = Integer.parseInt(datetime.substring(2, 4))
            val day = Integer.parseInt(datetime.substring(4, 6))
            val hour = Integer.parseInt(datetime.substring(6, 8))
            val minute = Integer.parseInt(datetime.substring(8, 10))
            val second = Integer.parseInt(datetime.substring(10, 12))
            // Calendar is lenient by default, so an out-of-range field such as month 13 rolls over
            // instead of throwing.
            val calendar = java.util.Calendar.getInstance().apply {
                set(year, month - 1, day, hour, minute, second)
                set(java.util.Calendar.MILLISECOND, 0)
            }
            calendar.timeInMillis
        } catch (e: Exception) {
            -1L
        }
    }

    /**
     * Format a timestamp with the given date pattern.
     */
    fun formatTimestamp(timestamp: Long, pattern: String = "dd MMM yyyy · HH:mm:ss"): String {
        return CommonCardConvertor.formatDate(timestamp, pattern)
    }

    /**
     * Get string resource ID for transaction type.
     */
    private fun getTypeLabelRes(type: String): Int {
        // Unknown types return -1, which is not a resource id.
        return when (type) {
            "04" -> R.string.e_money_home_detail_pay  // Pay - negative
            "14" -> R.string.e_money_home_detail_topup  // Top-Up - positive
            "24" -> R.string.e_money_home_detail_topup  // Top-Up - positive
            "34" -> R.string.e_money_home_detail_update_balance  // Balance Updated - positive
            "44" -> R.string.e_money_home_detail_init  // Init - positive
            else -> -1
        }
    }

    /**
     * Check if transaction type is not a payment (positive amount).
     * "pembayaran" (04) = negative, all others = positive.
     */
    private fun isNotPayment(type: String): Boolean {
        // Unknown types count as non-payments and are shown as positive.
        return when (type) {
            "04" -> false  // Pembayaran (Pay) - negative
            "14" -> true   // Top-up
            "24" -> true   // Top-up
            "34" -> true   // Balance Updated
            "44" -> true   // Init
            else -> true   // Default: treat as positive
        }
    }

    /**
     * Parse mutation string into fields.
     * Format: status|unknown|mutationData
     * mutationData format: {2-char type}{10-char amount}{12-char merchantId}{8-char terminalId}{12-char datetime}
     */
    private fun parseMutation(mutationRaw: String): MutationResultDto {
        val parts = mutationRaw.split("|")
        if (parts.isEmpty()) {
            return MutationResultDto("", emptyList(), emptyList())
        }

        // The first field is the status code; "0000" is what buildResultFromMutation and
        // resolveIntent treat as success.
        val returnStatus = parts[0].trim()

        val balanceTopUp = mutableListOf<TransactionRecordDto>()
        val transactionList = mutableListOf<TransactionRecordDto>()

        // Parse mutationData at index 2
        if (parts.size <= 2 || parts[2].isEmpty()) {
            return MutationResultDto(returnStatus, balanceTopUp, transactionList)
        }

        // Split mutationData by ";" delimiter
        val mutationDataList = parts[2].split(";")
        mutationDataList.forEach { mutationData ->
            if (mutationData.isNotEmpty() && !mutationData.matches(Regex("0+"))) {
                val transaction = parseTransactionRecord(mutationData)
                if (transaction != null) {
                    transactionList.add(transaction)
                }
            }
        }

        return MutationResultDto(returnStatus, balanceTopUp, transactionList)
    }

    /**
     * Parse single transaction record from mutation data string (at least 44 chars):
     * - [0-1]: Type (2 chars)
     * - [2-11]: Amount (10 chars)
     * - [12-23]: Merchant ID (12 chars)
     * - [24-31]: Terminal ID (8 chars)
     * - [32-43]: Transaction Datetime (12 chars)
     */
    private fun parseTransactionRecord(mutationData: String): TransactionRecordDto? {
        // Entries shorter than 44 characters are dropped, and characters after position 43 are
        // ignored.
        if (mutationData.length < 44) {
            return null
        }

        return try {
            var offset = 0
            val type = mutationData.substring(offset, offset + 2)
            offset += 2
            val amountStr = mutationData.substring(offset, offset + 10)
            // A non-numeric amount becomes 0 instead of rejecting the record. Ten digits fit in a
            // Long but can exceed Int.
            val amount = amountStr.toLongOrNull() ?: 0L
            offset += 10
            val merchantId = mutationData.substring(offset, offset + 12)
            offset += 12
            val terminalId = mutationData.substring(offset, offset + 8)
            offset += 8
            val transactionDatetime = mutationData.substring(offset, offset + 12)

            TransactionRecordDto(
                transactionType = type,
                amount = amount,
                merchantId = merchantId,
                terminalId = terminalId,
                transactionDatetime = transactionDatetime
            )
        } catch (e: Exception) {
            Logger.verbose(logTag, "parseTransactionRecord error: ${e.message}")
            null
        }
    }

    /**
     * Resolve an Android NFC Intent, extract the IsoDep tag, call BCALibrary
     * (C_BCAIsMyCard, C_BCACheckBalance, C_BCACheckMutation), store the raw
     * card data (cardNumber, balance, mutationRaw) and the structured
     * [result] PrivetecCard. Finally posts the resulting [status].
     */
    fun resolveIntent(intent: Intent) {
        val tag = intent.getParcelableExtra<Parcelable>(NfcAdapter.EXTRA_TAG) as? Tag

        if (tag == null) {
            // postValue is safe from a background thread. Several posts before the main thread
            // runs may reach observers as the last value only.
            status.postValue(STATUS_NO_TAG)
            return
        }

        // The tag is stored in the shared BCALibrary field before the IsoDep check, so it is
        // replaced even when the later checks fail.
        BCALibrary.myTag = tag

        val isoDep: IsoDep? = IsoDep.get(tag)
        try {
            if (isoDep == null) {
                status.postValue(STATUS_NO_ISODEP)
                return
            }

            if (!isoDep.isConnected) {
                isoDep.connect()
            }

            val card = getBcaLibrary().C_BCAIsMyCard()
            // The first four characters are a status. Characters 4 to 19 hold the 16-character
            // card number. A shorter reply leaves cardNo empty, which leads to
            // STATUS_INVALID_DATA.
            if (card.length >= 4 && card.take(4) == "0000") {
                val cardNo = if (card.length >= 20) card.substring(4, 20) else ""
                val balanceValue = getBcaLibrary().C_BCACheckBalance()
                val mutation = getBcaLibrary().C_BCACheckMutation()

                // Keep the raw card data
                cardNumber = cardNo
                balance = balanceValue
                mutationRaw = mutation

                // Build structured result
                result = buildResult(cardNo, balanceValue, mutation)

                val isValid = mutation.length > 0 && mutation.startsWith("0000")
                // An empty card number, a negative balance or a non-"0000" mutation status all map
                // to STATUS_INVALID_DATA.
                if (cardNo.isNotEmpty() && balanceValue >= 0 && isValid) {
                    status.postValue(STATUS_SUCCESS)
                } else {
                    status.postValue(STATUS_INVALID_DATA)
                }

                Logger.debug(logTag, "cardNo=$cardNo, balance=$balanceValue, mutation=$mutation")
                // A recognised card keeps its IsoDep connection open
                return
            } else {
                status.postValue(STATUS_NOT_MY_CARD)
            }

            try {
                isoDep.close()
            } catch (e: IOException) {
                Logger.verbose(logTag, "close isoDep error: ${e.message}")
            }
        } catch (e: Exception) {
            // Any failure in connect or in the library calls ends here as STATUS_ERROR.
            Logger.error(logTag, "resolveIntent error: ${e.javaClass.simpleName}: ${e.message}", e)
            try {
                isoDep?.close()
            } catch (ce: IOException) {
                Logger.verbose(logTag, "close isoDep error: ${ce.message}")
            }
            status.postValue(STATUS_ERROR)
        }
    }
}
