/*
 * Card value object that adds a background image URL and an NFC card info record, which is null
 * until assigned, to the base card fields.
 */
package com.cyvonia.basewallet.data

import com.cyvonia.api.INfcCardService
import com.cyvonia.api.basecard.data.BaseCardVo

class AccessCardVo(
    type: String,
    id: String,
    name: String,
    bgResId: Int,
    iconResId: Int,
    val bgUrl: String,
    status: String
) : BaseCardVo(type, id, name, bgResId, iconResId, status) {
    var dto:INfcCardService.NfcCardInfoDto?=null
}
