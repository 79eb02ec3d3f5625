/*
 * Immutable value describing one transaction, with its time kept as both text and a Long.
 */
package privetec

data class MutationVo(
    val transactionType: String,
    val transactionTypeShowNameResId: Int,
    val isIncome: Boolean,
    val amount: Long,
    val merchantId: String,
    val terminalId: String,

    val transactionDatetime: String,
    val transactionTime: Long,
)
