/*
 * One entry pairing a nullable apiName with a nullable version string.
 */
package com.cyvonia.network.config

import io.protostuff.Tag
import java.io.Serializable

data class CfgCodeVo(
    @field:Tag(1)
    var apiName: String? = null,
    @field:Tag(2)
    var version: String? = null
) : Serializable
