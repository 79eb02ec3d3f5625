package com.cyvonia.basewallet.data

/**
 * ShopeePay card: every field is the pay card's own, passed unchanged to BasePayCardVo.
 */
class ShopeePayCardVo(
    type: String,
    id: String,
    name: String,
    bgResId: Int,
    iconResId: Int,
    status: String,
    statusTxt: String,
    isValid: Boolean,
    safeLevel: String,
    partner: String,
    cardNo: String,
    balance: String,
    currency: String,
    kyc: Boolean,
    pkgName: String,
    whetherNeedInstall: Boolean,
    funcList: List<PayFuncVo>,
    coins: String,
) : BasePayCardVo(
    type,
    id,
    name,
    bgResId,
    iconResId,
    status,
    statusTxt,
    isValid,
    safeLevel,
    partner,
    cardNo,
    balance,
    currency,
    kyc,
    pkgName,
    whetherNeedInstall,
    funcList,
    coins,
)
