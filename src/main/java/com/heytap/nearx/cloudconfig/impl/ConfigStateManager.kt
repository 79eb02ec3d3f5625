/*
 * Keeps one ConfigTrace per config id in a concurrent map and relays each config lifecycle event
 * to the registered listeners. Most event handlers first make sure a trace exists, creating it
 * with the preloaded flag taken from preloadedIds. They then update the trace's fields and status
 * and pass the event on to the listeners. The new-version, updated and load-failed events also
 * report to the DataSourceManager callback, after the listeners. onConfigBuild fills preloadedIds,
 * and getConfigIds lists those ids first, followed by any other traced ids.
 */
package com.heytap.nearx.cloudconfig.impl

import cloudconfig.api.ConfigPathProvider
import cloudconfig.api.ConfigStateListener
import com.heytap.nearx.cloudconfig.bean.ConfigInfo
import com.heytap.nearx.cloudconfig.bean.ConfigTrace
import com.heytap.nearx.cloudconfig.datasource.DataSourceManager
import com.heytap.nearx.cloudconfig.datasource.DirConfig
import log.Logger
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Keeps a trace of every config's state and forwards state events to the registered listeners.
 */
class ConfigStateManager(
        private val callback: DataSourceManager,
        private val dirConfig: DirConfig,
        private val logger: Logger
) : ConfigStateListener {

    /**
     * Ids announced by onConfigBuild, in arrival order and without duplicates; checked whenever a
     * trace is created so its preloaded flag matches.
     */
    private val preloadedIds = CopyOnWriteArrayList<String>()
    /**
     * One trace per config id. trace() and every event handler except onConfigLoadFailed create
     * missing entries; onConfigLoadFailed only updates an existing one.
     */
    private val configMap = ConcurrentHashMap<String, ConfigTrace>()

    private val stateListeners: CopyOnWriteArrayList<ConfigStateListener> = CopyOnWriteArrayList()

    override fun onNetworkChanged(networkType: String) {
        // Dispatches over a copy of the listener list taken at this moment, the same pattern every
        // handler below uses.
        stateListeners.toList().forEach {
            it.onNetworkChanged(networkType)
        }
    }


    override fun addStateListener(stateListener: ConfigStateListener) {
        // A listener already in the list (by equals) is not added a second time.
        if (!stateListeners.contains(stateListener)) {
            stateListeners.add(stateListener)
        }
    }

    fun getConfigIds(): List<String> {
        // Preloaded ids come first, then traced ids not among them, e.g. preloaded [a, b] and keys
        // {b, c} give [a, b, c]; with no traces the live preloadedIds list itself is returned.
        return if (configMap.isNotEmpty()) {
            preloadedIds.plus(configMap.keys.filter { !preloadedIds.contains(it) })
        } else preloadedIds
    }

    fun trace(configId: String): ConfigTrace {
        // Returns the existing trace or stores a new one through the map's putIfAbsent, so
        // concurrent callers end up with the same stored trace.
        return configMap.getOrPut(configId) {
            ConfigTrace(dirConfig, configId, preloaded = preloadedIds.contains(configId)).also {
                logDebug("new Trace[$configId] is created.")
            }
        }
    }

    override fun onConfigBuild(configIdList: MutableList<String>) {
        logDebug("onConfigBuild and preload.. $configIdList")
        // An empty list changes nothing and notifies no listener.
        if (configIdList.isNotEmpty()) {
            // The filter and the add run under one lock so two concurrent builds cannot both add
            // the same id. Example: preloaded [a], build [a, b] adds only b and marks an existing
            // trace for b as preloaded. Listeners still receive the full [a, b].
            synchronized(preloadedIds) {
                configIdList.filter { !preloadedIds.contains(it) }.apply {
                    this.forEach { configMap[it]?.preloaded = true }
                    preloadedIds.addAll(this)
                }
            }
            stateListeners.toList().forEach {
                it.onConfigBuild(configIdList)
            }
        }
    }

    override fun onCacheConfigLoaded(configList: MutableList<ConfigInfo>) {
        logDebug("onConfig cached .. $configList")
        configList.forEach {
            // init version cache
            dirConfig.updateVersion(it.configId, it.version)

            if (configMap[it.configId] == null) {
                configMap[it.configId] = ConfigTrace(dirConfig, it.configId, it.configType, it.version, preloaded = preloadedIds.contains(it.configId))
                logDebug("new Trace[${it.configId}] is create when onCacheConfigLoaded....")
            } else {
                // An existing trace takes the cached type and version, overwriting earlier values.
                configMap[it.configId]!!.apply {
                    configType = it.configType
                    version = it.version
                    preloaded = preloadedIds.contains(it.configId)
                }
            }

            configMap[it.configId]?.apply {
                // rebuild the path for the cached version
                path = ConfigPathProvider.Defaults.buildPath(path, it.configId, it.version, it.configType)
                updateStatus(1)
            }
        }

        stateListeners.toList().forEach {
            it.onCacheConfigLoaded(configList)
        }
    }

    override fun onConfigVersionChecking(configId: String) {
        // Creates the trace on first sight, as the following handlers also do.
        if (configMap[configId] == null) {
            configMap[configId] = ConfigTrace(dirConfig, configId, preloaded = preloadedIds.contains(configId))
            logDebug("new Trace[$configId] is create when onConfigVersionChecking....")
        }
        configMap[configId]?.updateStatus(10)

        stateListeners.toList().forEach {
            it.onConfigVersionChecking(configId)
        }
    }

    override fun onConfigNewVersion(configType: Int, configId: String, version: Int) {
        if (configMap[configId] == null) {
            configMap[configId] = ConfigTrace(dirConfig, configId, preloaded = preloadedIds.contains(configId))
            logDebug("new Trace[$configId] is create when onConfigNewVersion....")
        }
        configMap[configId]?.apply {
            this.configType = configType
            updateStatus(20)
        }

        stateListeners.toList().forEach {
            it.onConfigNewVersion(configType, configId, version)
        }

        // Reported to the callback only after all listeners have seen the new version.
        callback.onConfigChecked(configId, configType, version)
    }

    override fun onConfigLoading(configType: Int, configId: String, step: Int) {
        if (configMap[configId] == null) {
            configMap[configId] = ConfigTrace(dirConfig, configId, preloaded = preloadedIds.contains(configId))
            logDebug("new Trace[$configId] is create when onConfigLoading....")
        }
        configMap[configId]?.apply {
            this.step = step
            updateStatus(40)
        }

        stateListeners.toList().forEach {
            it.onConfigLoading(configType, configId, step)
        }
    }

    override fun onConfigUpdated(configType: Int, configId: String, version: Int, path: String) {
        logDebug("onConfigUpdated .. [$configId, $configType, $version] -> $path")
        // The version goes to dirConfig only when a path was delivered; the trace below is updated
        // either way.
        if (path.isNotEmpty()) {
            dirConfig.updateVersion(configId, version)
        }

        if (configMap[configId] == null) {
            configMap[configId] = ConfigTrace(dirConfig, configId, preloaded = preloadedIds.contains(configId))
            logDebug("new Trace[$configId] is create when onConfigUpdated....")
        }
        configMap[configId]?.apply {
            this.configType = configType
            this.path = path
            this.version = version
            // A positive version sets status 101, while zero or a negative version sets -8, e.g.
            // version 0 gives -8.
            this.updateStatus(if (version > 0) 101 else -8)
        }
        stateListeners.toList().forEach {
            it.onConfigUpdated(configType, configId, version, path)
        }

        // The callback gets id, type and version only; the path is not part of the result.
        callback.onResult(ConfigInfo(configId = configId, configType = configType, version = version))
    }


    override fun onConfigLoadFailed(configType: Int, configId: String, currentStep: Int, e: Throwable?) {
        logInfo("onConfig loading failed.. [$configId, $configType] -> $currentStep(message:${e})")
        // No trace is created here, so a failure for an unknown id only reaches listeners and the
        // callback.
        configMap[configId]?.apply {
            this.step = currentStep
            updateStatus(200)
        }
        stateListeners.toList().forEach {
            it.onConfigLoadFailed(configType, configId, currentStep, e)
        }
        // A null cause is replaced by an exception naming the step, so the callback always
        // receives a Throwable.
        callback.onFailure(e
                ?: IllegalStateException("download failed, current step is $currentStep"))
    }

    override fun onHardCodeLoaded(configList: MutableList<ConfigInfo>) {
        logDebug("on hardcoded Configs copied and preload.. $configList")
        configList.forEach {
            if (configMap[it.configId] == null) {
                // Marks the trace hardCoded; unlike the cache load, this records no version in
                // dirConfig and leaves path and status unchanged.
                configMap[it.configId] = ConfigTrace(dirConfig, it.configId, it.configType, it.version, hardCoded = true, preloaded = preloadedIds.contains(it.configId))
                logDebug("new Trace[${it.configId}] is create when onHardCodeLoaded....")
            } else {
                configMap[it.configId]!!.apply {
                    configType = it.configType
                    version = it.version
                    hardCoded = true
                    preloaded = preloadedIds.contains(it.configId)
                }
            }
        }

        stateListeners.toList().forEach {
            it.onHardCodeLoaded(configList)
        }
    }

    fun logDebug(msg: String) {
        logger.debug("ConfigState", msg)
    }

    fun logInfo(msg: String) {
        logger.info("ConfigState", msg)
    }
}
