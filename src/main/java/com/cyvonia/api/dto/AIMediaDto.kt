/*
 * Serializable media record in which only mediaId is required and every other field defaults to
 * null.
 */
package com.cyvonia.api.dto

import java.io.Serializable

data class AIMediaDto(
    val mediaId: String,
    val mediaUrl: String? = null,
    val mediaType: String? = null,
    val material: String? = null,
    val iv: String? = null,
    val analysisId: String? = null,
    val subType: String? = null,
    val expModelGroupId: String? = null
): Serializable
