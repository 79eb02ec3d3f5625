/*
 * Serializable media descriptor: only mediaId is required, and the other fields default to null.
 */
package com.cyvonia.api.dto

import java.io.Serializable

data class MediaDto(
    val mediaId: String,
    val mediaUrl: String? = null,
    val mediaType: String? = null,
    val material: String? = null,
    val iv: String? = null,
) : Serializable
