/*
 * Each host field carries a cloud-config field index: host 1, countryCode 2, area 3.
 */
package com.oplus.nearx.globalurl.entity

import com.oplus.nearx.cloudconfig.anotation.FieldIndex

data class AreaHostEntity(
        @FieldIndex(index = 2)
        val countryCode: String? = "",
        @FieldIndex(index = 1)
        val host: String = "",
        @FieldIndex(index = 3)
        val area: String = ""
)
