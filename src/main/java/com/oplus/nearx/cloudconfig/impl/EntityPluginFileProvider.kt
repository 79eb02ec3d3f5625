/*
 * Serves a config's plugin manifest from the directory recorded in a ConfigTrace, and tells one
 * listener when that directory changes. queryEntities first checks the trace's current step for a
 * failed download. Otherwise it reads the TapManifest file and attaches each plugin's file path,
 * taken from the other files beside it. observeFileChanged registers the listener, and
 * onConfigChanged refreshes the directory from the trace path and notifies it.
 */
package com.oplus.nearx.cloudconfig.impl

import com.oplus.nearx.cloudconfig.api.EntityProvider
import com.oplus.nearx.cloudconfig.bean.ConfigTrace
import com.oplus.nearx.cloudconfig.bean.EntityQueryParams
import com.oplus.nearx.cloudconfig.bean.PluginInfo
import com.oplus.nearx.cloudconfig.bean.TapManifest
import com.oplus.nearx.cloudconfig.bean.isExist
import com.oplus.nearx.cloudconfig.bean.isFailed
import java.io.File
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class EntityPluginFileProvider(private val configTrace: ConfigTrace) :
    EntityProvider<TapManifest> {
    private val configId: String = configTrace.configId
    private var fileListener: ((String, File) -> Unit)? = null
    private var configFile = File(configTrace.configPath)


    // failed download steps are reported as a placeholder manifest
    private fun downloadExceptionHandle(returnData: MutableList<TapManifest>) {
        // Steps -8 and -1 keep the trace's version with last argument 1. Step -3 gives version -2
        // with 1, and step -2 gives version -3 with 2. Any other step adds nothing.
        when (configTrace.currStep) {
            -8 -> {
                returnData.add(
                    TapManifest(
                        configId,
                        configTrace.configVersion, emptyList(), null, false, 1
                    )
                )
            }
            -3 -> {
                returnData.add(
                    TapManifest(
                        configId,
                        -2, emptyList(), null, false, 1
                    )
                )
            }
            -2 -> {
                returnData.add(
                    TapManifest(
                        configId,
                        -3, emptyList(), null, false, 2
                    )
                )
            }
            -1 -> {
                returnData.add(
                    TapManifest(
                        configId,
                        configTrace.configVersion, emptyList(), null, false, 1
                    )
                )
            }
        }
    }

    private fun notifyFileChanged() {
        fileListener?.invoke(configId, configFile)
    }

    override fun hasInit(): Boolean {
        return configFile.exists()
    }

    fun observeFileChanged(fileListener: (String, File) -> Unit) {
        // Registering the same listener again does nothing. A new one is notified at once if the
        // trace state already exists or has failed, so it need not wait for a change.
        if (this.fileListener != fileListener) {
            this.fileListener = fileListener
            if (configTrace.state.isExist() || configTrace.state.isFailed()) {
                notifyFileChanged()
            }
        }
    }

    override fun onConfigChanged(configId: String, version: Int, moduleName: String) {
        // The path is read again from the trace, and the stored file is replaced only when the id
        // matches and that path exists.
        val configFile = File(configTrace.configPath)
        if (configTrace.configId != configId || !configFile.exists()) {
            return
        }
        this.configFile = configFile
        notifyFileChanged()
    }

    @Throws(IOException::class)
    override fun queryEntities(queryParams: EntityQueryParams): List<TapManifest> {
        val returnData = CopyOnWriteArrayList<TapManifest>()
        //解析TapManifest-----begin
        val other = ConcurrentHashMap<String, String>()
        val infoList = CopyOnWriteArrayList<PluginInfo>()
        this.downloadExceptionHandle(returnData)
        // A failure step short-circuits, so the caller gets only the placeholder manifest and the
        // directory is never read.
        if (returnData.isNotEmpty()) return returnData

        // Without a non-empty TapManifest file in the directory, one default manifest is
        // returned.
        if (configFile.exists() && configFile.isDirectory) {
            configFile.listFiles()?.forEach { file ->
                if (file.name == "TapManifest") {
                    val data = file.readBytes()
                    if (file.canRead() && data.isNotEmpty()) {
                        val tapManifest = TapManifest.ADAPTER.decode(data)
                        returnData.add(tapManifest)
                    }
                } else {
                    // Every other file is kept by name with its absolute path, for matching
                    // against plugin names below.
                    other[file.name] = file.absolutePath
                }

            }
            if (returnData.isEmpty()) return listOf(TapManifest())
            ///拼接本模块的插件信息 ---begin
            returnData[0].pluginList.forEach {
                val tempTap =
                    other.filter { filter -> filter.key.contains(it.pluginName ?: "") }
                // Only the first manifest is rebuilt with this list, passing true and 0 as its
                // last two arguments.
                infoList.add(it.copy(filePath = tempTap.values.firstOrNull()))
            }
            //拼接本模块的插件信息 ---end
            returnData[0] =
                returnData[0].copy(
                    returnData[0].artifactId,
                    returnData[0].artifactVersion,
                    infoList,
                    returnData[0].extInfo,
                    true,
                    0
                )
        } else {
            return listOf(TapManifest())
        }
        //解析TapManifest-----end
        return returnData
    }
}
