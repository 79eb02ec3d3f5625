package com.cyvonia.api.wallet

import java.io.Serializable

/**
 * Every field has a default, so any may be absent; sort falls back to 0.
 */
data class CardFunctionDto(
    val title: String?= null,//功能名称
    val showName: String? = null,//功能显示名称
    val pagePosition: String? = null,// 微标卡片位置
    val openType: String?=null,//跳转方式
    val openContent: String?= null,//跳转链接
    val icon: String? = null,//功能图标
    val darkIcon: String? = null,//深色模式功能图标
    val sort: Int = 0,//排序
): Serializable
