/*
 * Pairs a card number and Int balance with its list of transactions.
 */
package privetec

data class PrivetecCardVo(
    val cardNumber: String,
    val balance: Int,
    val mutation: List<MutationVo>,
)
