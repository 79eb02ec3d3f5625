/*
 * Response with the assigned group id and a detail string, under protostuff tags 1 and 2.
 */
package com.cyvonia.home.data.dto

import io.protostuff.Tag
import java.io.Serializable

/**
 * @description: 实验分组响应
 */
data class ABTestGroupInfoRspDto(
    @Tag(1)
    val groupId: String? = null,
    @Tag(2)
    val detail: String? = null
) : Serializable {
    data class Style(
        val style: String
    ) : Serializable
}
