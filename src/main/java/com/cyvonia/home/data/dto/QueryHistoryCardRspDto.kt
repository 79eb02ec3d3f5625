package com.cyvonia.home.data.dto

import io.protostuff.Tag
import java.io.Serializable

/**
 * 历史卡片查询响应 DTO
 */
class QueryHistoryCardRspDto(
    @Tag(1) val cardDetail: List<CardInfoDto>? = null,
    @Tag(2) val pageInfo: QueryHistoryCardPageResDto? = null,
    @Tag(3) val extInfoList: List<QueryHistoryCardPageExtInfoDto>? = null,
) : Serializable
