/*
 * Serializable data holder with four optional string fields, all defaulting to null.
 */
package com.cyvonia.cardpack.utils

import java.io.Serializable

data class QuickInfoSystemDto(
    var pkgName: String? = null,
    var type: String? = null,
    var link: String? = null,
    var tag:String? = null
) : Serializable
