/*
 * Keeps one AreaContext per product id and condition set, built from CloudConfigCtrl instances
 * that Utils creates. init must run first to store the application context, logLevel and apiEnv;
 * until then getContext(AreaBuildInfo) returns null. The cache is read and written under the
 * AreaManager class lock, and checkUpdate fans out to every cached context.
 */
package com.oplus.nearx.globalurl

import android.content.Context
import com.oplus.common.LogLevel
import com.oplus.nearx.cloudconfig.CloudConfigCtrl
import com.oplus.nearx.cloudconfig.Env
import com.oplus.nearx.cloudconfig.util.LogUtils
import com.oplus.nearx.globalurl.entity.AreaBuildInfo
import com.oplus.nearx.globalurl.entity.ManagerBuildInfo
import com.oplus.nearx.globalurl.statu.Utils
import java.util.WeakHashMap

object AreaManager {
    private const val TAG = "AreaManager"
    private var isInit = false
    /**
     * Each lookup creates a new AreaBuildInfo key that nothing else holds, so entries are kept
     * strongly and a matching AreaContext is reused on the next call.
     */
    private val areaContexts = HashMap<Any, AreaContext>()
    /**
     * Read by the ListenerHolder that each AreaContext registers, so changing it affects every
     * cached context.
     */
    internal var isNetRequestEnable = true
    internal var logLevel: LogLevel? = null
    internal var apiEnv: Env? = null
    @Volatile
    internal var context: Context? = null

    /**
     * When an equal key is already cached, the cached AreaContext and its original controller are
     * returned, and the passed controller is left unused.
     */
    private fun getContext(cloudConfigCtrl: CloudConfigCtrl): AreaContext? {
        synchronized(AreaManager::class.java) {
            val productId = cloudConfigCtrl.productVersion().first
            // A null or empty product id yields null, and nothing is cached.
            if (productId.isNullOrEmpty()) {
                LogUtils.e(TAG, "传入云控实例ProductId为空")
                return null
            }
            return AreaBuildInfo(
                productId,
                cloudConfigCtrl.getConditions()
            ).let {
                if (!areaContexts.contains(it)) {
                    AreaContext(cloudConfigCtrl).apply {
                        areaContexts[it] = this
                    }
                } else areaContexts.getValue(it)
            }
        }
    }

    fun checkUpdate() {
        // The values are copied under the lock and updated outside it, so slow updates don't block
        // getContext.
        synchronized(AreaManager::class.java) { areaContexts.values.toList() }.forEach {
            it.checkUpdate()
        }
    }

    fun hasInit() = isInit

    fun init(infoManager: ManagerBuildInfo) {
        this.logLevel = infoManager.logLevel
        this.apiEnv = infoManager.apiEnv
        // The application context is kept so that an Activity passed in is not retained.
        context = infoManager.context.applicationContext
        isInit = true
    }

    fun setNetRequestEnable(enable: Boolean) {
        isNetRequestEnable = enable
    }

    fun getContext(info: AreaBuildInfo): AreaContext? {
        return if (context != null) {
            var cloudConfigCtrl = Utils.createCloudConfig(info)
            getContext(cloudConfigCtrl)
        } else {
            LogUtils.e(TAG, "AreaManager未初始化!! 请先完成AreaManager init初始化")
            return null
        }
    }
}
