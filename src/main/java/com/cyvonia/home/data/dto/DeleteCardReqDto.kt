/*
 * Protostuff request carrying a nullable cardId that defaults to null.
 */
package com.cyvonia.home.data.dto

import io.protostuff.Tag
import java.io.Serializable

data class DeleteCardReqDto(
    @Tag(1) val cardId: String? = null,
) : Serializable
