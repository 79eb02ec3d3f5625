package com.cyvonia.basewallet.data

/**
 * ShopeePay card: every field is the pay card's own, passed unchanged to BasePayCardVo.
 */
class ShopeePayCardVo(
    type: String,
    cardId: String,
    appName: String,
    bgResId: Int,
    iconResId: Int,
    deactivateStatus: String,
    deactivateText: String,
    expanded: Boolean,
    safeLevel: String,
    subTypeName: String,
    maskId: String,
    phone: String,
    paymentKey: String,
    kyc: Boolean,
    packageName: String,
    needInstall: Boolean,
    funcList: List<PayFuncVo>,
    coins: String,
) : BasePayCardVo(
    type,
    cardId,
    appName,
    bgResId,
    iconResId,
    deactivateStatus,
    deactivateText,
    expanded,
    safeLevel,
    subTypeName,
    maskId,
    phone,
    paymentKey,
    kyc,
    packageName,
    needInstall,
    funcList,
    coins,
)
