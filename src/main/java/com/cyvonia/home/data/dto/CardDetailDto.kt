package com.cyvonia.home.data.dto

import io.protostuff.Tag
import java.io.Serializable

/** 卡片详情：卡片信息 + 功能列表。*/
data class CardDetailDto(
    @Tag(1) val card: CardInfoDto? = null,
    @Tag(2) val funList: List<CardFunctionConfigDTO>? = null,
) : Serializable
