/*
 * Builds a cloud config controller from an AreaBuildInfo, taking log level, environment and
 * context from AreaManager, whose context must be set beforehand or a NullPointerException is
 * thrown.
 */
package com.oplus.nearx.globalurl.statu

import com.oplus.common.LogLevel
import com.oplus.nearx.cloudconfig.CloudConfigCtrl
import com.oplus.nearx.cloudconfig.Env
import com.oplus.nearx.cloudconfig.device.ApkBuildInfo
import com.oplus.nearx.globalurl.AreaManager
import com.oplus.nearx.globalurl.entity.AreaBuildInfo

object Utils {
    const val SUCCESS_MESSAGE = "配置项数据读取成功"
    const val COUNTRY_CODE = "countryCode"

    /**
     * A missing log level or environment falls back to LEVEL_ERROR and RELEASE; areaCode is
     * applied only when non-null.
     */
    fun createCloudConfig(info: AreaBuildInfo): CloudConfigCtrl {
        return CloudConfigCtrl.Builder().productId(info.productId)
                .logLevel(AreaManager.logLevel ?: LogLevel.LEVEL_ERROR)
                .apiEnv(AreaManager.apiEnv ?: Env.RELEASE)
                .setBuildInfo(ApkBuildInfo(customParams = info.customParams))
                .apply { info.areaCode?.let { this.areaCode(it) } }
                .build(AreaManager.context ?: throw NullPointerException())
    }
}
