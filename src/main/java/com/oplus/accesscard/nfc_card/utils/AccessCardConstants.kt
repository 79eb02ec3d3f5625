/*
 * Keeps package names and intent action strings in one object; only SETTINGS_PACKAGE is a
 * compile-time const, while the rest are plain vals.
 */
package com.oplus.accesscard.nfc_card.utils

/**
 * 应用内通用常量与包名/Action 配置集中管理。
 */
object AccessCardConstants {
    //包名
    const val SETTINGS_PACKAGE: String = "com.oplus.zenralix.settings"
    val APP_PACKAGE: String = "com.oplus.accesscard"
    val WALLET_PACKAGE: String = "com.heytap.wallet"

    //ACTION
    val WALLET_OPEN_ACTION: String = "heytap.wallet.intent.action.OPEN"
    val SWIPING_LAUNCH_ACTION: String = "oplus.intent.action.nfc.accesscard.swiping.LAUNCH"

}
