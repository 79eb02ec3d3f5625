package com.platform.usercenter.account.ams.ipc

import androidx.annotation.Keep

/**
 * @Description: 手机上日志全链路
 */
@Keep
data class TraceLogBean(
    val level : String
)
