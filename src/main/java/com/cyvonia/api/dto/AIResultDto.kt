/*
 * Serializable, immutable record of one AI analysis; every top-level field defaults to null, but a
 * present Result needs all four strings.
 */
package com.cyvonia.api.dto

import java.io.Serializable

data class AIResultDto(
    val analysisId: String? = null,
    val mediaId: String? = null,
    val status: String? = null,
    val errorReason: String? = null,
    val model: String? = null,
    val expModelGroupId: String? = null,
    val result: Result? = null,
    val promptId: String? = null,
    val ssoId: String? = null,
) : Serializable {
    data class Result(
        val name: String,
        val cardNo: String,
        val codeType: String,
        val code: String,
    ) : Serializable

    /**
     * Status values are plain strings, and nothing here ties status to these three.
     */
    companion object {
        const val SUCCESS = "SUCCESS"
        const val FAILED = "FAILED"
        const val PENDING = "PENDING"
    }
}
