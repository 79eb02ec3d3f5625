/*
 * Groups four margin values that set the first row and first column apart from the rest.
 */
package card.layout

data class CardMargin (
        val firstRowTop: Int,
        val otherRowTop: Int,
        val firstColumnOuter: Int,
        val firstColumnInner: Int)
