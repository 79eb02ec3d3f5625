/*
 * Checks a product's configs against the server, downloads newer versions and hands each payload
 * to a file, plugin or database handler, reporting every failure to the ConfigStateListener with a
 * numeric code. requestUpdate pairs each requested code with its local version and, on the
 * Scheduler, calls checkAndDownload. That method posts the check request, validates the reply and
 * passes the item list to handleUpdateList, which reports, deletes or calls downloadConfig for
 * each item. During a batch, downloadConfig appends network outcomes to retries, and
 * checkAndDownload reads them to set the stored update state. checkingConfigIds keeps two
 * overlapping checks from claiming the same code, and pendingConfigIds tracks codes whose download
 * has started.
 */
package com.heytap.nearx.cloudconfig.datasource

import android.content.Context
import api.AreaHost
import cloudconfig.api.ConfigStateListener
import com.heytap.nearx.cloudconfig.CloudConfigCtrl
import com.heytap.nearx.cloudconfig.bean.CheckUpdateConfigItem
import com.heytap.nearx.cloudconfig.bean.CheckUpdateConfigResponse
import com.heytap.nearx.cloudconfig.bean.UpdateConfigItem
import com.heytap.nearx.cloudconfig.datasource.task.DatabaseHandleCloudTask
import com.heytap.nearx.cloudconfig.datasource.task.FileHandleCloudTask
import com.heytap.nearx.cloudconfig.datasource.task.NetSourceDownCloudTask
import com.heytap.nearx.cloudconfig.datasource.task.PluginFileHandlerCloudTask
import com.heytap.nearx.cloudconfig.device.DeviceInfo
import com.heytap.nearx.cloudconfig.observable.Scheduler
import com.heytap.nearx.net.ICloudHttpClient
import retry.RetryPolicy
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Works for one product; the directory store, HTTP client, host lookup, retry policy and request
 * builder are all injected, and none of the fields below is persisted by this class itself.
 */
class DataSource(
    private val dirConfig: DirConfig,
    private val controller: CloudConfigCtrl,
    private val stateListener: ConfigStateListener,
    private val httpClient: ICloudHttpClient,
    private val areaHost: AreaHost,
    private val iRetryPolicy: RetryPolicy,
    private val checkUpdateRequest: CheckUpdateRequest, private val signatureKey: String, private val iLogic: ConfigEventListener
) {

    /**
     * Markers appended by downloadConfig during one handleUpdateList pass: 1 for a Wi-Fi-only item
     * that failed, 0 for a download that failed while the network read as UNKNOWN;
     * checkAndDownload reads them and clears the list after each batch.
     */
    private val retries = CopyOnWriteArrayList<Int>()

    /**
     * Codes whose download handleUpdateList has started; additions and removals hold lock, but
     * clear() empties it without the lock.
     */
    private val pendingConfigIds = CopyOnWriteArrayList<String>()
    /**
     * Zero-length array used only as a monitor around pendingConfigIds updates.
     */
    private val lock = ByteArray(0)

    /**
     * Codes with a check request in flight; it is guarded by synchronizing on the set itself so
     * the contains-then-add in checkAndDownload is atomic.
     */
    private val checkingConfigIds = CopyOnWriteArraySet<String?>()
    private val logger = controller.getLogger()


    /**
     * Removes one occurrence of the code if present; a code added twice by two downloads would
     * need two calls.
     */
    fun removePendingConfig(configId: String, configType: Int, version: Int) {
        synchronized(lock) {
            if (pendingConfigIds.contains(configId)) {
                pendingConfigIds.remove(configId)
            }
        }
    }

    /**
     * Reports code -8; configCacheVersion only appears in the message, and callers pass either the
     * local version or the server's -1.
     */
    fun reportVersionConflict(updateConfigItem: UpdateConfigItem, configCacheVersion: Int) {
        val error = "后台已删除停用配置或者下发条件发生变更，配置项code [${updateConfigItem.config_code!!}]，" +
                "配置项Version [$configCacheVersion]，请检查对应配置项是否正确！！"
        stateListener.onConfigLoadFailed(
            updateConfigItem.type!!,
            updateConfigItem.config_code!!,
            -8,
            IllegalArgumentException(error)
        )
    }

    /**
     * Reports code -5, used when the local copy is as new as or newer than the server's version.
     */
    fun reportConfigExists(updateConfigItem: UpdateConfigItem) {

        stateListener.onConfigLoadFailed(
            updateConfigItem.type!!,
            updateConfigItem.config_code!!,
            -5,
            IllegalArgumentException("配置项已存在。")
        )
    }

    /**
     * Notifies the retry policy once with the current time in milliseconds as text, then reports
     * -101 for every item with type 0, since check items carry no type.
     */
    fun reportCheckUpdateError(checkUpdateList: List<CheckUpdateConfigItem>) {
        iRetryPolicy.onCheckUpdateFailed(System.currentTimeMillis().toString())

        for (checkUpdateItem in checkUpdateList) {
            stateListener.onConfigLoadFailed(0, checkUpdateItem.config_code!!, -101, IllegalStateException("配置项 ：${checkUpdateItem.config_code} 请求检查更新出错.....")
            )
        }
    }

    /**
     * 请求更新错误判断
     */
    fun reportInvalidConfig(configId: String?, configType: Int?) {

        // Logs at error level, then reports -2 with a null type mapped to 0; configId must be
        // non-null or the !! throws.
        val error = "非法的产品id 或 配置项code [$configId]，请检查配置后台对应配置项是否正确！！"

        logger.error("DataSource", error)
        stateListener.onConfigLoadFailed(
            configType ?: 0,
            configId!!,
            -2,
            IllegalArgumentException(error)
        )
    }

    /**
     * Returns false at the first requested code missing from a non-empty reply, reporting -11 only
     * for that code; a null or empty item_list passes, so checkAndDownload treats it as an empty
     * update. Example: request A and B, reply [A] gives -11 for B and false.
     */
    fun validateResponse(willCheckList: List<CheckUpdateConfigItem>,
                         response: CheckUpdateConfigResponse): Boolean {
        val checkUpdate = CopyOnWriteArrayList<String>()

        response.item_list?.let {
            if (it.isNotEmpty()) {
                for (configUpdateItem in it) {
                    // Each reply item must carry a code, or the !! throws into checkAndDownload's
                    // outer catch.
                    checkUpdate.add(configUpdateItem.config_code!!)
                }

                for (checkUpdateConfigItem in willCheckList) {
                    if (!checkUpdate.contains(checkUpdateConfigItem.config_code)) {
                        stateListener.onConfigLoadFailed(0,
                                checkUpdateConfigItem.config_code!!,
                                -11,
                                IllegalStateException("response config_code:" + "$checkUpdate no match request config_code:" + "${checkUpdateConfigItem.config_code}, response data:" + response.item_list)
                        )


                        return false
                    }
                }

            }
        }


        return true
    }

    /**
     * Resets both tracking collections without taking either monitor; retries is left as is.
     */
    fun clear() {
        pendingConfigIds.clear()
        checkingConfigIds.clear()
    }

    fun queryLocalVersion(configId: String): Int {
        return dirConfig.getLocalVersion(configId)
    }

    /**
     * Runs a full check-and-download cycle; every exception, including request failures and failed
     * !! checks, ends in the outer catch and is never thrown to the caller.
     */
    fun checkAndDownload(context: Context, checkUpdateList: List<CheckUpdateConfigItem>, productId: String) {
        try {
            val checkingList = mutableListOf<CheckUpdateConfigItem>()
            // Claims only codes not already being checked. Example: {A} in flight and list A, B
            // means only B is requested; if every code is in flight, the method returns without a
            // request.
            synchronized(checkingConfigIds) {
                for (configItem in checkUpdateList) {
                    if (!checkingConfigIds.contains(configItem.config_code)) checkingList.add(configItem)
                }

                if (checkingList.isEmpty()) return

                checkingConfigIds.addAll(checkingList.map {
                    // onConfigVersionChecking fires once per newly claimed code, while the monitor
                    // is held.
                    stateListener.onConfigVersionChecking(it.config_code.toString())
                    it.config_code
                })
            }
            log("will checking $checkingList", "Request")

            var url = areaHost.getConfigUpdateUrl()
            // A base URL without the path gets the product path added: "base" with product p1
            // becomes "base/v2/p1/checkUpdate".
            url = if (!url.contains("/v2/checkUpdate")) {
                "$url/v2/$productId/checkUpdate"
            } else {
                url
            }
            val response = try {
                checkUpdateRequest.request(url, checkingList, dirConfig.getDeviceId())
            } catch (e: Exception) {
                // Releases the claimed codes before rethrowing so a later call can check them
                // again.
                synchronized(checkingConfigIds) {
                    checkingConfigIds.removeAll(checkingList.map { it.config_code })
                }
                throw e
            }

            synchronized(checkingConfigIds) {
                // Codes are released as soon as a reply arrives, before validation, so a rejected
                // reply also frees them.
                checkingConfigIds.removeAll(checkingList.map { it.config_code })
            }

            if (validateResponse(checkingList, response)) {

                // Any error_code other than 200, including a missing one, reports -101 for every
                // requested item.
                if (response.error_code == null || response.error_code != 200) {
                    log("request failed, errorCode is ${response.error_code}. please check network , request params or server response", "Request")
                    reportCheckUpdateError(checkingList)
                    return
                }

                val updateList = response.item_list
                if (updateList != null && updateList.isNotEmpty()) {
                    // A positive product_max_version is required before any item is acted on.
                    if (response.product_max_version != null && response.product_max_version!! > 0) {

                        if (handleUpdateList(context, updateList, productId)) {
                            // The max version and state -1 are stored only when every download in
                            // the batch succeeded.
                            dirConfig.setProductMaxVersion(response.product_max_version!!)
                            dirConfig.setUpdateState(-1)
                            iRetryPolicy.onRetrySuccess()
                        } else {
                            // A 1 recorded in retries since the last read marks state 1 (waiting
                            // for Wi-Fi); otherwise a failed batch is marked 0.
                            if (retries.contains(1)) {
                                dirConfig.setUpdateState(1)
                            } else {
                                dirConfig.setUpdateState(0)
                            }
                            retries.clear()
                            // When the state is 1 and updates are enabled, the retry policy is not
                            // told of the failure; otherwise it is.
                            if ((dirConfig.getUpdateState() == 1 && dirConfig.isUpdateEnabled())){
                            }else{
                                iRetryPolicy.onCheckUpdateFailed(System.currentTimeMillis().toString())
                            }
                        }
                        // Persists whichever version and state were set above.
                        dirConfig.save()

                    } else {
                        log("unavailable checkUpdate Request, maxVersion is 0", "Request")
                        // Without a usable max version, only items with version 0 or below are
                        // reported as invalid (-2); version must be non-null.
                        updateList.filter { it.version!! <= 0 }.forEach { reportInvalidConfig(it.config_code!!, it.type) }
                    }
                } else {
                    log("config update list is empty, need not to pull new configs", "Request")

                    // An empty update list also counts as a check failure, though a positive max
                    // version is still stored.
                    reportCheckUpdateError(checkingList)

                    if (response.product_max_version != null && response.product_max_version!! > 0) {
                        dirConfig.setProductMaxVersion(response.product_max_version!!)
                    }
                }
            }
        } catch (e: Exception) {
            log("checkUpdateRequest failed, reason is $e", "Request")
            // A null exception message is forwarded as an empty string.
            iLogic.onUnexpectedException(e.message ?: "", e)
        }
    }

    /**
     * 返回值为是否下载成功
     */
    fun downloadConfig(context: Context, config: UpdateConfigItem): Boolean {
        val netType = DeviceInfo.getNetworkType(context)
        // Tracks error code, message and reporting status for this one download.
        val stat = iLogic.createTaskStat(config)
        log("检查网络状态: 当前为「${if (config.download_under_wifi!=null&&config.download_under_wifi==1)"仅Wifi下载"else"有网络均可下载"}」"
                , "Down[${config.config_code}]")
        // A Wi-Fi-only item (download_under_wifi 1) on any network other than WIFI records 1,
        // reports -12 and returns before any download task or custom event.
        if (config.download_under_wifi!=null&&config.download_under_wifi==1 && (config.download_under_wifi!=1 || netType != "WIFI")) {
            retries.add(1)
            stat.errorCode = -12
            stateListener.onConfigLoadFailed(
                    config.type!!,
                    config.config_code!!,
                    stat.errorCode,
                    IllegalStateException("当前设备网络类型 [$netType] 与下载配置项：${config.config_code} 设置网络类型 [WIFI] 不匹配 ,请检查当前设置网络...")
            )
            return false
        }
        var success = true
        try {
            // The retry policy's retry time is narrowed to Int and handed to the download task.
            val downloadResult = NetSourceDownCloudTask(dirConfig, httpClient, stat, config, signatureKey, iRetryPolicy.getRetryTime().toInt()).download()
            if (downloadResult.isSuccess()) {
                log("配置项 [${downloadResult.getConfigInfo()?.getConfigCode()}]下载校验成功，文件目录为: ${downloadResult.getFileDir()}", "Down[${config.config_code}]")

                // Type 2 goes to the file handler, 3 to the plugin handler and 1 to the database
                // handler; any other type is only logged.
                when (config.type) {
                    2 -> {
                        log("解压配置项[${downloadResult.getConfigInfo()?.getConfigCode()}] 并存放至文件目录", "Down[${config.config_code}]")
                        FileHandleCloudTask(dirConfig, downloadResult, stat).execute()
                    }
                    3 -> {
                        log("解压配置项[${downloadResult.getConfigInfo()?.getConfigCode()}] 存放至插件包目录", "Down[${config.config_code}]")
                        PluginFileHandlerCloudTask(dirConfig, downloadResult, stat).execute()
                    }
                    1 -> {
                        log("解压配置项[${downloadResult.getConfigInfo()?.getConfigCode()}] 并存放至 数据库", "Down[${config.config_code}]")
                        DatabaseHandleCloudTask(dirConfig, downloadResult, stat).execute()
                    }
                    else -> {
                        log("未知的配置项${downloadResult.getConfigInfo()?.getConfigCode()}]，解压失败", "Down[${config.config_code}]")
                    }
                }
            } else {
                log("配置项 [${downloadResult.getConfigInfo()?.getConfigCode()}] 下载失败...", "Down[${config.config_code}]")
            }
        } catch (e: Throwable) {
            // Returns false, but the finally block below still runs, so failure reporting and
            // retry markers still happen.
            stat.recordError(e)
            return false
        } finally {

            // The result rests on stat.isReported: if nothing marked the stat as reported, the
            // failure is sent with stat's error code and message and the method returns false.
            if (!stat.isReported) {
                stateListener.onConfigLoadFailed(
                        config.type!!,
                        config.config_code!!,
                        stat.errorCode,
                        IllegalStateException("下载失败异常配置项：${config.config_code}, 错误信息 ：message-> ${stat.message}")
                )

                // The network is read again after the attempt: UNKNOWN adds 0 to retries, and WIFI
                // with a Wi-Fi-only item adds 1.
                val netTypeFinally = DeviceInfo.getNetworkType(context)
                log("cloudConfig:[${config.config_code!!}].... 下载失败了,当前网络状态：$netTypeFinally", "Down[${config.config_code}]")
                if (netTypeFinally == "UNKNOWN") {
                    retries.add(0)
                }

                if (netTypeFinally == "WIFI"&&config.download_under_wifi!=null&&config.download_under_wifi==1) {
                    retries.add(1)
                }

                success = false
            }

            // A custom event is recorded whenever the stat yields parameters, on success or
            // failure.
            stat.getCustomEventParams(context)?.let {
                iLogic.recordCustomEvent(context, "10010", "10011", it)
            }
        }

        return success
    }

    /**
     * 返回值为是否处理成功
     */
    fun handleUpdateList(context: Context, updateList: List<UpdateConfigItem>, productId: String): Boolean {
        var success = true
        updateList.forEach {
            val updateVersion = it.version ?: 0
            val configId = it.config_code!!
            val localVersion = queryLocalVersion(configId)
            when {

                //region 满足更新条件
                updateVersion > 0 -> when {
                    localVersion == updateVersion -> reportConfigExists(it)

                    localVersion > updateVersion -> {
                        //server 端版本比本地版本低：插件配置项报告版本冲突，其余报告配置项已存在
                        if (it.type == null || it.type != 3) {
                            reportConfigExists(it)
                        } else {
                            reportVersionConflict(it, localVersion)
                        }
                    }

                    else -> {
                        log("start download ConfigItem: $it", "Down[${it.config_code}]")
                        stateListener.onConfigNewVersion(it.type!!, it.config_code!!, updateVersion)
                        synchronized(lock) {
                            pendingConfigIds.add(it.config_code!!)
                        }
                        val temp = downloadConfig(context, it)
                        // Non-short-circuit and: every remaining item is still downloaded after
                        // one fails, and success ends false if any download returned false.
                        success = success and temp
                    }

                }
                //endregion

                //region 删除配置项
                updateVersion == -1 -> {
                    // Version -1 deletes non-plugin items: the file path is built from the local
                    // version, and an existing file is deleted and announced through
                    // onConfigUpdated with version -1; a missing file, or any plugin, reports -8.
                    if (it.type == null || it.type != 3) {
                        val localTargetVersion = queryLocalVersion(configId)
                        val targetFileNamePre =
                            dirConfig.configFilePath(configId, localTargetVersion, it.type!!)
                        val targetFile = File(targetFileNamePre)

                        if (targetFile.exists()) {
                            dirConfig.deleteConfig(configId, it.type!!, targetFile)

                            log("start delete local ConfigItem: $targetFile", "Clean")

                            stateListener.onConfigUpdated(it.type!!, it.config_code!!, updateVersion, targetFile.path)
                        } else {
                            log("unavailable module was found $configId", "Clean")
                            reportVersionConflict(it, updateVersion)
                        }
                    } else {
                        reportVersionConflict(it, localVersion)
                    }
                }
                //endregion

                //region 请求检查更新的参数有误
                updateVersion == -2 -> {
                    // Version -2 means the request named an invalid product or code.
                    reportInvalidConfig(it.config_code!!, it.type)

                }
                //endregion

                //region 后台已停用配置项
                updateVersion == 0 -> {
                    // Version 0 reports -3, with a null type mapped to 0; other negative versions
                    // below -2 are ignored.
                    val error = "后台已停用配置，配置项code [${it.config_code!!}]，请检查对应配置项是否正确！！"

                    logger.error("DataSource", error)
                    stateListener.onConfigLoadFailed(it.type
                            ?: 0, it.config_code!!, -3, IllegalArgumentException(error))
                }
                //endregion

                else -> {
                }
            }
        }

        if (success) {
            // The check time is saved under "<productId>-lastCheckUpdateTime" only when all
            // downloads succeeded; items that were only reported do not affect success.
            val checkUpdateTime: Long = System.currentTimeMillis()
            controller.getDataSourceListener().putLong("$productId-lastCheckUpdateTime", checkUpdateTime)
        }

        return success
    }

    /**
     * Logs at debug level under the given header, using the value's toString.
     */
    fun log(content: Any, header: String = "DataSource") {
        logger.debug(header, content.toString())
    }

    fun requestUpdate(context: Context, productId: String, keyList: List<String>): Boolean {

        // The work runs on the Scheduler, so the true returned below only means the request was
        // queued, not that it succeeded.
        Scheduler.execute {

            // Null or empty keys are dropped; each remaining key is paired with its current local
            // version.
            val checkUpdateList = keyList
                    .filter { !it.isNullOrEmpty() }
                    .map {
                        CheckUpdateConfigItem(it, queryLocalVersion(it))
                    }

            val url = areaHost.getConfigUpdateUrl()

            // With no update URL, the network type is reported and every item gets -101 without a
            // request.
            if (url.isNullOrEmpty()) {
                stateListener.onNetworkStatus(DeviceInfo.getNetworkType(context))
                reportCheckUpdateError(checkUpdateList)

            } else {
                checkAndDownload(context, checkUpdateList, productId)
            }
            // The pending flag is reset after both paths, with a new AtomicBoolean set to false.
            controller.setUpdatePending(AtomicBoolean(false))
        }

        return true
    }
}
