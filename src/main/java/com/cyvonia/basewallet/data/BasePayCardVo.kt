/*
 * Open base for payment cards that adds status text, validity, partner, package, install need and
 * a function list to the BaseCardVo fields.
 */
package com.cyvonia.basewallet.data

import com.cyvonia.api.basecard.data.BaseCardVo

/**
 * Only cardNo, balance, currency and coins can change after construction.
 */
open class BasePayCardVo(
    type: String, id: String, name: String, bgResId: Int, iconResId: Int, status: String,
    val statusTxt: String,
    val isValid: Boolean,
    val safeLevel: String,
    val partner: String,
    var cardNo: String,
    var balance: String,
    var currency: String,
    val kyc: Boolean,
    val pkgName: String,
    val whetherNeedInstall: Boolean,
    val funcList: List<PayFuncVo>,
    var coins: String
) : BaseCardVo(type, id, name, bgResId, iconResId, status)
