/*
 * Immutable protostuff value: nullable subTypeName and Int expiredCardLimit, both defaulting null.
 */
package com.cyvonia.home.data.dto

import io.protostuff.Tag
import java.io.Serializable

data class QueryHistoryCardPageExtInfoDto(
    @Tag(1) val subTypeName: String? = null,
    @Tag(2) val expiredCardLimit: Int? = null
) : Serializable
