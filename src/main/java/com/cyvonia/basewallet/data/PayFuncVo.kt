package com.cyvonia.basewallet.data

import java.io.Serializable

/**
 * Serializable, so every field type added here must be serializable too.
 */
data class PayFuncVo(
    val title: String, // 功能标题
    val showName: String, // 功能展示名称
    val pagePosition: String, // 功能展示的区域位置
    val openType: String, // 功能打开方式
    val openContent: String, // 功能打开的具体内容
    val icon: String, // 功能展示的图标
    val darkIcon: String, // 功能展示的图标-暗黑模式
    val sort: Int // 功能排序
) : Serializable
