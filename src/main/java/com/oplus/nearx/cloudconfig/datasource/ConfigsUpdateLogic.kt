/*
 * Checks cloud configuration items for updates on a background thread, then downloads, stores and
 * cleans them up, and reports every outcome to the state listener. requestUpdateConfigs pairs each
 * key with its local version and passes them to doCheckUpdate, which sends one check request.
 * doCheckUpdate then sorts the response into failures, stale or withdrawn items, and items to
 * download. Each item to download goes through downloadConfig, which fetches it and hands it to a
 * database, file or plugin task chosen by type; checkIsSuccess then reports the result. The retry
 * policy, the stored product version and the network-change state are updated on each result, and
 * the in-flight set keeps one code from being checked twice at the same time.
 */
package com.oplus.nearx.cloudconfig.datasource

import log.Logger

import android.content.Context

import com.oplus.nearx.cloudconfig.CloudConfigCtrl
import com.oplus.nearx.cloudconfig.api.AreaHost
import com.oplus.nearx.cloudconfig.api.IConfigStateListener
import com.oplus.nearx.cloudconfig.bean.CheckUpdateConfigItem
import com.oplus.nearx.cloudconfig.bean.CheckUpdateConfigResponse
import com.oplus.nearx.cloudconfig.bean.UpdateConfigItem
import com.oplus.nearx.cloudconfig.datasource.task.DatabaseHandleCloudTask
import com.oplus.nearx.cloudconfig.datasource.task.FileHandleCloudTask
import com.oplus.nearx.cloudconfig.datasource.task.NetSourceDownCloudTask
import com.oplus.nearx.cloudconfig.datasource.task.PluginFileHandlerCloudTask
import com.oplus.nearx.cloudconfig.device.DeviceInfo
import com.oplus.nearx.cloudconfig.observable.Scheduler
import com.oplus.nearx.cloudconfig.retry.IRetryPolicy
import com.oplus.nearx.cloudconfig.stat.Const
import com.oplus.nearx.cloudconfig.stat.TaskStat
import com.oplus.nearx.cloudconfig.util.isConnectNet
import com.oplus.nearx.net.ICloudHttpClient

import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CopyOnWriteArraySet

/**
 * @Description 业务处理类
 */
class ConfigsUpdateLogic(
    private val dirConfig: DirConfig,
    private val logger: Logger,
    private val stateListener: IConfigStateListener,
    private val httpClient: ICloudHttpClient,
    private val areaHost: AreaHost,
    private val iRetryPolicy: IRetryPolicy,
    private val checkUpdateRequest: CheckUpdateRequest,
    private val signatureKey: String,
    private val iLogic: ILogic
) {

    /**
     * Log tag used by requestUpdateConfigs; other messages go through print, which defaults to
     * "DataSource".
     */
    val TAG = ConfigsUpdateLogic::class.java.simpleName

    /**
     * Config ids waiting to load; callConfigItemLoaded removes them while holding lock.
     */
    private val loadingList = CopyOnWriteArrayList<String>()
    /**
     * Empty array used only as a monitor object for synchronized blocks on loadingList.
     */
    private val lock = ByteArray(0)

    /**
     * 模块 是否正在连接网络
     */
    private val isCheckingModuleList = CopyOnWriteArraySet<String?>()

    /**
     * Network codes gathered from failed downloads since the last read: 1 for a Wi-Fi-only item
     * that failed or could not start, 0 when the network type was "UNKNOWN". doCheckUpdate reads
     * and clears the list after a failed download.
     */
    private val networkChangeCodes = CopyOnWriteArrayList<Int>()

    /**
     * 后台已删除或停用配置项时，回调加载失败
     */
    private fun callOnItemDeleteAndEmergence(it: UpdateConfigItem, localVersion: Int) {
        // Reported with code -8; the version passed in is the server's version, or -1 when it is
        // null.
        val errorMsg =
            "后台已删除停用配置，配置项code [${it.config_code}]，配置项Version [$localVersion]，请检查对应配置项是否正确！！"
        stateListener.onConfigLoadFailed(
            it.type ?: 0,
            it.config_code ?: "", -8, IllegalArgumentException(errorMsg)
        )
    }

    /**
     * 服务器端回应配置项版本 本地重复
     */
    private fun callOnItemExists(it: UpdateConfigItem) {
        // Code -5: the server version equals the local one, so nothing was downloaded.
        stateListener.onConfigLoadFailed(
            it.type ?: 0,
            it.config_code ?: "", -5, IllegalArgumentException("此配置项无更新!!")
        )
    }

    /**
     * 请求配置更新失败
     */
    private fun callOnItemLoadingFailed(checkUpdateList: List<CheckUpdateConfigItem>) {
        // Tells the retry policy about the failure first, then reports -101 with type 0 for each
        // requested code, because no per-item type is known yet.
        iRetryPolicy.onCheckUpdateFailed(System.currentTimeMillis().toString())
        checkUpdateList.forEach { item ->
            stateListener.onConfigLoadFailed(
                0,
                item.config_code ?: "",
                -101,
                IllegalStateException("配置项 ：${item.config_code} 请求检查更新出错.....")
            )
        }
    }

    /**
     * 配置项 可用不能
     */
    private fun callOnItemUnavailable(configId: String, configType: Int?) {
        // Code -2 is used for items the server marks with version -2.
        val errMsg =
            "此配置项 [$configId]，未发布。请检查配置后台对应配置项是否正确!!将使用业务自定义默认配置"
        logger.warn("DataSource", errMsg)
        stateListener.onConfigLoadFailed(
            configType ?: 0,
            configId,
            -2, IllegalArgumentException(errMsg)
        )
    }

    /**
     * 无网络 提示
     */
    private fun callOnNotNetWorkFailed(checkUpdateList: List<CheckUpdateConfigItem>) {
        // Same as callOnItemLoadingFailed, but reports -4 because the device has no network.
        iRetryPolicy.onCheckUpdateFailed(System.currentTimeMillis().toString())
        checkUpdateList.forEach { item ->
            stateListener.onConfigLoadFailed(
                0,
                item.config_code ?: "",
                -4,
                IllegalStateException("网络状态异常,请检查网络!!")
            )
        }
    }

    /**
     * 下载需要更新的配置项，版本相同时回调无更新
     */
    private fun configDownloadAndDelete(
        context: Context, downloadList: List<UpdateConfigItem>,
        callback: (Boolean) -> Unit
    ) {
        for (it in downloadList) {
            // A null config_code gives -1, so that item is always downloaded.
            val localVersion = if (it.config_code != null) configVersion(it.config_code!!) else -1

            // The item downloads if the server version is null or differs from the local one. For
            // example, local 3 and server 4 downloads; 4 and 4 reports -5. The callback runs once
            // per item, so the caller's success or failure logic runs once per item too.
            if (it.version == null || localVersion != it.version) {
                //对应类型 下载配置项
                downloadConfig(context, it) { isSuccess ->
                    if (isSuccess) {//下载解压 成功
                        //清理本地其他满足条件的配置
                        dirConfig.clearOtherConditionsConfig((it))
                    }
                    // On failure, clearOtherConditionsConfig is skipped, so other local configs
                    // are kept.
                    callback(isSuccess)
                }
            } else { //配置下载版本 相同
                callOnItemExists(it)
                // An unchanged item counts as success, so the caller still saves the product
                // version and signals retry success.
                callback(true)
            }
        }
    }

    /**
     * 获取 文件configCode version
     */
    private fun configVersion(configCode: String): Int {

        return dirConfig.configVersion(configCode)
    }

    /**
     * 请求 config 逻辑处理
     * @param checkUpdateList 为配置更新的请求体
     */
    private fun doCheckUpdate(context: Context, checkUpdateList: List<CheckUpdateConfigItem>) {

        // Any exception, including one from the request, ends here and goes to
        // iLogic.onUnexpectedException.
        try {
            //过滤正在请求网络的数据; 防止重新发起请求网络
            val fitterList = synchronized(isCheckingModuleList) {
                // The set is read and updated inside one synchronized block, so two callers cannot
                // both claim the same code.
                val result =
                    checkUpdateList.filter { !isCheckingModuleList.contains(it.config_code) }
                // Returns from doCheckUpdate itself when every requested code is already being
                // checked by another call.
                if (result.isEmpty()) return
                isCheckingModuleList.addAll(result.map {
                    // The listener hears that checking has started for each code before it is
                    // added to the set.
                    stateListener.onConfigVersionChecking(it.config_code.toString())
                    it.config_code
                })
                result
            }
            print("will checking $fitterList", "Request")

            //请求网络数据
            val response = try {
                // The request carries the update URL, the filtered items and dirConfig.dimen().
                checkUpdateRequest.requestUpdateConfig(
                    areaHost.configUpdateUrl,
                    fitterList, dirConfig.dimen()
                )
            } finally {
                // Runs even when the request throws, so a failed request never leaves codes stuck
                // in the in-flight set.
                synchronized(isCheckingModuleList) {
                    isCheckingModuleList.removeAll(fitterList.map { it.config_code })
                }
            }

            // If a requested code is missing from a non-empty response, nothing further happens:
            // no retry-policy call and no flag reset.
            if (checkResponseConfigCode(fitterList, response)) {
                if (response.error_code != 200) {
                    print(
                        "request failed, errorCode is ${response.error_code}. please check " +
                                "network , request params or server response", "Request"
                    )

                    // From here on, every branch that handles a response sets this flag to false.
                    CloudConfigCtrl.isNetWorkListenerFirst.set(false)
                    // 重试策略
                    if (isConnectNet(context)) {
                        // With a connection the failure is reported as -101; without one it is
                        // reported as -4. Both tell the retry policy.
                        callOnItemLoadingFailed(fitterList)
                    } else {
                        callOnNotNetWorkFailed(fitterList)
                    }
                } else {
                    // An empty list still counts as a failed check for every requested code, but a
                    // positive max version is saved.
                    if (response.item_list.isNullOrEmpty()
                    ) { // 服务器端回复列表为空
                        CloudConfigCtrl.isNetWorkListenerFirst.set(false)
                        print("config update list is empty, need not to pull new configs", "Request")
                        callOnItemLoadingFailed(fitterList)
                        val maxVersion = response.product_max_version
                        if (maxVersion != null && maxVersion > 0) {
                            dirConfig.updateProductVersion(maxVersion)
                        }
                    } else {
                        // 请求返回平台的Max版本
                        if (response.product_max_version == null || (response.product_max_version
                                ?: -1)
                            < dirConfig.productVersion()
                        ) {
                            CloudConfigCtrl.isNetWorkListenerFirst.set(false)
                            print("unavailable checkUpdate Request, maxVersion is 0", "Request")
                            response.item_list?.forEach {
                                if (it.version == null || it.version != -2) {
                                    val version = it.version ?: -1
                                    callOnItemDeleteAndEmergence(it, version)
                                } else {
                                    callOnItemUnavailable(it.config_code ?: "", it.type)
                                }
                            }
                        } else {
                            // Only items with a positive version are downloaded;
                            // responseExceptionConfigDelete handles the rest before downloads
                            // start.
                            val configList = responseConfigListFilter(response.item_list!!)
                            responseExceptionConfigDelete(response.item_list!!, configList)
                            // The callback runs once per item, so with three items the success and
                            // failure branches can each run several times, and the last call sets
                            // the final network-change state.
                            configDownloadAndDelete(context, configList) { isSuccess ->
                                CloudConfigCtrl.isNetWorkListenerFirst.set(false)
                                if (isSuccess) {
                                    // 每次成功更新, 保存 最新 max_version
                                    response.product_max_version?.let {
                                        dirConfig.updateProductVersion(it)
                                    }
                                    // -1 marks no pending network-change retry after a successful
                                    // item.
                                    dirConfig.setNetWorkChangeState(-1)
                                    iRetryPolicy.onRetrySuccess()
                                } else {
                                    // State 1 means a Wifi-only mismatch or a Wifi failure was
                                    // recorded; otherwise the state is 0. The list is emptied
                                    // after each read, so only failures since then count.
                                    if (networkChangeCodes.contains(1)) {
                                        dirConfig.setNetWorkChangeState(1)
                                    } else {
                                        dirConfig.setNetWorkChangeState(0)
                                    }
                                    networkChangeCodes.clear()
                                    iRetryPolicy.onCheckUpdateFailed(System.currentTimeMillis().toString())
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            print("checkUpdateRequest failed, reason is $e", "Request")
            // Passes an empty message when the exception has none, with the exception attached.
            iLogic.onUnexpectedException(e.message ?: "", e)
        }

    }

    /**
     * 下载 对应UpdateConfig 项
     * @param config 下载项  */
    private fun downloadConfig(
        context: Context,
        config: UpdateConfigItem,
        callback: (Boolean) -> Unit
    ) {
        // Captured by the task callbacks below and overwritten by checkIsSuccess before each
        // callback call.
        var isSuccess = true
        val networkType = DeviceInfo.getNetworkType(context)
        val stat: TaskStat = iLogic.newStat(config)
        val tag = "Down[${config.config_code}]"

        print(
            "检查网络状态: 当前为「${if (config.download_under_wifi == 1) "仅Wifi下载" else "有网络均可下载"}」",
            tag
        )
        // The download stops early only when the item is Wi-Fi-only and the current network type
        // is not "WIFI".
        if (config.download_under_wifi == 1 && (config.download_under_wifi != 1 || networkType != "WIFI")) {
            // Records code 1 so doCheckUpdate later stores network-change state 1 for this
            // failure.
            networkChangeCodes.add(1)
            isSuccess = false
            stat.taskStep = -12
            stateListener.onConfigLoadFailed(
                config.type ?: 0,
                config.config_code ?: "",
                stat.taskStep,
                IllegalStateException("当前设备网络类型 [$networkType] 与下载配置项：${config.config_code} 设置网络类型 [WIFI] 不匹配 ,请检查当前设置网络...")
            )
            // The stat is not reported as an event on this early exit, because checkIsSuccess is
            // not called.
            callback(isSuccess)
            return
        }

        // The download task gets the signature key and the retry policy's retryTime as an Int, and
        // returns its result to the callback.
        NetSourceDownCloudTask(
            dirConfig, httpClient, stat, config, signatureKey,
            iRetryPolicy.retryTime.toInt()
        ).execute {
            if (it.isDataValid) {
                print(
                    "配置项 [${it.updateConfig?.configId}]下载校验成功，文件目录为: ${it.tempConfigFile}",
                    tag
                )

                // Type 1 is stored in the database, 2 in the file directory, and 3 in the plugin
                // directory. Every branch ends by calling checkIsSuccess and then callback exactly
                // once.
                when (config.type) {
                    1 -> {
                        print("解压配置项[${it.updateConfig?.configId}] 并存放至 数据库", tag)
                        DatabaseHandleCloudTask(dirConfig, it, stat).execute {
                            isSuccess = checkIsSuccess(stat, config, context, tag)
                            callback(isSuccess)
                        }
                        // Ends the download callback early, so the callback is called only from
                        // the handling task's completion.
                        return@execute
                    }
                    2 -> {
                        print("解压配置项[${it.updateConfig?.configId}] 并存放至文件目录", tag)
                        FileHandleCloudTask(dirConfig, it, stat).execute {
                            isSuccess = checkIsSuccess(stat, config, context, tag)
                            callback(isSuccess)
                        }
                        return@execute
                    }
                    3 -> {
                        print("解压配置项[${it.updateConfig?.configId}] 存放至 插件包目录", tag)
                        PluginFileHandlerCloudTask(dirConfig, it, stat).execute {
                            isSuccess = checkIsSuccess(stat, config, context, tag)
                            callback(isSuccess)
                        }
                        return@execute
                    }
                    else -> {
                        // For any other type, the result comes only from the stat the download
                        // left behind.
                        isSuccess = checkIsSuccess(stat, config, context, tag)
                        callback(isSuccess)
                        print("未知的配置项${it.updateConfig?.configId}]，解压失败", tag)
                    }
                }
            } else {
                // When the data fails validation, the result is also read from the stat, which the
                // download task filled in.
                isSuccess = checkIsSuccess(stat, config, context, tag)
                callback(isSuccess)
                print("配置项 [${it.updateConfig?.configId}] 下载失败...", tag)
            }
        }
    }

    /**
     * 检查任务结果，失败时回调并记录网络状态，并上报统计事件
     */
    private fun checkIsSuccess(
        stat: TaskStat,
        config: UpdateConfigItem,
        context: Context,
        tag: String
    ): Boolean {
        // The result comes only from stat.isSuccess, which the download and handling tasks filled
        // in.
        val isSuccess = stat.isSuccess
        if (!isSuccess) {
            //下载失败
            stateListener.onConfigLoadFailed(
                config.type ?: 0, config.config_code ?: "",
                stat.taskStep,
                IllegalStateException("下载失败异常配置项：${config.config_code}, 错误信息 ：message-> ${stat.errorMessage}")
            )
            // The network type is read again at failure time, because it may differ from the type
            // seen before the download.
            val networkType = DeviceInfo.getNetworkType(context)
            print("cloudConfig:[${config.config_code}].... 下载失败了,当前网络状态：$networkType", tag)
            if (networkType == "UNKNOWN") {
                networkChangeCodes.add(0)
            }

            // A Wi-Fi-only item that failed while on Wi-Fi also records code 1.
            if (networkType == "WIFI" &&
                config.download_under_wifi != null && config.download_under_wifi == 1
            ) {
                networkChangeCodes.add(1)
            }

        }
        // The event is recorded on both success and failure, whenever toMap returns a non-null
        // map.
        stat.toMap(context)?.let {
            iLogic.recordCustomEvent(context, "10010", "10011", it)

        }
        return isSuccess
    }

    /**
     * 请求成功 校验 请求项 和响应项  configCode是否一致
     */
    private fun checkResponseConfigCode(
        willCheckList: List<CheckUpdateConfigItem>,
        response: CheckUpdateConfigResponse
    ): Boolean {
        // Items with a null code add "", so a request with a null code can still match.
        val tempList =
            CopyOnWriteArrayList<String>().apply {
                response.item_list?.forEach {
                    add(it.config_code ?: "")
                }
            }

        // An empty or null response list skips the check and returns true; doCheckUpdate handles
        // that case on its own.
        if (tempList.isNotEmpty()) {
            for (item in willCheckList) {
                // Only the first missing code is reported (-11) before returning false. For
                // example, a request for A and B with only A in the response reports B.
                if (!tempList.contains(item.config_code)) {
                    stateListener.onConfigLoadFailed(
                        0,
                        item.config_code ?: "",
                        -11,
                        IllegalStateException("response config_code:$tempList no match request config_code:${item.config_code}, response data:${response.item_list}")
                    )
                    return false
                }
            }
        }
        return true
    }

    /**
     * 过滤出版本号有效的可下载配置项
     */
    private fun responseConfigListFilter(checkList: List<UpdateConfigItem>): List<UpdateConfigItem> {
        // A null version counts as -1, so items with null, 0 or -2 versions are filtered out.
        return checkList.filter { (it.version ?: -1) > 0 }
    }

    /**
     * 服务器响应项 同时对可下载下载数据项  处理对数据异常处理
     */
    private fun responseExceptionConfigDelete(
        responseList: List<UpdateConfigItem>,
        downloadList: List<UpdateConfigItem>?
    ) {
        // Starts as the full response list; after removeAll it holds only the items that will not
        // be downloaded.
        var exceptionConfigList = responseList.toMutableList()
        // With nothing to download, every response item is cleaned locally and reported below.
        if (downloadList == null || downloadList.isEmpty()) {
            //可下载列表为空 删除全部响应配置
            dirConfig.clearOtherConditionsConfig(exceptionConfigList)

        } else {//删除服务器响应 异常配置   过滤下载项和响应项
            // removeAll removes items by equality with the download list.
            if (exceptionConfigList.removeAll(downloadList)) {
                //删除不满足条件的配置
                dirConfig.clearOtherConditionsConfig(exceptionConfigList)
            } else {
                print("删除停用配置项数据 : $exceptionConfigList 处理异常")
            }
        }
        // Each item not downloaded is reported: version -2 as unpublished, everything else as
        // withdrawn with its version or -1.
        for (item in exceptionConfigList) {
            if (item.version == null || item.version != -2) {
                val version = item.version ?: -1
                callOnItemDeleteAndEmergence(item, version)
            } else {
                callOnItemUnavailable(item.config_code ?: "", item.type ?: -1)
            }
        }
    }

    /**
     * 配置项加载完成 从加载列表中移除
     */
    fun callConfigItemLoaded(configId: String, configType: Int, version: Int) {
        // configType and version are not read; only configId is removed from loadingList.
        synchronized(lock) {
            if (loadingList.contains(configId)) {
                loadingList.remove(configId)
            }
        }
    }

    /**
     * Empties the loading list and the in-flight set without taking either lock.
     */
    fun clear() {
        loadingList.clear()
        isCheckingModuleList.clear()
    }

    /** 请求更新 configs
     * @param keyList 需要检查更新的配置项 key
     * @param context context*/
    fun requestUpdateConfigs(context: Context, keyList: List<String>): Boolean {
        // The work runs on the IO scheduler, so this method returns before the check even starts.
        Scheduler.executeIO {
            val configUpdateUrl = areaHost.configUpdateUrl
            print("正在请求更新 方法：requestUpdateConfigs  请求Host ： $configUpdateUrl   ", TAG)
            // If the update URL does not match Const.URL_REGEX, nothing is requested and no
            // listener is called.
            if (Const.URL_REGEX.matches(configUpdateUrl)) {
                val checkParams =
                    keyList.filter { !it.isNullOrEmpty() }.map {
                        CheckUpdateConfigItem(it, configVersion(it))
                    }
                doCheckUpdate(context, checkParams)
            }
        }
        // Always returns true, whatever the later check does.
        return true
    }

    /**
     * Every message goes to logger.debug, with a default tag of "DataSource".
     */
    private fun print(msg: Any, tag: String = "DataSource") {
        logger.debug(tag, msg.toString())
    }

}
