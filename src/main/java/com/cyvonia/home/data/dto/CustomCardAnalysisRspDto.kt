/*
 * Mutable protostuff response of three nullable strings, each null unless set.
 */
package com.cyvonia.home.data.dto

import io.protostuff.Tag
import java.io.Serializable

data class CustomCardAnalysisRspDto(
    @Tag(1) var detail: String? = null,
    @Tag(2) var cardId: String? = null,
    @Tag(3) var alreadyDetail: String? = null
) : Serializable
