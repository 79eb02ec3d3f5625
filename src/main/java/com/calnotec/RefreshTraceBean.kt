/*
 * Data class holding two tokens, a package signature and a device id, all private.
 */
package com.calnotec

data class RefreshTraceBean(
    private val accessToken: String,
    private val refreshToken: String,
    private val pkgSign: String,
    private val deviceId: String
)
