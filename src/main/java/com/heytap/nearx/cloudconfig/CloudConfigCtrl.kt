/*
 * Builds, caches and runs a per-product cloud configuration controller for Android. The nested
 * Builder collects settings, reuses a live instance from the weakly held ccMap when the
 * device-and-product key matches, and otherwise creates a new controller, registers its components
 * and calls startUpdate. Initialization runs off the main thread and hands local and default
 * configs to DataSourceManager; its callback raises the initialized flag and may request a network
 * update. Updates pass through forceUpdate, which either fetches at once or posts one delayed
 * message to a private HandlerThread whose callback later calls fetchConfigs. Proxies, converters
 * and call adapters are looked up through ordered factory lists, and each config id gets a
 * DataProvider cached in dataProviders.
 */
package com.heytap.nearx.cloudconfig

import android.content.Context
import android.content.IntentFilter
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import com.heytap.common.LogLevel
import com.heytap.nearx.cloudconfig.api.AreaCode
import com.heytap.nearx.cloudconfig.api.AreaHost
import cloudconfig.api.CallAdapter
import com.heytap.nearx.cloudconfig.datasource.ConfigEventListener
import com.heytap.nearx.cloudconfig.api.ConfigParser
import cloudconfig.api.ConfigSource
import cloudconfig.api.ConfigStateListener
import com.heytap.nearx.cloudconfig.api.Converter
import com.heytap.nearx.cloudconfig.api.DataProvider
import com.heytap.nearx.cloudconfig.api.ExceptionHandler
import com.heytap.nearx.cloudconfig.api.ICloudConfig
import com.heytap.nearx.cloudconfig.api.StatisticHandler
import com.heytap.nearx.cloudconfig.api.StatisticHandlerImpl
import com.heytap.nearx.cloudconfig.bean.ConfigInfo
import com.heytap.nearx.cloudconfig.bean.ConfigQuery
import com.heytap.nearx.cloudconfig.bean.ConfigState
import com.heytap.nearx.cloudconfig.bean.ConfigTrace
import com.heytap.nearx.cloudconfig.datasource.DataSourceListener
import com.heytap.nearx.cloudconfig.datasource.DataSourceManager
import com.heytap.nearx.cloudconfig.datasource.DirConfig
import com.heytap.nearx.cloudconfig.device.BuildKey
import com.heytap.nearx.cloudconfig.device.DeviceInfo
import com.heytap.nearx.cloudconfig.device.DeviceParams
import com.heytap.nearx.cloudconfig.device.MatchConditions
import com.heytap.nearx.cloudconfig.impl.CallAdapterFactoryImpl
import com.heytap.nearx.cloudconfig.impl.ConfigUrlHolder
import com.heytap.nearx.cloudconfig.impl.EntityConverterImpl
import com.heytap.nearx.cloudconfig.impl.EntityDBProvider
import com.heytap.nearx.cloudconfig.impl.EntityProvider
import com.heytap.nearx.cloudconfig.impl.FileProvider
import com.heytap.nearx.cloudconfig.impl.FileServiceImpl
import com.heytap.nearx.cloudconfig.observable.Scheduler
import com.heytap.nearx.cloudconfig.proxy.ParamHandler
import com.heytap.nearx.cloudconfig.proxy.ProxyManager
import com.heytap.nearx.cloudconfig.receiver.NetStateChangeReceiver
import com.heytap.nearx.cloudconfig.stat.Reporter
import com.heytap.nearx.net.ICloudHttpClient
import com.heytap.nearx.net.NetworkCallback
import helper.SetupHelper
import logging.Logger
import parser.AnnotationParser
import retry.RetryPolicy
import retry.RetryPolicyImpl
import utils.AppUtils
import utils.LogUtils
import app.util6.ProcessNameCache as ProcessUtils
import java.lang.ref.WeakReference
import java.lang.reflect.Method
import java.lang.reflect.Type
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.max
import kotlin.math.min

/**
 * Created only through Builder.build, which supplies the logger, factories, match conditions and
 * switches. It acts as the ICloudConfig facade and also receives config events from the data
 * source layer through ConfigEventListener.
 */
class CloudConfigCtrl private constructor(val context: Context, private val apiEnv: Env, private val logger: Logger, statisticRatio: Int, private val providerFactory: DataProvider.Factory<*>, private val entityConverterFactory: Converter.EntityAdapter, private val adapterFactories: MutableList<CallAdapter.Factory>, private val localConfigs: MutableList<ConfigSource>, private val defaultConfigs: List<Class<*>>, private val productId: String, configRootDir: String, private val matchConditions: MatchConditions, private val fireUntilFetched: Boolean = false, private val networkChangeUpdateSwitch: Boolean = false, processName: String, private var gatewayUpdate: Boolean = false, private var enableRandomTimeRequest: Boolean = false) : ICloudConfig, ConfigEventListener {

    /**
     * Set only when networkChangeUpdateSwitch is on; destroy unregisters it under the same
     * condition.
     */
    private var netStateReceiver: NetStateChangeReceiver? = null
    /**
     * Holds exactly one factory, so findConverter tries EntityConverterImpl.FACTORY or throws.
     */
    private val converterFactories: List<Converter.Factory>? = listOf(EntityConverterImpl.FACTORY)

    private val proxyManager: ProxyManager = ProxyManager(this)
    private val componentManager: ComponentManager = ComponentManager()
    /**
     * One provider per config id; getOrCreateProvider overwrites an entry whenever it is called,
     * and destroy clears the map.
     */
    private val dataProviders: ConcurrentHashMap<String, DataProvider<*>> = ConcurrentHashMap()
    /**
     * Remembers the first config type seen for each config id in createService; getConfigType
     * falls back to 0 when the id is absent.
     */
    private val configsCodeTypeCache: ConcurrentHashMap<String, Int> = ConcurrentHashMap()
    private val dirConfig: DirConfig = DirConfig(context, apiEnv, productId, configRootDir, matchConditions.toString(), logger, networkChangeUpdateSwitch, processName)
    private val dataSourceManager: DataSourceManager = DataSourceManager.create(this, productId, statisticRatio, dirConfig, matchConditions)
    /**
     * Time of the last successful fetch in milliseconds. It starts at 0, so the first interval
     * check always passes, and both the 120-second check and the gateway check measure from it.
     */
    private var lastRequestTime: Long = 0

    /**
     * Atomic because it is written on the initialization thread and read from callers on other
     * threads; triggerUpdate and getOrCreateProvider do nothing update-related until it is true.
     */
    private val initialized: AtomicBoolean = AtomicBoolean(false)
    /**
     * Replaced by a started thread the first time forceUpdate needs a delay; destroy quits it only
     * if it is alive.
     */
    private var discreteDelayThread: HandlerThread? = HandlerThread("discreteDelay-" + System.currentTimeMillis())
    /**
     * Created lazily by forceUpdate on the delay thread's looper and dispatches to
     * DelayHandlerCallback.
     */
    private var handler: Handler? = null
    /**
     * Both keys are prefixed with the product id so that two products in one process keep separate
     * stored values; they are passed to dataSourceListener.initialize.
     */
    private val intervalParameterKey = "$productId-intervalParameter"
    private val lastCheckUpdateTimeKey = "$productId-lastCheckUpdateTime"
    private val dataSourceListener = DataSourceListener(this)

    /**
     * When true, checkUpdateInternal skips its network and interval checks and forceUpdate skips
     * the random delay.
     */
    private var updateDisabled = false
    /**
     * Claimed with compareAndSet before a delayed message is posted, so at most one delayed update
     * is queued.
     */
    var updatePending: AtomicBoolean = AtomicBoolean(false)

    /**
     * 注册组建
     */
    override fun <T : Any> regComponent(clazz: Class<T>, impl: T) {
        componentManager.registerService(clazz, impl)
    }

    override fun <T : Any> getComponent(clazz: Class<T>): T? {
        return componentManager.getService(clazz)
    }


    /**
     * 查询配置表达
     */
    override fun conditions(): Map<String, String> {
        return dataSourceManager.conditions()
    }

    override fun productVersion(): Pair<String, Int> {
        return productId to dirConfig.productVersion()
    }

    @Deprecated(" use create(FileService::class.java)", ReplaceWith(" use create(FileService::class.java), this method will be remove on 2.4.0"))
    override fun fileService(): FileServiceImpl {
        return proxyManager.fileService()
    }

    /**
     * Synchronized so teardown cannot interleave with the synchronized update entry points.
     * Pending delayed updates are removed before the thread quits, so no fetch fires after
     * destroy.
     */
    @Synchronized
    override fun destroy() {
        handler?.let {
            it.removeMessages(MSG_UPDATE)
            // The thread and handler are cleared only when the thread was alive; otherwise the
            // handler reference remains.
            if (discreteDelayThread != null && discreteDelayThread!!.isAlive) {
                discreteDelayThread?.quit()
                discreteDelayThread = null
                handler = null
            }
        }

        dataProviders.clear()
        proxyManager.clearCaches()
        dataSourceManager.destroy()
        if (networkChangeUpdateSwitch) {
            netStateReceiver?.let {
                context.unregisterReceiver(it)
                netStateReceiver = null
            }
        }
    }

    /**
     * 服务列表的SDK初始化是否完成
     *  @param service 定义的相关服务
     *  @return true(初始化成功)/false(初始化失败或未初始化)
     */
    @Deprecated("this api will not support anymore", ReplaceWith("this api will not support anymore"))
    fun isServiceInitialized(service: Class<*>): Boolean {
        // Resolves the service class to its config id through the proxy manager, then asks the
        // cached provider; an id with no provider yields false.
        val provider = dataProviders[getConfigInfo(service).first]

        return provider?.hasInit() ?: false
    }

    /**
     * 创建代理
     */
    override fun <T> create(service: Class<T>): T {
        return proxyManager.newProxy(service)
    }

    /**
     * SDK 初始化方法
     */
    private fun initialize() {
        SetupHelper.setup(context, matchConditions.initKey())

        dataSourceListener.initialize(enableRandomTimeRequest, intervalParameterKey, lastCheckUpdateTimeKey)

        // Lets the registered AreaHost bind to this controller before any request is made.
        getComponent(AreaHost::class.java)?.attach(this)

        if (networkChangeUpdateSwitch) {
            // Senders must hold CHANGE_NETWORK_STATE for their broadcast to reach this receiver.
            val netFilter = IntentFilter("android.net.conn.CONNECTIVITY_CHANGE")
            val receiver = NetStateChangeReceiver(this, dirConfig)
            netStateReceiver = receiver

            // RECEIVER_EXPORTED exists only from Android 13, so older releases use the overload
            // without a flags argument.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
                context.registerReceiver(receiver, netFilter, "android.permission.CHANGE_NETWORK_STATE", null, Context.RECEIVER_EXPORTED)
            }else{
                context.registerReceiver(receiver, netFilter, "android.permission.CHANGE_NETWORK_STATE", null)
            }
        }
        Reporter.init(context, "2.4.2.6-1")
        // The retry policy is attached with the current condition map so that its retries can call
        // back into this controller.
        getComponent(RetryPolicy::class.java)
            ?.attach(this, context, matchConditions.conditionMap())

        // Order matters. Without fireUntilFetched, the initialized flag is raised before any
        // network request. With it, the flag is raised only after forceUpdate returns, when the
        // gateway skips the request, or when offline. compareAndSet keeps the flag from being set
        // twice.
        dataSourceManager.initConfigs(
                context, localConfigs, defaultConfigs.map { c -> getConfigInfo(c).first }) { _, stateListener ->
            // 非立即更新条件下，将初始化标记位设置为true
            if (!isFireUntilFetched()) {
                // Without fireUntilFetched, callers see the controller as initialized before the
                // network step below runs.
                initialized.set(true)
            }
            // Runs the state listener supplied by the data source layer before any network
            // decision is made.
            stateListener()

            // Network availability comes from the registered NetworkCallback component; without
            // one, checkNetwork returns false and only local configs are used.
            if (checkNetwork()) {
                // A non-zero product version means a configuration is already stored locally; with
                // gateway updates on, the gateway announces new versions through
                // notifyProductUpdated, so no request is sent here.
                if (isGatewayUpdate() && dirConfig.productVersion() != 0) {
                    logger.debug(
                        "InitCheckUpdate",
                        "本地存在配置并且已有网关，初始化不进行请求更新"
                    )
                    initialized.compareAndSet(false, true)

                } else {
                    logger.debug("InitCheckUpdate", "初始化进行请求更新")
                    // Passes retryState false, so the random delay may apply; in that case
                    // forceUpdate returns false, and local configs are registered while the
                    // delayed fetch is still pending.
                    val isUpdated = forceUpdate(false)
                    initialized.compareAndSet(false, true)
                    logDebugTag("on ConfigInstance initialized , net checkUpdating " +
                            "${if(isUpdated) "success" else "failed"}, and fireUntilFetched[${ isFireUntilFetched()}]\n")
                    // 初始化检测更新流程发现数据更新失败，触发本地配置信息的取值注册
                    if (!isUpdated) {
                        dataSourceManager.useLocalConfigs()
                    }
                }
            } else {
                // Offline: the flag is raised so that callers waiting on initialization are not
                // held indefinitely.
                initialized.compareAndSet(false, true)
                // 网络不可用时，进行本地配置信息注册
                dataSourceManager.useLocalConfigs()
            }
        }
    }

    /**
     * Binds the service interface to its config id, records the id's type and returns the proxy.
     * An empty configId is logged as an error but is still cached and proxied.
     */
    internal fun <T> createService(service: Class<T>, configId: String, configType: Int = 0): T {

        if (configId.isNotEmpty()) {
            proxyManager.bindConfig(service, configId, configType)
        } else {
            logger.error("Create", "create方法中配置项config_code 参数没有设置，请检查设置...")
        }

        // Keeps the first type recorded; a later call with a different type for the same id does
        // not replace it.
        if (!configsCodeTypeCache.containsKey(configId)) {
            configsCodeTypeCache[configId] = configType
        }

        return proxyManager.createProxy(service, configId, configType)
    }

    override fun getConfigKeyVersion(configCode: String): Pair<String, Int> {
        // The key has the form productId_configCode, for example "p1_home" for product "p1" and
        // code "home".
        return "${productId}_$configCode" to dirConfig.configVersion(configCode)
    }

    /**
     * Called when the network reports a config item. Types 1, 2 and 3 map to database entity,
     * entity and file providers; a new provider is built only when the cached one is missing or of
     * another class. Other types are just logged.
     */
    override fun onConfigItemChecked(configType: Int, configId: String, version: Int) {
        logDebugTag("onConfigChecked: NetWork configType:$configType, configId:$configId, version:$version", "ConfigState")

        when (configType) {
            1 -> {
                if (dataProviders[configId] !is EntityDBProvider) {
                    getOrCreateProvider(configId, 1, true)
                }
            }
            2 -> {
                if (dataProviders[configId] !is EntityProvider) {
                    getOrCreateProvider(configId, 2, true)
                }
            }
            3 -> {
                if (dataProviders[configId] !is FileProvider) {
                    getOrCreateProvider(configId, 3, true)
                }
            }
            else -> {
                logDebugTag("NewWork excation configType：$configType,configId:$configId,version:$version", "ConfigCheck")
            }

        }
    }

    override fun onUnexpectedException(msg: String, throwable: Throwable) {
        getComponent(ExceptionHandler::class.java)?.onUnexpectedException(msg, throwable)
    }

    override fun debuggable(): Boolean {
        return apiEnv.isDebug()
    }

    /**
     * Triggered by the gateway. It fetches only when online, when more than
     * minRequestIntervalGateway has passed since the last successful fetch, and when the announced
     * version is newer than the local one. For example, a local version of 5 with an announced
     * version of 5 does nothing.
     */
    @Synchronized
    override fun notifyProductUpdated(version: Int) {
        logDebugTag("notify Update :productId $productId, new version $version")
        if (checkNetwork() && isGatewayRequestAllowed()) {
            if (version > dirConfig.productVersion()) {
                forceUpdate(false)
            }
        }
    }

    override fun checkUpdate(): Boolean {
        return checkUpdateInternal(false)
    }

    /**
     * Applies the new dimension to the data source conditions first, so that the following check
     * requests configs under the changed conditions.
     */
    @Synchronized
    override fun notifyConditionDimenChanged(dimen: Int) {
        dataSourceManager.notifyConditionDimenChanged(dimen)
        checkUpdate()
    }

    /**
     * Because && binds tighter than ||, this reads as (online and interval passed) or
     * updateDisabled. With updateDisabled true, the request goes straight through forceUpdate to
     * fetchConfigs, even when offline.
     */
    internal fun checkUpdateInternal(retryState: Boolean): Boolean {
        if (checkNetwork() && checkRequestInterval(retryState) || updateDisabled) {
            return forceUpdate(retryState)
        }
        return false
    }

    /**
     * Chooses the thread for initialize, so that a blocking fetch under fireUntilFetched never
     * runs on the main thread.
     */
    private fun startUpdate() {
        // 如果立即更新标识为true,那么只能新起一个线程，因为立即更新会同步阻塞请求，
        // 如果在主线程中会阻塞主线程，导致可能会出现anr情况，为了避免次情况
        // 需要将Cloud-config的初始化流程放在IO线程，来进行立即更新
        if (AppUtils.isMainThread()) {
            Scheduler.executeIO(Runnable {
                LogUtils.log("CloudConfigCtrl", " running Main Thread")
                initialize()
            })
        } else {
            LogUtils.log("CloudConfigCtrl", "running IO Thread")
            initialize()
        }
    }

    /**
     * Used when a cached instance is rebuilt with config classes. It registers their config ids
     * and then forces a fetch unless gateway updates are on and a local product version already
     * exists. Null or empty input does nothing.
     */
    private fun registerConfigClasses(configs: Array<out Class<*>>?) {
        if (configs.isNullOrEmpty())
            return
        dataSourceManager.registerConfigs(configs.map { getConfigInfo(it).first })
        // 本地已存在配置且已有网关时，不进行请求更新
        if (gatewayUpdate && dirConfig.productVersion() != 0) {
            logger.debug(
                "InitCheckUpdate",
                "本地存在配置并且已有网关，初始化不进行请求更新")
            return
        }
        forceUpdate(false)
    }

    /**
     * 强制请求更新，开启随机延迟时通过 discreteDelay 线程延迟发送请求
     */
    @JvmName("innerForceUpdate")
    internal fun forceUpdate(retryState: Boolean, keyList: List<String> = CopyOnWriteArrayList()): Boolean {
        if (!retryState && !updateDisabled) {
            if (dataSourceListener.isRandomDelayEnabled()) {
                // If random delay is enabled but shouldDelay says no, nothing is sent and the
                // method falls through to return false.
                if (dataSourceListener.shouldDelay()) {
                    if (handler == null) {
                        // The thread is started before its looper is read; if it is not alive or
                        // has no looper, the update is dropped and false is returned.
                        discreteDelayThread = HandlerThread("$productId-discreteDelay").apply { start() }
                        if (!discreteDelayThread!!.isAlive) {
                            return false
                        }
                        if (discreteDelayThread!!.looper == null) {
                            return false
                        }
                        handler = Handler(discreteDelayThread!!.looper, DelayHandlerCallback(this))
                    }
                    // Two guards keep a single delayed update in flight: a queued MSG_UPDATE, or
                    // the updatePending flag being claimed already, causes the call to be skipped
                    // with a log line.
                    if (!handler!!.hasMessages(MSG_UPDATE)) {
                        if (updatePending.compareAndSet(false, true)) {
                            val message = handler?.obtainMessage()
                            if (message != null) {
                                message.what = MSG_UPDATE
                                // The key list travels in the message; DelayHandlerCallback casts
                                // it back and calls fetchConfigs on the delay thread after
                                // delayTime milliseconds.
                                message.obj = keyList
                                handler?.sendMessageDelayed(message, dataSourceListener.delayTime())
                            }
                        } else {
                            logger.debug("Delay", "当前有任务尚未完成，请稍后重试。")
                        }
                    } else {
                        logger.debug("Delay", "正在延迟期间，请稍后重试。")
                    }
                }
            } else {
                return fetchConfigs(keyList)
            }
        } else {
            return fetchConfigs(keyList)
        }
        return false
    }

    /**
     * 是否超过120s的校验时间
     */
    internal fun checkRequestInterval(retryState: Boolean): Boolean {
        // Uses inclusive bounds in milliseconds. If the last success was 60 s ago, then 60000 <=
        // 120000 and false is returned; after 121 s it returns true. A retry always passes.
        if (System.currentTimeMillis() - lastRequestTime <= MIN_REQUEST_INTERVAL && !retryState) {
            logDebug("you has already requested in last 120 seconds from CheckUpdate", "Update($productId)")
            return false
        }
        return true
    }

    /**
     * 是否满足检测的时间间隔
     */
    internal fun isGatewayRequestAllowed(): Boolean {
        // Strictly greater than the interval. With the default of 90000 ms, a request 90 s after
        // the last success is still refused, and one at 90.001 s is allowed.
        val isOver = System.currentTimeMillis() - lastRequestTime > minRequestIntervalGateway
        if (isOver) {
            return true
        }
        logDebug("you has already requested in last ${minRequestIntervalGateway / 1000} seconds [Gateway version checker] form Gateway", "Update($productId)")
        return false
    }

    /**
     * 更新配置请求方法
     * @param keyList 配置项
     * @return 是否请求成功
     */
    private fun fetchConfigs(keyList: List<String>): Boolean {
        // A failed request leaves lastRequestTime unchanged, so the interval checks do not block
        // an immediate retry after a failure.
        val isRequestSuc = dataSourceManager.requestUpdate(context, keyList)
        if (isRequestSuc) lastRequestTime = System.currentTimeMillis()

        return isRequestSuc
    }

    fun <In, Out> getConverter(
            inType: Type,
            outType: Type
    ): Converter<In, Out>? {
        return findConverter(null, inType, outType)
    }

    /**
     * The search starts just after skipPast, so one factory can delegate to the next. indexOf
     * gives -1 for null or an unknown factory, so the search starts at index 0. The first non-null
     * converter wins; if none is found, an IllegalArgumentException lists the skipped and tried
     * factory class names.
     */
    fun <In, Out> findConverter(
            skipPast: Converter.Factory?,
            inType: Type,
            outType: Type
    ): Converter<In, Out> {
        val nextIndex = converterFactories!!.indexOf(skipPast) + 1
        for (i in nextIndex until converterFactories.size) {
            val converter: Converter<In, Out>? = converterFactories[i].create(this, inType, outType)
            if (converter != null) {
                return converter
            }
        }

        val builder = StringBuilder(
                "Could not locate converter from ").append(inType).append(" to ").append(outType)
                .append(".\n")
        if (skipPast != null) {
            builder.append("  Skipped:")
            for (i in 0 until nextIndex) {
                builder.append("\n   * ").append(converterFactories[i].javaClass.name)
            }
            builder.append('\n')
        }
        builder.append("  Tried:")
        for (i in nextIndex until converterFactories.size) {
            builder.append("\n   * ").append(converterFactories[i].javaClass.name)
        }
        throw IllegalArgumentException(builder.toString())
    }

    fun getCallAdapter(
            returnType: Type,
            annotations: Array<Annotation>
    ): CallAdapter<*, *> {
        return findCallAdapter(null, returnType, annotations)

    }

    /**
     * Applies the same skipPast chaining as findConverter to the call adapter factories, in list
     * order. The builder's list starts with CallAdapterFactoryImpl.DEFAULT, so later additions are
     * asked only when it returns null. A null return type or annotation array throws before the
     * search.
     */
    internal fun findCallAdapter(skipPast: CallAdapter.Factory?, returnType: Type?,
                                 annotations: Array<Annotation>?): CallAdapter<*, *> {
        if (returnType == null) {
            throw IllegalArgumentException("returnType == null")
        }
        if (annotations == null) {
            throw IllegalArgumentException("annotations == null")
        }

        val nextIndex = adapterFactories.indexOf(skipPast) + 1
        for (i in nextIndex until adapterFactories.size) {
            val adapter = adapterFactories[i].create(returnType, annotations, this)
            if (adapter != null) {
                return adapter
            }
        }
        val builder = StringBuilder("Could not locate call adapter for ").append(
                returnType).append(".\n")
        if (skipPast != null) {
            builder.append("  Skipped:")
            for (i in 0 until nextIndex) {
                builder.append("\n   * ").append(adapterFactories[i].javaClass.name)
            }
            builder.append('\n')
        }
        builder.append("  Tried:")
        for (i in nextIndex until adapterFactories.size) {
            builder.append("\n   * ").append(adapterFactories[i].javaClass.name)
        }
        throw IllegalArgumentException(builder.toString())
    }

    fun <H> getAnnotationHandler(method: Method,
                                 index: Int,
                                 type: Type,
                                 annotations: Array<Annotation>,
                                 annotation: Annotation): ParamHandler<H>? {
        return proxyManager.findAdapter(method, index, type, annotations, annotation)
    }

    /**
     *  为配置项创建数据提供者并缓存
     */
    private fun getOrCreateProvider(moduleId: String,
                                    type: Int,
                                    newEntity: Boolean = false): DataProvider<*>? {
        if (!newEntity) {
            dataProviders.containsKey(moduleId)
        }
        val configTrace = getConfigTrace(moduleId)

        if (configTrace.configType == 0) {
            configTrace.configType = type
        }
        // Asks for a fresh copy of the config only after initialization, and only when the trace
        // reports that it needs an update.
        if (initialized.get() && configTrace.needUpdate()) {
            triggerUpdate(moduleId)
        }

        if (configsCodeTypeCache.containsKey(moduleId)) {
            configTrace.configType = configsCodeTypeCache[moduleId]!!
        }

        logger.debug("CloudConfig", "configTrace.configType : ${configTrace.configType}")
        val provider = providerFactory.create(context, configTrace)

        // The observer forwards only loaded or updated states, passing the provider the id,
        // version and path current on the trace at that moment.
        configTrace.registerObserver {
            if (ConfigState.isLoaded(configTrace.state) || ConfigState.isUpdated(configTrace.state)) {
                provider.onConfigChanged(configTrace.configId, configTrace.configVersion, configTrace.configPath)
            }
        }
        // Registers the provider with the shared file service as well as caching it; a repeated
        // call for the same id adds another provider there.
        proxyManager.fileService().addProvider(provider)
        dataProviders[moduleId] = provider
        return provider
    }

    internal fun getConfigBean(configCode: String): ConfigQuery {
        return ConfigQuery.create(this, configCode)
    }

    @JvmName("innerConfigInfo")
    internal fun getConfigInfo(service: Class<*>): Pair<String, Int> {
        return proxyManager.configInfo(service)
    }

    internal fun <T> getRequestConverter(type: Type, annotations: Array<Annotation>): Converter<ConfigInfo, T>? {
        return entityConverterFactory.create(type, annotations, this)
    }

    /**
     * 当前是否是初始化状态
     */
    internal fun isInitialized(): Boolean {
        return initialized.get()
    }

    /**
     * 是否开启立即更新开关
     */
    internal fun isFireUntilFetched(): Boolean {
        return fireUntilFetched
    }

    /**
     * 是否开启更新开关
     * @return Boolean
     */
    internal fun isGatewayUpdate(): Boolean {
        return gatewayUpdate
    }

    internal fun isNetworkChangeUpdateSwitch(): Boolean {
        return networkChangeUpdateSwitch
    }

    internal fun isEnableRandomTimeRequest(): Boolean {
        return enableRandomTimeRequest
    }

    internal fun logger(): Logger {
        return logger
    }

    /**
     * 通过 configCode 获取对应的配置类型。
     */
    internal fun getConfigType(configCode: String): Int {
        return if (configsCodeTypeCache.containsKey(configCode)) {
            configsCodeTypeCache[configCode]!!
        } else
            0
    }

    /**
     * 是否开启随机时间请求
     */
    internal fun setEnableRandomTimeRequest(enableRandomTimeRequest: Boolean) {
        this.enableRandomTimeRequest = enableRandomTimeRequest
    }

    /**
     * A factory already in the list is ignored. An index at or past the end appends, and a
     * negative index is clamped to 0. For example, with 2 factories, index 5 appends at position 2
     * and index -3 inserts at position 0, where it is asked first.
     */
    internal fun addAdapterFactory(index: Int, entityAdapterFactory: CallAdapter.Factory) {
        if (adapterFactories.contains(entityAdapterFactory)) {
            return
        }
        if (index >= adapterFactories.size) {
            adapterFactories.add(entityAdapterFactory)
        } else {
            val finalPos = max(0, index)
            adapterFactories.add(finalPos, entityAdapterFactory)
        }
    }

    internal fun checkNetwork(): Boolean {
        return getComponent(NetworkCallback::class.java)?.isNetworkAvailable() ?: false
    }

    internal fun setGatewayUpdate(gatewayUpdate: Boolean) {
        this.gatewayUpdate = gatewayUpdate
    }

    internal fun addLocalSource(iSource: ConfigSource): CloudConfigCtrl {
        this.localConfigs.add(iSource)
        return this
    }

    internal fun getConditionMap(): Map<String, String> {
        return matchConditions.conditionMap()
    }

    internal fun registerAnnotationParser(annotationParser: AnnotationParser) {
        proxyManager.registerAnnotationParser(annotationParser)
    }

    /**
     * Null or the DEFAULT parser is ignored, so classes registered with the default keep their
     * existing parsing.
     */
    fun registerConfigParser(configParser: ConfigParser? = null, vararg clazz: Class<*>) {
        if (configParser == null || configParser == ConfigParser.DEFAULT)
            return

        proxyManager.registerConfigParser(configParser, apiEnv, logger, *clazz)
    }

    @Deprecated(" use registerConfigParser", ReplaceWith(" use registerConfigParser"))
    fun registerConfigParserLegacy(configParser: ConfigParser? = null, vararg clazz: Class<*>) {
        registerConfigParser(configParser, *clazz)
    }

    internal fun setUpdateDisabled(disabled: Boolean) {
        this.updateDisabled = disabled
    }

    /**
     * Before initialization this does nothing. Afterwards it passes the current network state so
     * that the data source can choose between remote and local handling.
     */
    internal fun triggerUpdate(configId: String) {
        if (!initialized.get()) {
            return
        }
        dataSourceManager.updateConfig(context, configId, checkNetwork())
    }

    internal fun getStateListener(): ConfigStateListener {
        return dataSourceManager.stateListener
    }

    internal fun getDataSourceListener(): DataSourceListener {
        return dataSourceListener
    }

    internal fun getDeviceKey(): String {
        return matchConditions.deviceKey()
    }

    override fun recordCustomEvent(context: Context,
                                   categoryId: String,
                                   eventId: String,
                                   map: Map<String, String>) {
        getComponent(StatisticHandler::class.java)?.recordCustomEvent(context, 20246, categoryId, eventId, map)
    }

    /**
     * Traces come from the state listener, which getOrCreateProvider and the data source manager
     * share for the same config id.
     */
    fun getConfigTrace(configId: String): ConfigTrace {
        return dataSourceManager.stateListener.trace(configId)
    }

    /**
     * Runs on the delay thread. Every message is reported as handled, but only MSG_UPDATE triggers
     * a fetch, and its result is discarded.
     */
    class DelayHandlerCallback(private val configCtrl: CloudConfigCtrl) : Handler.Callback {
        @Suppress("UNCHECKED_CAST")
        override fun handleMessage(msg: Message): Boolean {
            if (msg.what == MSG_UPDATE) {
                configCtrl.fetchConfigs(msg.obj as List<String>)
            }
            return true
        }

    }

    /**
     * Collects settings for build. Instances are shared per BuildKey derived from device params
     * and product id, so a second build with the same key returns the existing controller. On that
     * path the settings that differ are only logged, apart from the log hook and config classes,
     * which are applied.
     */
    class Builder {
        private var logLevel = LogLevel.LEVEL_ERROR
        private var version = 0

        private var apiEnv: Env = Env.RELEASE
        private var areaCode: AreaCode = AreaCode.CN

        private var areaHost: AreaHost? = null
        private var productId: String = ""
        private var configDir: String = ""
        private var configParser: ConfigParser = ConfigParser.DEFAULT
        private var localConfigArray: Array<out String>? = null
        private var localConfigs: MutableList<ConfigSource> = CopyOnWriteArrayList()
        private var configClasses: Array<out Class<*>>? = null
        private var providerFactory: DataProvider.Factory<*> = DataProvider.DEFAULT_FACTORY
        private var entityConverterFactory: Converter.EntityAdapter = EntityConverterImpl.ENTITY_ADAPTER
        /**
         * Starts with the default call adapter factory, so factories added later are asked after
         * it.
         */
        private var entityAdapterFactories: MutableList<CallAdapter.Factory> = CopyOnWriteArrayList<CallAdapter.Factory>().apply {
            add(CallAdapterFactoryImpl.DEFAULT)
        }
        private var deviceParams = DeviceParams()
        private var httpClient: ICloudHttpClient = ICloudHttpClient.DEFAULT
        private var networkCallback: NetworkCallback = NetworkCallback.DEFAULT
        private var exceptionHandler: ExceptionHandler? = null
        private var statisticHandler: StatisticHandler? = null
        /**
         * Percentage passed to the data source manager as statisticRatio; setStatisticHandler
         * keeps it between 1 and 100.
         */
        private var sampleRatio: Int = 100
        private var hook: Logger.LoggerHook? = null
        private var retryPolicy: RetryPolicy? = null
        private var fireUntilFetched = false
        private var enableRandomTimeRequest = false
        private var gatewayUpdate: Boolean = false
        private var networkChangeUpdateSwitch = false
        private var processName =""

        fun setHttpClient(client: ICloudHttpClient): Builder {
            httpClient = client
            return this
        }

        /**
         * Takes seconds and stores milliseconds in the companion, so the value applies to every
         * controller in the process. For example, 30 gives 30000.
         */
        fun setMinRequestInterval(time: Int): Builder {
            minRequestIntervalGateway = time * 1000
            LogUtils.log("CloudConfigCtrl", "MIN_REQUEST_INTERVAL_GATEWAY is ${minRequestIntervalGateway / 1000} seconds")
            return this
        }

        fun enableNetworkChangeUpdate(): Builder {
            networkChangeUpdateSwitch = true
            return this
        }
        fun setProcessName(processName: String):Builder {
            this.processName = processName
            return this
        }

        fun setRetryPolicy(mIRetryPolicy: RetryPolicy): Builder {
            this.retryPolicy = mIRetryPolicy
            return this
        }

        fun setVersion(version: Int): Builder {
            this.version = version
            return this
        }

        @JvmOverloads
        fun setStatisticHandler(statisticHandler: StatisticHandler, sampleRatio: Int = 100): Builder {
            this.statisticHandler = statisticHandler
            // Clamped to the range 1 to 100: 0 becomes 1 and 150 becomes 100.
            this.sampleRatio = min(max(1, sampleRatio), 100)
            return this
        }

        fun addAdapterFactory(factory: CallAdapter.Factory): Builder {
            entityAdapterFactories.add(factory)
            return this
        }

        /***
         * 设置环境，调试环境下日志级别为 VERBOSE
         */
        fun setEnv(env: Env): Builder {
            this.apiEnv = env
            // A debug environment forces verbose logging; a setLogLevel call made after this one
            // still overrides it.
            if (env.isDebug()) {
                setLogLevel(LogLevel.LEVEL_VERBOSE)
            }
            return this
        }

        /***
         * 设置地区，没有默认当前地区
         */
        fun setAreaCode(areaCode: AreaCode): Builder {
            this.areaCode = areaCode
            return this
        }

        /***
         * 设置地区对应的服务地址
         */
        fun setAreaHost(areaHost: AreaHost): Builder {
            this.areaHost = areaHost
            return this
        }

        @Synchronized
        fun build(ctx: Context): CloudConfigCtrl {
            require(productId.isNotBlank()) { "ensure you have set correct product id before use configs!" }
            val context = AppUtils.getAppContext(ctx) ?: ctx
            val buildKey = deviceParams.toBuildKey(productId)

            // The cache holds weak references; once the previous controller has been collected,
            // get() is null and a new one is built.
            ccMap[buildKey]?.get()?.also { built ->
                checkCachedInstance(built)
                return built
            }

            // An explicit host or server URL wins. Otherwise debug environments use the test URL
            // and release environments use the host for the chosen area code.
            if (this.areaHost == null) {
                this.areaHost = if (apiEnv.isDebug()) {
                    ConfigUrlHolder(apiEnv.testUpdateUrl())
                } else {
                    areaCode.areaHost()
                }
            }

            localConfigArray?.let {
                this.localConfigs.addAll(it.map { path ->
                    object : ConfigSource {
                        // Each asset path is opened only when sourceBytes is called, and the
                        // stream is closed after it has been read in full.
                        override fun sourceBytes(): ByteArray = context.assets.open(path).run { readBytes().also { close() } }
                    }
                })
            }

            val cloudLogger = Logger(this.logLevel, "NearX.CloudConfig($productId)").apply {
                hook?.let {
                    this.setLogHook(it)
                }
                // Installs this logger as the process-wide logger used by LogUtils, so the most
                // recent build decides its settings.
                LogUtils.setLogger(this)
            }

            val params = deviceParams.deviceParams(context)

            val cc = CloudConfigCtrl(AppUtils.getAppContext(context) ?: context, this.apiEnv,
                    logger = cloudLogger, statisticRatio = sampleRatio,
                    providerFactory = providerFactory, entityConverterFactory = entityConverterFactory,
                    adapterFactories = entityAdapterFactories, localConfigs = localConfigs,
                    defaultConfigs = configClasses?.toList() ?: CopyOnWriteArrayList(),
                    productId = productId, configRootDir = configDir, matchConditions = params, fireUntilFetched = fireUntilFetched, networkChangeUpdateSwitch = networkChangeUpdateSwitch, processName = processName, gatewayUpdate = gatewayUpdate, enableRandomTimeRequest = enableRandomTimeRequest)
            // A statistic handler is always registered, and the built-in one is used when none was
            // set. An exception handler is registered only when one was provided.
            val statisticHandlerImp = statisticHandler ?: StatisticHandlerImpl(context, cloudLogger)
            cc.regComponent(StatisticHandler::class.java, statisticHandlerImp)
            exceptionHandler.let {
                if (null != it) {
                    cc.regComponent(ExceptionHandler::class.java, it)
                }
            }
            cc.regComponent(ICloudHttpClient::class.java, httpClient)
            cc.regComponent(AreaHost::class.java, areaHost!!)
            cc.regComponent(RetryPolicy::class.java, retryPolicy
                    ?: RetryPolicyImpl())
            cc.regComponent(NetworkCallback::class.java, networkCallback)
            configClasses?.takeIf { it.isNotEmpty() }?.apply {
                cc.registerConfigParser(configParser, *this)
            }
            // The update starts before the instance is stored in ccMap.
            cc.startUpdate()
            ccMap[buildKey] = WeakReference(cc)
            return cc
        }

        /**
         * Turns the device parameters into match conditions. A positive builder version replaces
         * the app version code. An explicit process name replaces the detected one, and a missing
         * detected name becomes an empty string. The manufacturer is trimmed and upper-cased, and
         * networkMode keeps only its last four decimal digits, for example 123456 becomes 3456.
         */
        fun DeviceParams.deviceParams(context: Context): MatchConditions {
            val deviceInfo = DeviceInfo(context)
            val productVersion = deviceInfo.versionCode
            val finalVersion = if (this@Builder.version > 0) this@Builder.version else productVersion
            val processName = if (this@Builder.processName.isNotEmpty()) this@Builder.processName else  ProcessUtils.getProcessName(context)?: ""
            val brand = deviceInfo.brand
            val model = deviceInfo.model
            return MatchConditions(processName = processName,
                    manufacturer = manufacturer.trim().toUpperCase(),
                    brand = brand, productVersion = finalVersion, androidVersion = androidVersion,
                    romVersion = romVersion, networkMode = networkMode % 10000, model = model,
                    extraParams = extraParams.toMap())
        }


        fun setConfigDir(dir: String): Builder {
            this.configDir = dir
            return this
        }

        fun setServerUrl(url: String): Builder {
            this.areaHost = ConfigUrlHolder(url)
            return this
        }

        fun setEntityConverterFactory(factory: Converter.EntityAdapter): Builder {
            this.entityConverterFactory = factory
            return this
        }

        /**
         * Stores the classes even when the parser is null, in which case the previously set
         * parser, DEFAULT by default, is kept.
         */
        fun setConfigParser(configParser: ConfigParser? = null, vararg clazz: Class<*>): Builder {
            this.configClasses = clazz
            if (configParser != null) {
                this.configParser = configParser
            }
            return this
        }

        fun setConfigClasses(vararg clazz: Class<*>): Builder {
            this.configClasses = clazz
            return this
        }

        /**
         * 是否需要在请求时间上加上随机数
         */
        fun setEnableRandomTimeRequest(enableRandomTimeRequest: Boolean): Builder {
            this.enableRandomTimeRequest = enableRandomTimeRequest
            return this
        }

        fun setProviderFactory(factory: DataProvider.Factory<*>): Builder {
            this.providerFactory = factory
            return this
        }

        fun setExceptionHandler(exceptionHandler: ExceptionHandler): Builder {
            this.exceptionHandler = exceptionHandler
            return this
        }

        fun setExecutorService(executorService: ExecutorService): Builder {
            Scheduler.setExecutor(executorService)
            return this
        }

        fun setNetworkCallback(networkCallback: NetworkCallback): Builder {
            this.networkCallback = networkCallback
            return this
        }

        /**
         * 立即更新用法注释
         * 如果设置此属性为true，那么初始化时会等待网络请求完成后再标记初始化完成。慎用！
         */
        fun enableFireUntilFetched(): Builder {
            this.fireUntilFetched = true
            return this
        }

        fun addLocalSources(vararg configs: ConfigSource): Builder {
            this.localConfigs.addAll(configs)
            return this
        }

        fun setLocalConfigs(vararg localConfigs: String): Builder {
            this.localConfigArray = localConfigs
            return this
        }

        fun setLogHook(hook: Logger.LoggerHook): Builder {
            this.hook = hook
            return this
        }

        fun setLogLevel(logLevel: LogLevel): Builder {
            this.logLevel = logLevel
            return this
        }

        fun setProductId(productId: String): Builder {
            this.productId = productId
            return this
        }

        fun setDeviceParams(params: DeviceParams): Builder {
            this.deviceParams = params
            return this
        }

        fun setGatewayUpdate(): Builder {
            this.gatewayUpdate = true
            return this
        }

        /**
         * Compares the new builder settings with the cached instance and only logs the
         * differences. It then reattaches the log hook, registers a non-default parser for the
         * config classes and registers those classes, which can trigger a fetch.
         */
        fun checkCachedInstance(ccfit: CloudConfigCtrl) {
            if (apiEnv.ordinal != ccfit.apiEnv.ordinal) {
                ccfit.logInfo("you have set different apiEnv with same cloudInstance[$productId], current env is ${ccfit.apiEnv}")
            }
            if (httpClient != ccfit.getComponent(ICloudHttpClient::class.java)) {
                ccfit.logInfo("you have reset httpClient with cloudInstance[$productId]")
            }
            if (exceptionHandler != null && exceptionHandler != ccfit.getComponent(ExceptionHandler::class.java)) {
                ccfit.logInfo("you have reset ExceptionHandler with cloudInstance[$productId]")
            }
            if (statisticHandler != null && statisticHandler != ccfit.getComponent(StatisticHandler::class.java)) {
                ccfit.logInfo("you have reset StatisticHandler with cloudInstance[$productId]")
            }
            if (retryPolicy != null && retryPolicy != ccfit.getComponent(RetryPolicy::class.java)) {
                ccfit.logInfo("you have reset IRetryPolicy with cloudInstance[$productId]")
            }
            if (networkCallback != ccfit.getComponent(NetworkCallback::class.java)) {
                ccfit.logInfo("you have reset INetworkCallback with cloudInstance[$productId]")
            }

            if (providerFactory != ccfit.providerFactory) {
                ccfit.logInfo("you have set different dataProviderFactory with same cloudInstance[$productId]..")

            }
            if (entityConverterFactory != ccfit.entityConverterFactory) {
                ccfit.logInfo("you have set different entityConverterFactory with same cloudInstance[$productId]..")
            }
            // Compares the lists by contents, so a builder holding the same factories in the same
            // order counts as equal.
            if (entityAdapterFactories != ccfit.adapterFactories) {
                ccfit.logInfo("you have set different entityAdaptFactories with same cloudInstance[$productId]..")

            }

            hook?.let {
                ccfit.logger().setLogHook(it)
            }

            if (configParser != ConfigParser.DEFAULT) {
                configClasses?.let {
                    if (it.isNotEmpty())
                        ccfit.registerConfigParser(configParser, *it)
                }
            }

            ccfit.registerConfigClasses(configClasses)

            ccfit.logger().info("CloudConfig", "use cached cloudConfig Instance...")

        }
    }

    /**
     * Writes at warn level despite its name, whereas logDebugTag writes at debug level.
     */
    internal fun logDebug(msgInfo: Any, groupTag: String = "CloudConfig") {
        logger.warn(groupTag, msgInfo.toString())
    }

    private fun logInfo(msgInfo: String) {
        logger.warn("CloudConfig", msgInfo)
    }

    internal fun logDebugTag(msgInfo: Any, groupTag: String = "CloudConfig") {
        logger.debug(groupTag, msgInfo.toString())
    }

    internal companion object {
        /**
         * Milliseconds between requests started through checkUpdate, which checkRequestInterval
         * enforces unless the call is a retry.
         */
        const val MIN_REQUEST_INTERVAL = 120000
        const val MSG_UPDATE = 1

        /**
         * Mutable and process-wide, so changes made by Builder.setMinRequestInterval affect every
         * instance. The default is 90000 ms.
         */
        var minRequestIntervalGateway = 90000

        /**
         * Keys are derived from device params and product id. Values are weak, so a controller
         * that no one references can be collected and will be rebuilt.
         */
        val ccMap: ConcurrentHashMap<BuildKey, WeakReference<CloudConfigCtrl>> by lazy { ConcurrentHashMap<BuildKey, WeakReference<CloudConfigCtrl>>() }
    }
}
