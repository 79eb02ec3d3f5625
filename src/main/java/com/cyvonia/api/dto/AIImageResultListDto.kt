/*
 * Serializable result wrapper whose list defaults to null when absent.
 */
package com.cyvonia.api.dto

import java.io.Serializable

data class AIImageResultListDto (
        val resultList: List<AIResultDto>? = null
) : Serializable
