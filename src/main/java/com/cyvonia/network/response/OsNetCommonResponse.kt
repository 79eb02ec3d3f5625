/*
 * Generic protostuff-serialized wrapper that pairs a success flag, optional data and an
 * ErrorResponse, with factories for failed and successful results.
 */
package com.cyvonia.network.response

import io.protostuff.Tag

/**
 * 网络请求返回封装类
 */
class OsNetCommonResponse<T> : BaseOsNetResponse<T>  {

    /**
     * Tags 1 to 3 match OsNetBooleanResponse and OsNetStringResponse, so all three wrappers share
     * one field layout.
     */
    @field:Tag(2)
    private var data: T?=null

    @field:Tag(3)
    override var errorResp: ErrorResponse?=null

    @field:Tag(1)
    override var isSuccess: Boolean =false

    override fun getData(): T? {
        return data
    }

    override fun setData(data: T) {
        this.data = data
    }


    companion object {
            fun <T> createFail(errorResp: ErrorResponse?):
                    OsNetCommonResponse<T> {
                val response = OsNetCommonResponse<T>()
                response.errorResp = errorResp
                response.isSuccess = false
                return response
            }

            /**
             * Success still gets a non-null errorResp holding the given code with msg left null,
             * so isSuccess, not a null errorResp, is what marks success.
             */
            fun <T> createSuccess(data: T, code: String):
                    OsNetCommonResponse<T> {
                val response: OsNetCommonResponse<T> = OsNetCommonResponse<T>()
                response.isSuccess = true
                response.data = data
                response.errorResp = ErrorResponse()
                response.errorResp!!.code = code
                return response
            }

    }


    override fun toString(): String {
        return "NetCommonResponse{" +
                "success=" + isSuccess +
                ", data=" + data +
                ", errorResp=" + errorResp +
                '}'.toString()
    }
}
