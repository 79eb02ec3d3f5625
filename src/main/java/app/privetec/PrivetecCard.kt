package app.privetec

/**
 * One e-money card as read from the tag: its number, its balance in rupiah and its records,
 * newest first.
 */
data class PrivetecCard(
    val cardNumber: String,
    val balance: Int,
    val mutations: List<Mutation>,
)
