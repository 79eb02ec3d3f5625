/*
 * Serializable card opening and cumulative user counts, both defaulting to zero.
 */
package com.cyvonia.api.wallet

import java.io.Serializable

data class CardLimitDto(
    val totalLimitCount :Int = 0,//总卡片开启次数
    val totalUserCount :Int =0,// 累计使用人数
): Serializable
