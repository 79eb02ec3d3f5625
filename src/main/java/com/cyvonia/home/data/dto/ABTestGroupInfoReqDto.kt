/*
 * Request body for an A/B test group, carrying one experiment id under protostuff tag 1.
 */
package com.cyvonia.home.data.dto

import io.protostuff.Tag
import java.io.Serializable

/**
 * @description: 实验分组请求
 */
data class ABTestGroupInfoReqDto(
    @Tag(1)
    val expId : String? = null,
) : Serializable {
    /**
     * A known value for expId.
     */
    companion object {
        /**
         * 成员卡片分析：AB实验
         *
         */
        const val EXP_ID_MEMBER_CARD_ANALYSIS = "member-card-analysis"
    }
}
