package com.cyvonia.home.data.dto

import io.protostuff.Tag
import java.io.Serializable

/**
 * 卡类型组
 */
data class CardTypeGroupDto(
    //类型列表的排序
    @Tag(1) val typeSort: Int = 0,
    //种类名称中文显示
    @Tag(2) val typeShowName: String? = null,
    //分组下面配置的卡类型列表
    @Tag(3) val cardTypeConfigList: List<CardTypeDto>? = null,
    //种类名称
    @Tag(4) val typeName: String? = null
) : Serializable
