/*
 * A value-equal record carrying type, amount, merchant and terminal IDs, and a datetime string.
 */
package app.transaction

data class TransactionRecordDto(
    val transactionType: String,
    val amount: Long,
    val merchantId: String,
    val terminalId: String,
    val transactionDatetime: String
)
