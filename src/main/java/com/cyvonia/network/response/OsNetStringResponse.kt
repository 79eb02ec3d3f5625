/*
 * String result wrapper with the same tag layout as the other responses; data starts non-null, and
 * setData accepts only non-null values.
 */
package com.cyvonia.network.response

import io.protostuff.Tag

class OsNetStringResponse : BaseOsNetResponse<String> {

    @field:Tag(3)
    override var errorResp: ErrorResponse?=null

    @field:Tag(1)
    override var isSuccess: Boolean =false

    @field:Tag(2)
    private var data:String?="";

    override fun getData(): String? {
        return data
    }

    override fun setData(data: String) {
        this.data = data
    }


}
