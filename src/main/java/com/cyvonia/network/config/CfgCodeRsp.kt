/*
 * Response body holding an optional list of CfgCodeVo entries, tagged for protostuff.
 */
package com.cyvonia.network.config

import io.protostuff.Tag
import java.io.Serializable

data class CfgCodeRsp(
    @field:Tag(1)
    var list: List<CfgCodeVo>? = null
) : Serializable
