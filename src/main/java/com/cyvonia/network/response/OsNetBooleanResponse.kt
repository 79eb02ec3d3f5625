/*
 * Boolean result wrapper serialized by protostuff; data starts as false and isSuccess as false
 * until they are set.
 */
package com.cyvonia.network.response

import io.protostuff.Tag

class OsNetBooleanResponse : BaseOsNetResponse<Boolean> {

    @field:Tag(3)
    override var errorResp: ErrorResponse?=null

    @field:Tag(1)
    override var isSuccess: Boolean =false

    @field:Tag(2)
    private var data: Boolean?=false

    override fun getData(): Boolean? {
        return data
    }

    override fun setData(data: Boolean) {
        this.data = data
    }
}
