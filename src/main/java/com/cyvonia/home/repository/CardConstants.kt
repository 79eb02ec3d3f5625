/*
 * Shared compile-time string constants for card handling: map keys for card settings with their
 * allowed values, shared-preference key names, and two card status codes, all inlined wherever
 * they are used.
 */
package com.cyvonia.home.repository

object CardConstants {

    const val CARD_TYPE_KEY = "card_type" // 卡片类型
    const val MAX_DISPLAY_COUNT_KEY = "max_display_count" // 最大展示次数
    const val RULE_SIDE_KEY = "rule_side" // 规则端侧
    const val RULE_SIDE_SERVER = "SERVER" // 服务端识别规则
    const val RULE_SIDE_CLIENT = "CLIENT" // 客户端识别规则
    const val DISPLAY_RULE_KEY = "display_rule" // 展示规则
    const val DISPLAY_RULE_NONE = "NONE" // 不限制展示
    const val DISPLAY_RULE_NO_NOTIFICATION = "NO_NOTIFICATION"
    const val DISPLAY_RULE_NO_DOUBLE_CLICK = "NO_DOUBLE_CLICK"

    const val FREE_CARD_CLOSE_BIZ_ID_SP_KEY = "freeCardCloseBizIdSp"

    const val ADDED_CARD_SP_KEY = "addedCardSp" // 已添加卡片本地缓存

    const val CARD_NOT_EXIST = "CARD_NOT_EXIST" // 卡不存在
    const val CARD_NEVER_ADDED = "CARD_NEVER_ADDED" // 未曾添加

}
