/*
 * Bundles log level, API environment and Android context into one immutable value.
 */
package com.oplus.nearx.globalurl.entity

import android.content.Context
import com.oplus.common.LogLevel
import com.oplus.nearx.cloudconfig.Env

data class ManagerBuildInfo(val logLevel: LogLevel, val apiEnv: Env, val context: Context) {

}
