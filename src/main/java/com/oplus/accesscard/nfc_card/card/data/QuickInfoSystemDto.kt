package com.oplus.accesscard.nfc_card.card.data

import java.io.Serializable

/**
 * @Description: 快捷信息
 */
data class QuickInfoSystemDto(
    var pkgName: String? = null,
    var type: String? = null,
    var link: String? = null,
    var tag: String? = null
) : Serializable
