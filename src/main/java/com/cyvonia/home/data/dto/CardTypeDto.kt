package com.cyvonia.home.data.dto

import io.protostuff.Tag
import java.io.Serializable

/**
 * 单个卡片类型
 */
data class CardTypeDto(
    @Tag(1) val region: String? = null,

    //种类名称
    @Tag(2) val typeName: String? = null,

    //种类名称中文显示
    @Tag(3) val typeShowName: String? = null,

    //卡片子类名称
    @Tag(4) val subTypeName: String? = null,

    //卡片显示标题
    @Tag(5) val subTypeTitle: String? = null,

    //卡片名称中文显示
    @Tag(6) val subTypeShowName: String? = null,

    //图标
    @Tag(7) val icon: String? = null,

    @Tag(8) val darkIcon: String? = null,

    //描述
    @Tag(9) val description: String? = null,

    //排序
    @Tag(10) val sort: Int = 0,

    //允许打开数量
    @Tag(11) val limit: Int = 0,

    @Tag(12) val openUrl: String? = null,

    @Tag(13) val deactivateStatus: String? = null,
    @Tag(14) val deactivateText: String? = null,
    @Tag(15) val safeLevel: String? = null,

    //用户已经开通的卡片数
    @Tag(16) val userCount: Int = 0,

    //扩展信息
    @Tag(17) val ext: Map<String, String>? = null
) : Serializable
