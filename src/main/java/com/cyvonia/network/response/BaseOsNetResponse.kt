/*
 * Common shape of the response wrappers: success flag, data and error.
 */
package com.cyvonia.network.response

interface BaseOsNetResponse<T> {

    fun getData(): T?

    fun setData(data: T)

    var isSuccess:Boolean

    var errorResp: ErrorResponse?
}
