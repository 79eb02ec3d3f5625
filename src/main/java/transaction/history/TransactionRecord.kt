/*
 * Holds one transaction with amounts and the date as strings, and is open so it can bound
 * TransactionHistoryListVo's record type.
 */
package transaction.history

open class TransactionRecord(
    val partner: String,
    val transactionId: String,
    val transactionType: String,
    val transactionStatus: Boolean,
    val transactionTitle: String,
    val moneyTo: String,
    val date: String,
    val money: String,
    val isRefunded: Boolean,
    val refundedMsg: String
)
