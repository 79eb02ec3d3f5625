/*
 * String constants naming card display types. CardMapper.markCollapsing assigns
 * COLLAPSING_CARD_TYPE to a CardVo, while in other cases displayType is copied from the response
 * DTO.
 */
package card

object CardTypes {
    const val TOP_MENU_TYPE = "TOP_MENU"
    const val CARD_PACK_TYPE = "CARD_PACK"
    const val COLLAPSING_CARD_TYPE = "COLLAPSING_CARD"
    const val TILING_CARD_TYPE = "TILING_CARD"
    const val SERVICE_CARD_TYPE = "SERVICE_CARD"
    const val USER_GUIDE_TYPE = "USER_GUIDE"
    const val LISTVIEW_TYPE = "LISTVIEW"
    const val MY_ACCOUNT_TYPE = "MY_ACCOUNT"
    const val HEYTAP_INFO_TYPE = "HEYTAP_INFO"
    const val SERVICE_INVALID_TYPE = "SERVICE_INVALID"
    const val GET_STARTED_TYPE = "GET_STARTED"
    const val E_MONEY_TYPE = "E_MONEY"
    const val NEW_USER_CARD_GUIDE_TYPE = "NEW_USER_CARD_GUIDE"
    const val FREE_MARKETING_TYPE = "FREE_MARKETING"
}
