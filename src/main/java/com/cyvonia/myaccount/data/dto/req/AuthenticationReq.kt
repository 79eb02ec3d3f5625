/*
 * Holds one nullable code string, serialized by protostuff under tag 1.
 */
package com.cyvonia.myaccount.data.dto.req

import io.protostuff.Tag
import java.io.Serializable

data class AuthenticationReq(
    @field:Tag(1)
    var code: String? = null
) : Serializable
