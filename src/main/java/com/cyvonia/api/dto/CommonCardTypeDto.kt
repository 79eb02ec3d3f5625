/*
 * Serializable, immutable description of one card type and subtype; text fields may be null and
 * ext holds extra string pairs.
 */
package com.cyvonia.api.dto

import java.io.Serializable

data class CommonCardTypeDto(
    val region: String? = null,
    val typeName: String? = null,
    val typeShowName: String? = null,
    val subTypeName: String? = null,
    val subTypeTitle: String? = null,
    val subTypeShowName: String? = null,
    val icon: String? = null,
    val darkIcon: String? = null,
    val description: String? = null,
    val sort: Int = 0,
    val limit: Int = 0,
    val openUrl: String? = null,
    val deactivateStatus: String? = null,
    val deactivateText: String? = null,
    val safeLevel: String? = null,
    val userCount: Int = 0,
    val ext: Map<String, String>? = null
) : Serializable
