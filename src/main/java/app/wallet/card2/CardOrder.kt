/*
 * Pairs a card ID with its sort position for reordering, and toString labels it CardOrderDto.
 */
package app.wallet.card2

/**
 * 卡片排序
 */
data class CardOrder(
        var cardId: String? = null,
        var sort: Int = 0
) {
    override fun toString(): String {
        return "CardOrderDto(cardId=$cardId, sort=$sort)"
    }
}
