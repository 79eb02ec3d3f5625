package com.cyvonia.home.data.dto

import io.protostuff.Tag
import java.io.Serializable

/**
 * 卡配置列表
 */
data class CardTypeRspDto(
    @Tag(1) val cardTypeList: List<CardTypeGroupDto>? = null,
    //用户总卡数限制
    @Tag(2) val totalLimitCount: Int = 0,
    //用户已经开通的卡总数
    @Tag(3) val totalUserCount: Int = 0
) : Serializable
