package com.cyvonia.home.data.dto

import io.protostuff.Tag
import java.io.Serializable

/**
 * @description: 添加卡片接口响应参数
 */
data class AddCardRspDto(
    @Tag(1) val cardId: String? = null,
    @Tag(2) val card: CardInfoDto? = null
) : Serializable
