/*
 * Holds the storage keys for NFC card info and UID, and maps tip types 0 to 3 (default, home,
 * district, company) to their drawable icons.
 */
package card3

import com.oplus.access_card.R

object CardTipIcons {
    const val TYPE_DEFAULT = 0
    const val TYPE_HOME = 1
    const val TYPE_DISTRICT = 2
    const val TYPE_COMPANY = 3
    const val CARD_INFO_KEY = "nfc_card_info"
    const val CARD_UID_KEY = "nfc_card_uid"
    /**
     * Any type outside 0 to 3 finds no entry, so lookups return null.
     */
    val TIP_ICON_MAP = listOf(
        TYPE_DEFAULT to R.drawable.loc_default_tip_icon,
        TYPE_HOME to R.drawable.loc_home_tip_icon,
        TYPE_DISTRICT to R.drawable.loc_district_tip_icon,
        TYPE_COMPANY to R.drawable.loc_company_tip_icon
    ).toMap()
}
