package com.cyvonia.home.data.dto

import io.protostuff.Tag
import java.io.Serializable

/**
 * @description: 获取文件处理后的卡片详情接口请求参数
 */
data class AIImageResultReqDto(
    @Tag(1)
    val mediaIdList: List<String>? = null,
    @Tag(1000)
    val trackInfo: String? = null,
) : Serializable
