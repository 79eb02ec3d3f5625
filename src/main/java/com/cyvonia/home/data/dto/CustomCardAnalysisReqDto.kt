/*
 * Mutable protostuff request where every property has a default, so Kotlin also emits a
 * no-argument constructor.
 */
package com.cyvonia.home.data.dto

import io.protostuff.Tag
import java.io.Serializable

data class CustomCardAnalysisReqDto(
    @Tag(1) var typeName: String? = null,
    @Tag(2) var subTypeName: String? = null,
    @Tag(3) var content: String? = null,
    @Tag(4) var isFallBack: Int = 0,
    @Tag(1000) var trackInfo: String? = null
) : Serializable
