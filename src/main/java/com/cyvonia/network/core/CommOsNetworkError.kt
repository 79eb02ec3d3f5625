/*
 * Data class holding an error code, message and optional extra map; create turns a null code or
 * message into an empty string.
 */
package com.cyvonia.network.core

data class CommOsNetworkError(
    val code: String,
    val msg: String,
    val extra: Map<String, Any>? = null
) {

    companion object {
        fun create(code: String?, msg: String?, extra: Map<String, Any>? = null): CommOsNetworkError {
            return CommOsNetworkError(
                code = code ?: "",
                msg = msg ?: "",
                extra = extra,
            )
        }
    }

}
