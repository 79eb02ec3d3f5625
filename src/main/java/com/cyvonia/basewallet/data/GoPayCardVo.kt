/*
 * Payment card that forwards all eighteen BasePayCardVo parameters unchanged and adds mutable
 * balance, savings and their name fields.
 */
package com.cyvonia.basewallet.data

/**
 * The superclass call passes arguments by position, so swapping two String parameters such as
 * cardNo and balance would still compile.
 */
class GoPayCardVo(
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

    var balanceName: String,
    var savings: String,
    var savingsName: String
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
    coins
)
