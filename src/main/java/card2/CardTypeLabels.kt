/*
 * Maps card type and sub-type names to Android string resource ids for labels, titles and
 * descriptions. Each lookup needs an exact name match and returns null for null or unknown names,
 * so callers must handle a missing label.
 */
package card2

import com.cyvonia.home.R

object CardTypeLabels {

    fun getCardTypeName(typeName: String?): Int? {
        return when (typeName) {
            "KEY" -> R.string.add_card_type_digital_access
            "PASSES" -> R.string.add_card_type_cards_and_tickets
            else -> null
        }
    }

    /**
     * Title and description lookups accept the same three sub-type names, so a new sub-type needs
     * an entry in both.
     */
    fun getSubTypeTitle(subTypeName: String?): Int? {
        return when (subTypeName) {
            "ACCESS" -> R.string.add_card_item_access_card_title
            "MEMBERSHIP_CARD" -> R.string.add_card_item_membership_card_title
            "BOARDING_PASSES" -> R.string.add_card_item_boarding_pass_title
            else -> null
        }
    }

    fun getSubTypeDescription(subTypeName: String?): Int? {
        return when (subTypeName) {
            "ACCESS" -> R.string.add_card_item_access_card_desc
            "MEMBERSHIP_CARD" -> R.string.add_card_item_membership_card_desc
            "BOARDING_PASSES" -> R.string.add_card_item_boarding_pass_desc
            else -> null
        }
    }
}
