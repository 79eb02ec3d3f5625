package com.platform.usercenter.account.ams.ipc

import androidx.annotation.Keep

/**
 * @Description: 基本信息信息
 */
@Keep
data class BasicInfoBean(
    val pkgName : String,
    val pkgVersion : String,
    val sdkVersion : String,
    var traceInfo: TraceLogBean? = null,
    var bizAppId : String? = null,
    var bizAppKey : String? = null
)
