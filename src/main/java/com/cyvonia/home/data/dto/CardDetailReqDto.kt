package com.cyvonia.home.data.dto

import io.protostuff.Tag
import java.io.Serializable

/** 查询卡片详情请求。*/
data class CardDetailReqDto(
    @Tag(1) val cardId: String? = null,
    @Tag(2) val refId: String? = null,
    @Tag(3) val subTypeName: String? = null,
    @Tag(4) val pagePosition: String? = null,
    @Tag(5) val status: String? = "ON",
) : Serializable
