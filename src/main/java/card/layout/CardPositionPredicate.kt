/*
 * Bundles four position tests that CardPosition calls to compute its row and column flags.
 */
package card.layout

class CardPositionPredicate (
        val isFirstRow: (position: Int) -> Boolean,
        val isLastRow: (position: Int) -> Boolean,
        val isFirstColumn: (position: Int) -> Boolean,
        val isLastColumn: (position: Int) -> Boolean
)
