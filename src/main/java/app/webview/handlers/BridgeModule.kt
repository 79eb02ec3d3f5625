/*
 * Base interface for the web-view bridge modules, with no-op lifecycle hooks. Its companion
 * registers one instance of each module with ServiceLocator under a string key, and other code can
 * then look the modules up by that key.
 */
package app.webview.handlers

import bridge.BridgeBase
import service.ServiceLocator
import android.content.Context
import app.statistic.StatisticHelper

/**
 * JSBridge 模块接口，提供应用创建时（initOnApplicationCreate）与应用退出时
 * （clearOnApplicationQuit）的生命周期回调。
 */
interface BridgeModule : BridgeBase {

    companion object ModuleRegistry {

        /**
         * Must run before any lookup by these keys; the same EventLogger instance is registered as
         * STATISTIC and set as StatisticHelper's listener, so both paths reach one object.
         */
        fun registerModules() {
            ServiceLocator.getInstance().register("IMAGELOADER", ImageLoaderModule())
            val statisticListener = EventLogger()
            ServiceLocator.getInstance().register("STATISTIC", statisticListener)
            StatisticHelper.getInstance().setListener(statisticListener)
            ServiceLocator.getInstance().register("JSBRIDGE", JsBridgeMgr())
            ServiceLocator.getInstance().register("EVENT", EventModule())
            ServiceLocator.getInstance().register("OVERRIDE_URL", UrlOverrideManager())
            ServiceLocator.getInstance().register("WEB_UPLOAD_FILE", FileChooserManager())
            ServiceLocator.getInstance().register("CONFIG_URL", ConfigModule())
        }
    }

    /**
     * 默认空实现：各模块可根据需要重写
     */
    override fun initOnApplicationCreate(context: Context?) {
        // 默认无操作
    }

    /**
     * 默认空实现：各模块可根据需要重写
     */
    override fun clearOnApplicationQuit() {
        // 默认无操作
    }
}
