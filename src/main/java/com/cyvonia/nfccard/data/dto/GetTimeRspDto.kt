/*
 * Protostuff-tagged response holding an optional timestamp, null when absent.
 */
package com.cyvonia.nfccard.data.dto

import io.protostuff.Tag
import java.io.Serializable

data class GetTimeRspDto(
    @field:Tag(1) val timestamp: Long? = null,
) : Serializable
