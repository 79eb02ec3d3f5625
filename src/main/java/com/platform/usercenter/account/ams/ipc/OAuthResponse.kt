/*
 * Pairs an OAuth authorization code with the state value returned alongside it.
 */
package com.platform.usercenter.account.ams.ipc

import androidx.annotation.Keep

@Keep
data class OAuthResponse (
    val authCode:String,
    val state:String
)
