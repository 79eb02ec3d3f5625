package com.cyvonia.home.data.dto

import io.protostuff.Tag
import java.io.Serializable

/** 卡片详情响应。*/
data class CardDetailRspDto(
    @Tag(1) val cardDetail: List<CardDetailDto>? = null,
) : Serializable
