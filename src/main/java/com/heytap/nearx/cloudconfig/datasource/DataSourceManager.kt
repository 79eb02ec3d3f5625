/*
 * Coordinates where one product's configs come from and how their load state is tracked. Bundled
 * ConfigSource bytes are verified by LocalSourceCloudTask and then copied by a database, file or
 * plugin handler chosen by config type. Configs already on disk come from dirConfig.loadConfigs(),
 * and both lists feed the shared ConfigStateManager in localConfigImpl. Network updates go through
 * configsLogic, a lazily built ListenerHolder that exists only when an EncryptSupport component is
 * registered. validateLocalConfigs fixes the start-up order: register default ids, load the
 * hard-coded assets, then hand over the cached configs.
 */
package com.heytap.nearx.cloudconfig.datasource

import android.content.Context
import cloudconfig.api.ConfigSource
import cloudconfig.api.EncryptSupport
import cloudconfig.api.ResultCallback
import com.heytap.env.TestEnv
import com.heytap.nearx.cloudconfig.CloudConfigCtrl
import com.heytap.nearx.cloudconfig.bean.ConfigInfo
import com.heytap.nearx.cloudconfig.bean.ConfigTrace
import com.heytap.nearx.cloudconfig.bean.UpdateConfigItem
import com.heytap.nearx.cloudconfig.datasource.task.DatabaseHandleCloudTask
import com.heytap.nearx.cloudconfig.datasource.task.FileHandleCloudTask
import com.heytap.nearx.cloudconfig.datasource.task.LocalSourceCloudTask
import com.heytap.nearx.cloudconfig.datasource.task.LogicDispatcher
import com.heytap.nearx.cloudconfig.datasource.task.PluginFileHandlerCloudTask
import com.heytap.nearx.cloudconfig.device.MatchConditions
import com.heytap.nearx.cloudconfig.impl.ConfigStateManager
import com.heytap.nearx.cloudconfig.stat.TaskStat
import com.heytap.nearx.net.ICloudHttpClient
import encryption.CloudEncryption
import encryption.DefaultCloudEncryption
import logging.LogUtils
import java.io.ByteArrayInputStream
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Manages the config data sources of one product: bundled asset configs, local config files and update requests.
 */
class DataSourceManager private constructor(
        private val controller: CloudConfigCtrl,
        private val productId: String,
        private val sampleRatio: Int = 0,
        private val dirConfig: DirConfig,
        private val matchConditions: MatchConditions
) : ResultCallback<ConfigInfo>, ConfigEventListener {
    companion object {
        /**
         * Forwards every argument unchanged to the private constructor, keeping the same default
         * of 0 for sampleRatio.
         */
        fun create(controller: CloudConfigCtrl, productId: String, sampleRatio: Int = 0, dirConfig: DirConfig, matchConditions: MatchConditions): DataSourceManager {
            return DataSourceManager(controller, productId, sampleRatio, dirConfig, matchConditions)
        }
    }

    /**
     * Overwritten from dirConfig on every setDimen call, so the persisted value is always the
     * starting point for the comparison.
     */
    private var cachedDimen: Int = 0

    /**
     * Single state tracker shared by this manager, the ListenerHolder built below and every
     * TaskStat from newTaskStat; it receives this as its result callback.
     */
    val localConfigImpl = ConfigStateManager(this, dirConfig, controller.logger)

    /**
     * Built on first access and then cached, and null whenever no EncryptSupport component is
     * registered, so callers use ?. and treat null as having no update logic. The HTTP client and
     * CloudEncryption fall back to defaults, but EncryptSupport has none.
     */
    val configsLogic: ListenerHolder? by lazy {
        val httpRequest = controller.getComponent(ICloudHttpClient::class.java) ?: ICloudHttpClient.defaultClient()
        val encryptSupport = controller.getComponent(EncryptSupport::class.java)
        val cloudEncryption = controller.getComponent(CloudEncryption::class.java) ?: DefaultCloudEncryption()
        val checkUpdateRequest = if (encryptSupport != null) {
            CheckUpdateRequest(httpRequest, controller, productId, matchConditions)
        } else {
            null
        }
        // checkUpdateRequest is non-null only when encryptSupport is, which is what makes the !!
        // below hold.
        if (checkUpdateRequest != null) {
            ListenerHolder(dirConfig, controller, localConfigImpl, httpRequest, encryptSupport!!, cloudEncryption, checkUpdateRequest, resolveSignatureKey(), this)
        } else {
            null
        }
    }

    /**
     * Recomputed on each read rather than captured once.
     */
    val matchParams: Map<String, String>
        get() = matchConditions.matchParams()

    /**
     * Synchronized on this instance; marks every tracked config id as failed with code -4, the
     * same code and message checkUpdate reports when the network is off.
     */
    @Synchronized
    fun failPendingRequests() {
        localConfigImpl.getConfigIds().forEach {
            localConfigImpl.onConfigLoadFailed(0, it, -4,
                IllegalStateException("request configs failed [timeInterval or network Useless] when checking update..")
            )
        }
    }

    fun onConfigChecked(configId: String, configType: Int, version: Int) {
        controller.onConfigItemChecked(configType, configId, version)
    }

    /**
     * Writes only on a change: stored 2 and dimen 3 saves 3, while stored 2 and dimen 2 leaves
     * storage untouched.
     */
    fun setDimen(dimen: Int) {
        cachedDimen = dirConfig.loadDimen()
        if (cachedDimen != dimen) {
            cachedDimen = dimen
            dirConfig.saveDimen(dimen)
        }
    }

    /**
     * Merges the given keys with every tracked id, and toSet drops duplicates: keyList [a] plus
     * tracked [a, b] requests {a, b}. Returns false when the merged list is empty or configsLogic
     * is null.
     */
    fun removeConfigs(context: Context, keyList: List<String>): Boolean {
        val list = keyList + localConfigImpl.getConfigIds()
        return if (list.isNotEmpty()) {
            configsLogic?.run {
                requestUpdate(context, productId, list.toSet())
            } ?: false
        } else false
    }

    fun copyAssetConfigs(
        context: Context,
        localConfigs: List<ConfigSource>,
    ): List<ConfigInfo> {
        // A source that fails its check or throws is logged and skipped while the loop goes on, so
        // the returned list can be shorter than localConfigs.
        CopyOnWriteArrayList<ConfigInfo>().also {
            localConfigs.forEach { inputStream ->
                try {
                    // Checks the source bytes against resolveSignatureKey(); ::loadConfig lets the
                    // task fetch or create the trace for a config id.
                    val result = LocalSourceCloudTask(
                        dirConfig,
                        ByteArrayInputStream(inputStream.sourceBytes()),
                        resolveSignatureKey(),
                        ::loadConfig
                    ).process()
                    if (result.isSuccess()) {
                        // config type: 1 database, 2 file, 3 zip plugin
                        when (result.configInfo()!!.configType) {
                            1 -> {
                                log("Local unzip ConfigItem[${result.configInfo()?.configId}] and copy to database dir: ${result}", "Asset")
                                DatabaseHandleCloudTask(dirConfig, result, null).process()
                            }
                            2 -> {
                                log("Local unzip ConfigItem[${result.configInfo()?.configId}] and copy to file dir: ${result}", "Asset")
                                FileHandleCloudTask(dirConfig, result, null).process()
                            }
                            3 -> {
                                log("Local unzip ConfigItem[${result.configInfo()?.configId}] and copy to ZipFile dir: ${result}", "Asset")
                                PluginFileHandlerCloudTask(dirConfig, result, null).process()
                            }
                        }
                        // Reached for every successful result, including a configType outside 1 to
                        // 3, which matches no branch and is added without being copied.
                        it.add(result.configInfo()!!)
                    } else {
                        log("Local ConfigItem[${result.configInfo()?.configId}] ,${result} taskName:LocalSourceCloudTask checkFileFailed", "Asset")
                    }
                } catch (e: Exception) {
                    log("copy default assetConfigs failed: $e", "Asset")
                    controller.onUnexpectedException(e.message ?: "copy default assetConfigs failed: ", e)
                }
            }

            return it
        }
    }

    fun flushConfigs() {
        // Does nothing when configsLogic is null.
        configsLogic?.clear()
    }

    override fun onFailure(t: Throwable) {
        log("on config Data loaded failure: $t")
    }

    override fun onUnexpectedException(msg: String, throwable: Throwable) {
        controller.onUnexpectedException(msg, throwable)
    }

    /**
     * validateLocalConfigs calls this first so the default ids are registered before any asset or
     * cache results arrive.
     */
    fun buildConfigs(configList: List<String>) {
        localConfigImpl.onConfigBuild(configList)
    }

    /**
     * The !! on config_code, type and version make an item missing any of them throw here; the
     * task's log lines use the TASK tag.
     */
    override fun newTaskStat(configItem: UpdateConfigItem): TaskStat {
        return TaskStat.create(
            sampleRatio = sampleRatio, productId = productId,
            configId = configItem.config_code!!,
            configType = configItem.type!!,
            version = configItem.version!!,
            configEncryptHash = matchConditions.configEncryptHash(),
            matchParams = matchConditions.matchParams(),
            controller = controller,
            configImpl = localConfigImpl,
            log = { log(it, "TASK") }
        )
    }

    override fun recordCustomEvent(context: Context, categoryId: String, eventId: String, map: Map<String, String>) {
        controller.recordCustomEvent(context, categoryId, eventId, map)
    }

    /**
     * Drops the finished config from the holder's pending set by id, type and version.
     */
    override fun onResult(result: ConfigInfo) {
        configsLogic?.removePendingConfig(result.configId, result.configType, result.version)
    }

    fun checkUpdate(
        context: Context,
        configId: String,
        networkEnable: Boolean = true
    ) {
        // Acts only when no local version exists (0 or below) and the dispatcher is not already
        // processing this id; a config at version 5 returns here with nothing done.
        if (dirConfig.configVersion(configId) <= 0 && !LogicDispatcher.getInstance().isProcessing(configId)) {
            if (!networkEnable) {
                localConfigImpl.onConfigLoadFailed(0, configId, -4,
                    IllegalStateException("request configs failed [timeInterval or network Useless] when checking update..")
                )
                return
            }

            // In gateway update mode a non-zero gateway version skips the start-up request
            // entirely.
            if (controller.isGatewayUpdate && dirConfig.gatewayVersion() != 0) {
                LogUtils.log("InitCheckUpdate", "本地存在配置并且已有网关，初始化不进行请求更新")
                return
            }

            controller.checkUpdate(false, listOf(configId))
        }
    }

    /**
     * Used both for asset verification and by the ListenerHolder; debuggable builds take the
     * TestEnv key, others a fixed hex string.
     */
    fun resolveSignatureKey(): String {
        return if (controller.debuggable()) {
            TestEnv.cloudConfigSignatureKey()
        } else {
            "3059301306072a8648ce3d020106082a8648ce3d0301070342000458cb8f2f16eb356643b9bc7b7251091dc62d40bebe6daedc0572f93faaeeaa30d0972756dae4e181a450e195e3c41aecdafdcb9bfef9739427edeb5eec8d39da"
        }
    }

    /**
     * A failure in loadConfigs is reported to the controller and replaced by an empty list, so
     * callers never see the exception.
     */
    fun loadLocalConfigs(): List<ConfigInfo> {
        log("start checkout local configFiles and do merge when duplicated.", "DataSource")
        var newConfigList: List<ConfigInfo>
        try {
            newConfigList = dirConfig.loadConfigs()
        } catch (e: Exception) {
            log("checkUpdateRequest failed, reason is $e", "Request")
            controller.onUnexpectedException(e.message ?: "", e)
            newConfigList = CopyOnWriteArrayList()
        }
        log("refresh local configs and newConfigList is $newConfigList", "DataSource")
        return newConfigList
    }

    /**
     * The callback receives the cached configs plus a function; the state manager learns about
     * those configs only if and when the callback runs that function.
     */
    public fun validateLocalConfigs(
        context: Context,
        localConfigs: List<ConfigSource>,
        defaultConfigs: List<String>,
        callback: (List<ConfigInfo>, () -> Unit) -> Unit,
    ) {
        buildConfigs(defaultConfigs)
        localConfigImpl.onHardCodeLoaded(
            configs = copyAssetConfigs(context, localConfigs)
        )
        val existsLocalConfigs = loadLocalConfigs()

        //call back
        callback.invoke(existsLocalConfigs) {
            localConfigImpl.onCacheConfigLoaded(existsLocalConfigs)
        }

    }

    /**
     * Creates the trace when the id has none yet, so asset tasks always get a non-null trace.
     */
    private fun loadConfig(configId: String): ConfigTrace {
        return localConfigImpl.getOrCreateTrace(configId)
    }


    /**
     * Tag defaults to DataSource; any value is logged via toString.
     */
    private fun log(log: Any, tag: String = "DataSource") {
        controller.logger.log(tag, log.toString())
    }

}
