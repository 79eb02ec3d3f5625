/*
 * Builds upload URLs for the normal environment by joining a host, read from AppConfig.appName on
 * every call, with a fixed path. When dbMode is set, log uploads use the batch path instead of the
 * file path.
 */
package app.config3

import app.event.AppConfig
import app.util6.Logger
import t2.BaseConfig

/**
 * 普通环境下的配置类
 */
class NormalConfig(val dbMode: Boolean = false) : BaseConfig() {

    val batchPath = "/epoch/batch/v2"
    val filePath = "/epoch/v1/file"

    private val epochHost: String
        get() {
            Logger.debug("NormalConfig", "getEpochHost: ${AppConfig.appName}")
            // No separator is added before the path, so the host value must end where the path
            // begins, e.g. host + "/epoch/v1/file".
            return AppConfig.appName
        }

    // 日志上传地址
    override fun logUploadUrl(): String = epochHost + if (dbMode) {
        batchPath
    } else {
        filePath
    }

    // 刷新上传地址
    override fun refreshUploadUrl(): String = epochHost + if (dbMode) {
        batchPath
    } else {
        batchPath
    }

    // 默认刷新开关
    override fun defaultRefreshEnabled(): Boolean = true
}
