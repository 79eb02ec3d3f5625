package com.cyvonia.home.data.dto

import io.protostuff.Tag
import java.io.Serializable

/**
 * @description: 获取文件处理后的卡片详情接口返回参数
 */
data class AIImageResultListRspDto(
    @Tag(1)
    val resultList: List<ModelResultRspDto>? = null,
) : Serializable
