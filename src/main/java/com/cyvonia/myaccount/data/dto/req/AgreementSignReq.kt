/*
 * Holds one nullable version string, serialized by protostuff under tag 1.
 */
package com.cyvonia.myaccount.data.dto.req

import io.protostuff.Tag
import java.io.Serializable

data class AgreementSignReq(
    @field:Tag(1)
    var currentVersion: String? = null
) : Serializable
