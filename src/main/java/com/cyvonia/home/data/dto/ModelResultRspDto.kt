/*
 * Immutable protostuff response of nine nullable strings, null by default; the tags 1 to 9
 * identify each field in serialized data.
 */
package com.cyvonia.home.data.dto

import io.protostuff.Tag
import java.io.Serializable

data class ModelResultRspDto(
    @Tag(1) val analysisId: String? = null,
    @Tag(2) val mediaId: String? = null,
    @Tag(3) val status: String? = null,
    @Tag(4) val errorReason: String? = null,
    @Tag(5) val model: String? = null,
    @Tag(6) val expModelGroupId: String? = null,
    @Tag(7) val result: String? = null,
    @Tag(8) val promptId: String? = null,
    @Tag(9) val ssoId: String? = null
) : Serializable
