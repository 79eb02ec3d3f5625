/*
 * Holds one card record as a data class that is Java-serializable and tagged for protostuff, where
 * each field keeps a fixed tag number. Every field has a default, so a no-argument instance has
 * all nulls, with sort and addTime at zero.
 */
package com.cyvonia.home.data.dto

import io.protostuff.Tag
import java.io.Serializable

/**
 * Only ssoId is a var, so it alone can change after construction. Equality and hashing cover all
 * nineteen properties, including the ext map.
 */
data class CardInfoDto(
    @Tag(1) val cardId: String? = null,
    @Tag(2) var ssoId: String? = null,
    @Tag(3) val openId: String? = null,
    @Tag(4) val region: String? = null,
    @Tag(5) val refId: String? = null,
    @Tag(6) val sort: Int = 0,
    @Tag(7) val addTime: Long = 0L,
    @Tag(8) val typeName: String? = null,
    @Tag(9) val subTypeName: String? = null,
    @Tag(10) val subTypeTitle: String? = null,
    @Tag(11) val subTypeShowName: String? = null,
    @Tag(12) val icon: String? = null,
    @Tag(13) val darkIcon: String? = null,
    @Tag(14) val deactivateStatus: String? = null,
    @Tag(15) val deactivateText: String? = null,
    @Tag(16) val safeLevel: String? = null,
    @Tag(17) val ext: Map<String, String>? = null,
    @Tag(18) val detail: String? = null,
    @Tag(19) val status: String? = null,
) : Serializable
