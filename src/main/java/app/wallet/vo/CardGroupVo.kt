/*
 * Groups cards under a display name, with an optional resource ID for that name that defaults to
 * null.
 */
package app.wallet.vo

import com.cyvonia.api.wallet.CardSubItemVo

data class CardGroupVo(val groupName: String,
                       val cards: List<CardSubItemVo>,
                       val groupNameResId: Int? = null)
