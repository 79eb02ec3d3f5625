/*
 * Wraps a call outcome as a success flag, optional data, error message and code, and an optional
 * untrusted-account flag, with companion factories building each case.
 */
package com.cyvonia.api.core

import java.io.Serializable

class Resource<T>(
    var isSuccess: Boolean = true,
    var data: T? = null,
    var errorMsg: String? = null,
    var errorCode: String? = null,
    var accountUntrusted: Boolean? = null
) : Serializable {

    companion object {
        fun <T> failure(errorMsg: String? = null, errorCode: String? = null): Resource<T> {
            return Resource(
                false, null, errorMsg,
                errorCode, null
            )
        }

        /**
         * Keeps partial data alongside the error while still marking the call as failed.
         */
        fun <T> failureWithData(errorMsg: String? = null, errorCode: String? = null, data: T?): Resource<T> {
            return Resource(
                false, data, errorMsg,
                errorCode, null
            )
        }

        /**
         * Sets error message and code to empty strings, unlike failure, whose defaults leave them
         * null.
         */
        fun <T> success(data: T, accountUntrusted: Boolean? = null): Resource<T> {
            return Resource(
                true, data, "", "", accountUntrusted
            )
        }
    }
}
