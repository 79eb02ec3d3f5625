/*
 * Holds a query response's paging counts, all defaulting to zero and tagged for protostuff
 * serialization.
 */
package com.cyvonia.home.data.dto

import io.protostuff.Tag
import java.io.Serializable

data class QueryHistoryCardPageResDto(
    @Tag(1) val total: Int = 0,
    @Tag(2) val pageNum: Int = 0,
    @Tag(3) val pageSize: Int = 0,
    @Tag(4) val totalPages: Int = 0
) : Serializable
