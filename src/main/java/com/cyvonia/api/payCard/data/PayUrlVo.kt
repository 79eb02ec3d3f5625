package com.cyvonia.api.payCard.data

import java.io.Serializable

/**
 * PP卡提供商链接链接信息
 */
data class PayUrlVo(
    val appPkg: String? = null,
    var urlScheme: String? = null,
    /**
     * 激活周期
     */
    val activePeriod: String? = null,
) : Serializable
