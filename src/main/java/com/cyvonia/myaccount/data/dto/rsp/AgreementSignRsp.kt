/*
 * Holds one nullable Boolean result, serialized by protostuff under tag 1.
 */
package com.cyvonia.myaccount.data.dto.rsp

import io.protostuff.Tag
import java.io.Serializable

data class AgreementSignRsp(
    @field:Tag(1)
    var result: Boolean? = null
) : Serializable
