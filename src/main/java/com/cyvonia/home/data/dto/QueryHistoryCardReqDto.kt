package com.cyvonia.home.data.dto

import io.protostuff.Tag
import java.io.Serializable

/**
 * 历史卡片查询请求 DTO
 */
data class QueryHistoryCardReqDto(
    @Tag(1) val subTypeName: String? = null,   // 子业务类型名称
    @Tag(2) val status: String? = null,      // 状态
    @Tag(3) val pageNum: Int = 1,          // 页码
    @Tag(4) val pageSize: Int = 14     // 每页大小
) : Serializable
