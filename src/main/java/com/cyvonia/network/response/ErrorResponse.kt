/*
 * Error code and message serialized by protostuff under tags 1 and 2; toString renders, for
 * example, ErrorResponse{code='E1', msg='x'} and prints null for unset fields.
 */
package com.cyvonia.network.response

import com.cyvonia.basic.annotation.IOsKeep
import io.protostuff.Tag

class ErrorResponse(
    @field:Tag(1)
    var code: String? = null,

    @field:Tag(2)
    var msg: String? = null
) : IOsKeep {
    override fun toString(): String {
        return "ErrorResponse{" +
                "code='" + code + '\''.toString() +
                ", msg='" + msg + '\''.toString() +
                '}'.toString()
    }
}
