/*
 * Manages where config data comes from and keeps its load state in one place. Hardcoded sources
 * are unpacked and routed by config type into file, database or plugin storage. Local configs are
 * then validated through dirConfig, and network update checks are handed to a lazily built
 * ConfigsUpdateLogic. The stateListener is shared by every path: it tracks which ids are being
 * checked and receives build, hardcode, cache and failure events. The dimen value stays in step
 * with dirConfig through changeConditions.
 */
package com.oplus.nearx.cloudconfig.datasource

import android.content.Context
import com.oplus.nearx.cloudconfig.CloudConfigCtrl
import com.oplus.nearx.cloudconfig.api.AreaHost
import com.oplus.nearx.cloudconfig.api.Callback
import com.oplus.nearx.cloudconfig.api.IHardcodeSources
import com.oplus.nearx.cloudconfig.bean.ConfigData
import com.oplus.nearx.cloudconfig.bean.ConfigTrace
import com.oplus.nearx.cloudconfig.bean.UpdateConfigItem
import com.oplus.nearx.cloudconfig.datasource.task.DatabaseHandleCloudTask
import com.oplus.nearx.cloudconfig.datasource.task.FileHandleCloudTask
import com.oplus.nearx.cloudconfig.datasource.task.LocalSourceCloudTask
import com.oplus.nearx.cloudconfig.datasource.task.PluginFileHandlerCloudTask
import com.oplus.nearx.cloudconfig.device.MatchConditions
import com.oplus.nearx.cloudconfig.impl.CloudConfigStateListener
import com.oplus.nearx.cloudconfig.retry.DefaultRetryPolicy
import com.oplus.nearx.cloudconfig.retry.IRetryPolicy
import com.oplus.nearx.cloudconfig.stat.TaskStat
import com.oplus.nearx.net.DefaultHttpClient
import com.oplus.nearx.net.ICloudHttpClient
import environment.ServerEnvironment
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The constructor is private, so instances come from the companion create. As Callback<ConfigData>
 * it receives loaded items in onResult, and as ILogic it serves stats, events and errors back to
 * the update logic.
 */
internal class DataSourceManager private constructor(
    private val controller: CloudConfigCtrl,
    private val productId: String,
    private val sampleRatio: Int = 0,
    private val dirConfig: DirConfig,
    private val matchConditions: MatchConditions
) : Callback<ConfigData>, ILogic {

    /**
     * Starts as dirConfig's current dimen and is changed only by changeConditions, which also
     * pushes the new value into dirConfig.
     */
    private var dimen: Int = dirConfig.dimen()

    /**
     * Built on first access, after construction, so reading stateListener, which is declared
     * below, is fine. It is null when the controller has no AreaHost component; every use goes
     * through ?., so update requests then do nothing or return false.
     */
    private val configsLogic by lazy {
        // The same client instance goes to both ConfigsUpdateLogic and CheckUpdateRequest.
        val service =
            controller.getComponent(ICloudHttpClient::class.java) ?: DefaultHttpClient

        val areaHost = controller.getComponent(AreaHost::class.java)
        val retryPolicy =
            controller.getComponent(IRetryPolicy::class.java)
                ?: DefaultRetryPolicy()

        areaHost?.let {
            ConfigsUpdateLogic(
                dirConfig,
                controller.logger,
                stateListener,
                service,
                it,
                retryPolicy,
                CheckUpdateRequest(
                    service,
                    controller.logger,
                    productId,
                    matchConditions
                ),
                signatureKey(),
                this
            )
        }
    }

    internal val stateListener = CloudConfigStateListener(this, dirConfig, controller.logger)

    /**
     * The callback can run several times: once at once for an empty list, once per source whose
     * data fails validation, and once per finished file, database or plugin task. Each run gets
     * the same growing list, so two valid file sources give [A] and then [A, B]. A valid source of
     * another type, or one that throws, gives no callback.
     */
    private fun copyAssetsConfigs(
        localConfigs: List<IHardcodeSources>,
        callback: (CopyOnWriteArrayList<ConfigData>) -> Unit
    ) {
        // This one list collects results across all sources and is passed on every callback, so a
        // receiver holding it also sees later additions.
        val list = CopyOnWriteArrayList<ConfigData>()
        if (localConfigs.isEmpty()) {
            callback.invoke(list)
            return
        }

        localConfigs.forEach {
            try {
                LocalSourceCloudTask(
                    dirConfig,
                    it.sourceBytes().inputStream(),
                    signatureKey(),
                    { configId -> trace(configId) }).execute {
                    // For invalid data the callback still runs with the list unchanged, so callers
                    // are told even when nothing was added.
                    if (it.isDataValid()) {
                        // config type: 2 = file, 1 = database, 3 = plugin
                        when (it.updateConfig?.configType) {
                            2 -> {
                                print("Local unzip ConfigItem[${it.updateConfig.configId}] and copy to file dir: $it", tag = "Asset")
                                FileHandleCloudTask(dirConfig, it, null)
                                    .execute {
                                        list.add(it.updateConfig)
                                        callback.invoke(list)
                                        print("local unZip File Task down")
                                    }
                            }
                            1 -> {
                                print(
                                    "Local unzip ConfigItem[${it.updateConfig.configId}] and copy to database dir: $it",
                                    tag = "Asset"
                                )
                                DatabaseHandleCloudTask(dirConfig, it, null)
                                    .execute {
                                        list.add(it.updateConfig)
                                        callback.invoke(list)
                                        print("local unZip DataBase Task down")
                                    }
                            }
                            3 -> {
                                print("Local unzip ConfigItem[${it.updateConfig.configId}] and copy to ZipFile dir: $it", tag = "Asset")
                                PluginFileHandlerCloudTask(dirConfig, it, null).execute {
                                    list.add(it.updateConfig)
                                    callback.invoke(list)
                                    print("local unZip Plugin Task down")
                                }
                            }
                        }
                    } else {
                        print("Local ConfigItem[${it.updateConfig?.configId}] ,$it taskName:LocalSourceCloudTask checkFileFailed", tag = "Asset")
                        callback.invoke(list)
                    }
                }
            } catch (e: Exception) {
                // The exception is caught inside forEach, so one failing source does not stop the
                // remaining sources from being processed.
                print("copy default assetConfigs failed: $e", "Asset")

                controller.onUnexpectedException(e.message ?: "copy default assetConfigs failed: ", e)
            }
        }
    }

    private fun print(value: Any, tag: String = "DataSource") {
        controller.logger.d(tag, value.toString())
    }

    private fun signatureKey(): String {
        return ServerEnvironment.signatureKey(controller)
    }

    private fun trace(configId: String): ConfigTrace {
        return stateListener.trace(configId)
    }

    /**
     * Any exception from dirConfig is reported to the controller and turned into an empty list, so
     * callers always get a list.
     */
    private fun validateLocalConfigs(): List<ConfigData> {
        print("start checkout local configFiles and do merge when duplicated.")
        val newConfigList = try {
            dirConfig.validateLocalConfigs()
        } catch (e: Exception) {
            print("checkUpdateRequest failed, reason is $e", "Request")
            controller.onUnexpectedException(e.message ?: "", e)
            CopyOnWriteArrayList<ConfigData>()
        }
        print("refresh local configs and newConfigList is $newConfigList")
        return newConfigList
    }

    /**
     * Synchronized so concurrent calls do not interleave their failure reports. Each id still in
     * the checking list is reported as failed with code -4.
     */
    @Synchronized
    internal fun callOnCheckFailed() {
        stateListener.checkingList().forEach {
            stateListener.onConfigLoadFailed(
                0,
                it,
                -4,
                IllegalStateException("request configs failed [timeInterval or network Useless] when checking update..")
            )
        }
    }

    internal fun callOnConfigChecked(
        configId: String,
        configType: Int,
        version: Int
    ) {
        controller.onConfigItemChecked(configType, configId, version)
    }

    /**
     * dirConfig is updated only when the value really changes.
     */
    internal fun changeConditions(dimen: Int) {
        if (this.dimen != dimen) {
            this.dimen = dimen
            dirConfig.updateDimen(dimen)
        }
    }

    /**
     * Ids already being checked are dropped first. For keyList [a, b] with b in progress, only [a]
     * is requested. The result is false when nothing is left or there is no update logic;
     * otherwise it is what requestUpdateConfigs returns.
     */
    fun checkUpdate(context: Context, keyList: List<String>) =
        (keyList.minus(stateListener.checkingList())).let { notChecking ->
            if (notChecking.isEmpty()) {
                return@let false
            }

            configsLogic?.requestUpdateConfigs(context, notChecking.toList()) ?: false
        }

    internal fun destroy() {
        configsLogic?.clear()
    }

    internal fun matchConditionsMap() = matchConditions

    /**
     * Missing item fields fall back to "" for the code, 0 for the type and -1 for the version. The
     * stat's log output goes to the TASK tag.
     */
    override fun newStat(configItem: UpdateConfigItem): TaskStat {
        return TaskStat.newStat(
            sampleRatio,
            productId,
            configItem.config_code ?: "",
            configItem.type ?: 0,
            configItem.version ?: -1,
            matchConditions.package_name,
            matchConditions.toMap(),
            controller,
            stateListener
        ) {
            print(it, "TASK")
        }
    }

    internal fun onConfigBuild(configList: List<String>) {
        stateListener.onConfigBuild(configList)
    }

    override fun onFailure(t: Throwable) {
        print("on config Data loaded failure: $t")
    }

    override fun onUnexpectedException(msg: String, throwable: Throwable) {
        controller.onUnexpectedException(msg, throwable)
    }

    /**
     * A version of 0 or less means there is no usable local copy. With the network off, a -4
     * failure is reported without a request; otherwise only this one id is requested.
     */
    internal fun preloadIfConfigUnExists(context: Context, configId: String, networkEnable: Boolean = true) {
        if (dirConfig.configVersion(configId) <= 0) {
            if (!networkEnable) {
                stateListener.onConfigLoadFailed(
                    0,
                    configId,
                    -4,
                    IllegalStateException("request configs failed [timeInterval or network Useless] when checking update..")
                )
                return
            }
            configsLogic?.requestUpdateConfigs(
                context,
                listOf(configId),
            )
        }
    }

    override fun recordCustomEvent(context: Context, categoryId: String, eventId: String, map: Map<String, String>) {
        controller.recordCustomEvent(context, categoryId, eventId, map)
    }

    /**
     * Order matters: default ids are registered as built first, then assets are copied and
     * reported as hardcode-loaded, then local configs are validated. The caller gets the list plus
     * a function to run when it is ready to mark the cache as loaded. Since copyAssetsConfigs may
     * call back more than once, this whole chain may repeat.
     */
    internal fun validateLocalConfigs(
        localConfigs: List<IHardcodeSources>,
        defaultConfigs: List<String>,
        callback: (List<ConfigData>, () -> Unit) -> Unit
    ) {
        stateListener.onConfigBuild(defaultConfigs)

        copyAssetsConfigs(localConfigs) { configs ->
            stateListener.onHardCodeLoaded(configs)
            validateLocalConfigs().let { list ->
                callback.invoke(list) { stateListener.onCacheConfigLoaded(list) }
            }
        }
    }

    /**
     * Forwards the loaded item's id, type and version so the update logic can record it as loaded.
     */
    override fun onResult(result: ConfigData) {
        configsLogic?.callConfigItemLoaded(
            result.configId,
            result.configType,
            result.configVersion
        )
    }

    companion object {
        /**
         * The only way to build a manager; sampleRatio defaults to 0.
         */
        internal fun create(
            controller: CloudConfigCtrl,
            productId: String,
            sampleRatio: Int = 0,
            dirConfig: DirConfig,
            matchConditions: MatchConditions
        ) =
            DataSourceManager(controller, productId, sampleRatio, dirConfig, matchConditions)

    }

}
