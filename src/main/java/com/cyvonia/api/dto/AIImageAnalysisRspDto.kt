/*
 * Serializable analysis response with its ids, subtype and required media.
 */
package com.cyvonia.api.dto

import java.io.Serializable

data class AIImageAnalysisRspDto(
    val analysisId: String,
    val subType: String,
    val expModelGroupId: String,
    val mediaResp: MediaDto
): Serializable
