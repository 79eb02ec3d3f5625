/*
 * Pairs a nullable area host list with an error message defaulting to empty.
 */
package com.oplus.nearx.globalurl.entity

data class Response(var areaEntity: List<AreaHostEntity>? = null, var errorMessage: String = "")
