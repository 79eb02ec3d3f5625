/*
 * Holds one nullable wrapToken string, serialized by protostuff under tag 1.
 */
package com.cyvonia.myaccount.data.dto.rsp

import io.protostuff.Tag
import java.io.Serializable

data class AuthenticationRsp(
    @field:Tag(1)
    var wrapToken: String? = null
) : Serializable
