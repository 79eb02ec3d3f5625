/*
 * Supplies plugin manifests for one config, either as a status-only manifest from the trace or
 * from files in the manifest directory. loadManifests first checks the trace status. Otherwise it
 * decodes the directory's TapManifest file and points each listed plugin at a sibling file whose
 * name contains the plugin name. onConfigChanged swaps the directory and notifies the single
 * registered file listener, and setFileListener notifies at once when the config is already
 * fetched or updated.
 */
package com.heytap.nearx.cloudconfig.impl

import cloudconfig.api.Provider2
import com.heytap.nearx.cloudconfig.bean.ConfigInfo2
import com.heytap.nearx.cloudconfig.bean.ConfigState
import com.heytap.nearx.cloudconfig.bean.PluginInfo
import com.heytap.nearx.cloudconfig.bean.QueryParams
import com.heytap.nearx.cloudconfig.bean.TapManifest
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class PluginManifestLoader(private val configTrace:ConfigInfo2) : Provider2<TapManifest> {

    private val configId: String = configTrace.configId

    /**
     * This is a var because onConfigChanged replaces it when the matching config changes.
     */
    private var manifestDir: File = File(configTrace.manifestDirPath)

    private var fileListener: ((String, File) -> Unit)? = null

    private fun notifyFileListener() {
        fileListener?.invoke(configId, manifestDir)
    }

    override fun loadManifests(queryParams: QueryParams): List<TapManifest> {
        val returnData = CopyOnWriteArrayList<TapManifest>()
        val files = ConcurrentHashMap<String, String>()
        val pluginList = CopyOnWriteArrayList<PluginInfo>()


        // A status of -8, -1, -3 or -2 returns only the status manifest, and the directory is not
        // read.
        addTraceManifest(returnData)
        if (returnData.isNotEmpty())
            return returnData

        if (manifestDir.exists() && manifestDir.isDirectory) {
            val listFiles = manifestDir.listFiles()
            if (listFiles != null) {
                for (file in listFiles) {
                    // Only a file named exactly TapManifest is decoded; every other file becomes a
                    // candidate plugin path keyed by its name.
                    if (file.name == "TapManifest") {
                        val readBytes = file.readBytes()
                        if (file.canRead() && readBytes.isNotEmpty()) {
                            returnData.add(TapManifest.ADAPTER.decode(readBytes))
                        }
                    } else {
                        files[file.name] = file.absolutePath
                    }
                }
            }

            // A directory with no readable TapManifest gives a single default-built manifest.
            if (returnData.isEmpty()) {
                return listOf(
                        TapManifest(
                        )
                )
            }
            // A directory can hold only one file named TapManifest, so returnData has at most one
            // element here.
            for (pluginInfo in returnData[0].pluginList) {
                val pluginPaths = mutableMapOf<String, String>()
                for (it in files) {
                    // This is a substring match, so plugin "foo" matches both "foo.apk" and
                    // "foo_v2.apk". Of several matches, the last one iterated wins; with none, the
                    // original path is kept.
                    if (it.key.contains(pluginInfo.pluginName!!)) {
                        pluginPaths[it.key] = it.value
                    }
                }
                pluginList.add(
                        pluginInfo.copy(
                                path = pluginPaths.values.lastOrNull() ?: pluginInfo.path
                        )
                )
            }
            // Replaces the decoded manifest with a copy carrying the resolved plugin paths,
            // isUpdate true and resultCode 0.
            returnData[0] = returnData[0].copy(
                    isUpdate = true,
                    pluginList = pluginList,
                    resultCode = 0
            )
        } else {
            return listOf(
                    TapManifest(
                    )
            )
        }

        return returnData
    }

    /**
     * Statuses -8 and -1 give resultCode 1 with the trace's version. Status -3 gives resultCode 1
     * with artifactVersion -2. Status -2 gives resultCode 2 with artifactVersion -3. Any other
     * status adds nothing.
     */
    fun addTraceManifest(returnData: MutableList<TapManifest>) {
        when (configTrace.status) {
            -8, -1 -> {
                returnData.add(
                        TapManifest(
                                artifactId = configId,
                                artifactVersion = configTrace.version,
                                pluginList = emptyList(),
                                extInfo = null,
                                isUpdate = false,
                                resultCode = 1
                        )
                )
            }
            -3 -> {
                returnData.add(
                        TapManifest(
                                artifactId = configId,
                                resultCode = 1,
                                artifactVersion = -2,
                                pluginList = emptyList(),
                                extInfo = null,
                                isUpdate = false
                        )
                )
            }
            -2 -> {
                returnData.add(
                        TapManifest(
                                artifactId = configId,
                                resultCode = 2,
                                artifactVersion = -3,
                                pluginList = emptyList(),
                                extInfo = null,
                                isUpdate = false
                        )
                )
            }
            else->{
            }
        }
    }

    fun setFileListener(fileListener: (String, File) -> Unit) {
        // Setting the same listener reference again does nothing, so it will not re-notify.
        if (this.fileListener != fileListener) {
            this.fileListener = fileListener
            if (ConfigState.isFetched(configTrace.state) || ConfigState.isUpdated(configTrace.state)) {
                notifyFileListener()
            }
        }
    }

    override fun hasInit(): Boolean {
        return manifestDir.exists()
    }

    /**
     * version and moduleName are ignored. The path is read again from configTrace, and the
     * listener fires only when the ids match and the directory exists.
     */
    override fun onConfigChanged(configId: String, version: Int, moduleName: String) {
        val file = File(configTrace.manifestDirPath)
        if (configTrace.configId == configId && file.exists()) {
            this.manifestDir = file
            notifyFileListener()
        }
    }
}
