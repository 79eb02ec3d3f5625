/*
 * Serializable binding result; all four fields are nullable strings without defaults.
 */
package com.cyvonia.api.payCard.data

import java.io.Serializable

data class PayBindingResultVo(
    val type: String?,
    val partner: String?,
    val authCode: String?,
    val linkRefId: String?,
) : Serializable
