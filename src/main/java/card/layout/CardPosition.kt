/*
 * Runs each of the four predicate functions once for one position at construction, so the flags
 * stay fixed afterwards even if the predicates would answer differently later.
 */
package card.layout

class CardPosition (
        cardPositionPredicate: CardPositionPredicate,
        position: Int) {

    val isFirstRow = cardPositionPredicate.isFirstRow(position)
    val isLastRow = cardPositionPredicate.isLastRow(position)
    val isFirstColumn = cardPositionPredicate.isFirstColumn(position)
    val isLastColumn = cardPositionPredicate.isLastColumn(position)

}
