/*
 * Serializable result of media ids, with a list that defaults to null rather than empty.
 */
package com.cyvonia.api.dto

import java.io.Serializable

data class AIImageResultDto (
        val mediaIdList: List<String>? = null
) : Serializable
