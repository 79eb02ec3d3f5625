package app.privetec

/**
 * One balance change of an e-money card. typeLabelRes is the string shown for the type (-1 when
 * the type is unknown); isNotPayment marks a record that raised the balance.
 */
data class Mutation(
    val type: String,
    val typeLabelRes: Int,
    val isNotPayment: Boolean,
    val amount: Long,
    val merchantId: String,
    val terminalId: String,
    val transactionTime: String,
    val transactionTimeValue: Long,
)
