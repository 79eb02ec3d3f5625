/*
 * Polls the server for a list of per-business config versions and acts on those that are new.
 * fetchConfig runs at most once per stored interval (six hours by default, never under five
 * minutes) unless forced, and the fetching flag blocks overlapping requests. Each returned item is
 * compared with the version stored for that business. An action runs only when the item is newer
 * and a daily per-business limit is not used up. onVersionUpdate keeps the stored version, time
 * and count current. Coming online also triggers a fetch, until the first successful fetch removes
 * that listener.
 */
package app.remoteconfig2

import account.session.NetworkEvents
import android.text.format.DateUtils
import androidx.lifecycle.Observer
import app.config.ConfigManager
import app.config.ConfigVersionDelegate
import app.event.AnalyticsReporter
import app.event.WebUrlFilter
import app.network4.NetworkApi
import app.storage.SharedPrefsHelper
import app.util2.AppUtils
import app.util6.Logger
import com.cyvonia.basic.thread.ThreadExecutor
import com.cyvonia.network.config.CfgCodeRequest
import com.cyvonia.network.config.CfgCodeRsp
import eventbus.EventBus

class RemoteConfigManager : ConfigVersionDelegate {
    private var lastRefreshTime = 0L // 上次主动拉取版本配置时间
    private var networkChanged = false
    /**
     * Set just before the request is sent and cleared in both the success and the failure branch
     * of the response observer.
     */
    private var fetching = false // 拉取中

    /**
     * Only online events react. They pass notify=false, so the interval throttle still applies,
     * and they leave networkChanged true until setNetworkChanged clears it.
     */
    private val networkListener = Observer<NetworkEvents.NetworkStatusEvent> { event ->
        if (event.isOnline) {
            Logger.debug(TAG, "网络变化，拉取配置版本-----")
            networkChanged = true
            fetchConfig(false)
        }
    }

    init {
        // 注册网络状态监听
        ThreadExecutor.getInstance().execute {
            EventBus.getInstance().getChannel("event_net_dorraro")
                .observeForever(networkListener)
        }
    }

    /**
     * The app version code ends every per-business key, so stored versions and counts start fresh
     * after an app update; business "app-cdn" with version code 120 gives
     * "common_cfvp_260_app-cdn120".
     */
    private val deviceSuffix: Int = AppUtils.getVersionCode(AppUtils.getAppContext())

    override fun onVersionUpdate(business: String?, version: String?) {
        // A null business is ignored, and a null version is stored as an empty string, which never
        // parses and so is never treated as newer.
        if (business == null) {
            return
        }
        val sp = SharedPrefsHelper
        // 版本号更新
        sp.setValue(getVersionKey(business), version ?: "")

        // Stamping the time and raising the count feed the daily limit in shouldUpdateBusiness.
        sp.setValue(getUpdateTimeKey(business), System.currentTimeMillis())
        val count = sp.getValue(getUpdateCountKey(business), 0)
        sp.setValue(getUpdateCountKey(business), count + 1)

        Logger.debug(TAG, "更新配置版本: business=$business version=$version count=${count + 1}")
    }

    override fun onConfigToggle(enabled: Boolean?) {
        // The flag becomes notify, so true skips the interval check; a null flag throws from the
        // !! assertion.
        fetchConfig(enabled!!)
    }

    /**
     * 0表示相等，大于0表示first比second大，小于0表示first比second小，解析失败返回-1
     */
    fun compareVersions(first: String, second: String): Int {
        try {
            // Returns the integer difference, for example "12" against "9" gives 3. A parse
            // failure returns -1, the same as "first is smaller", so an unparseable version never
            // counts as newer.
            return first.toInt() - second.toInt()
        } catch (e: Exception) {
            Logger.verbose("StringUtil", "string parse error, return false")
        }
        return -1
    }

    /**
     * 是否是比当前版本大的新版本
     */
    private fun isNewerVersion(business: String, version: String): Boolean {
        val sp = SharedPrefsHelper
        // With no version stored yet the default "0" applies, so any positive numeric version
        // counts as newer the first time.
        val current = sp.getValue(getVersionKey(business), "0")
        return compareVersions(version, current) > 0
    }

    private fun processConfigList(result: CfgCodeRsp) {
        val list = result.list
        if (list.isNullOrEmpty()) return

        for (item in list) {
            // A missing name or version becomes an empty string rather than skipping the item.
            val business = item.apiName ?: ""
            val version = item.version ?: ""
            // 跳过离线包业务
            if (OFFLINE_PACKAGE_BUSINESS == business) continue

            val versionChanged = isNewerVersion(business, version)
            val freqAllow = shouldUpdateBusiness(business)
            Logger.debug(TAG, "business=$business 版本对比=$versionChanged , 频率控制=$freqAllow")
            if (versionChanged && freqAllow) {
                triggerBusinessUpdate(business)
            }
        }
    }

    private fun shouldUpdateBusiness(business: String): Boolean {
        val sp = SharedPrefsHelper
        val freqCountStr = sp.getValue(COMMON_CONFIG_KEY, DEFAULT_FREQ_LIMIT.toString())

        // With no stored time, the default is now, so the today branch runs with the count
        // defaulting to 0.
        val updateTime = sp.getValue(getUpdateTimeKey(business), System.currentTimeMillis())
        if (DateUtils.isToday(updateTime)) {
            val count = sp.getValue(getUpdateCountKey(business), 0)
            val limit = freqCountStr?.let {
                try { it.toInt() } catch (e: Exception) {
                    Logger.warn(TAG, "freqCountStr parse error, just use default strategy $DEFAULT_FREQ_LIMIT")
                    DEFAULT_FREQ_LIMIT
                }
            } ?: 0
            // The limit is inclusive: with the default 2, stored counts 0, 1 and 2 pass and 3 is
            // blocked. Only onVersionUpdate raises the count.
            return count <= limit
        }

        // 如果已经不是今天，则重新计数
        sp.setValue(getUpdateCountKey(business), 0)
        return true
    }

    fun getLastRefreshTime(): Long = lastRefreshTime

    fun setLastRefreshTime(time: Long) {
        lastRefreshTime = time
    }

    private fun getVersionKey(business: String) = "$VERSION_KEY_PREFIX$business$deviceSuffix"

    private fun getUpdateCountKey(business: String) = "$UPDATE_COUNT_KEY_PREFIX$business$deviceSuffix"

    private fun getUpdateTimeKey(business: String) = "$UPDATE_TIME_KEY_PREFIX$business$deviceSuffix"

    /**
     * 网络是否变化
     */
    fun isNetworkChanged(): Boolean {
        return networkChanged
    }

    fun setNetworkChanged(changed: Boolean) {
        networkChanged = changed
    }

    private fun triggerBusinessUpdate(business: String) {
        // Names must match exactly, and any name not listed here does nothing.
        when (business) {
            "v1-net" -> {
                val params = HashMap<String, String?>()
                params["type"] = "1"
                // Records the sync time in RemoteConfigStore and turns on ConfigManager debug
                // mode.
                RemoteConfigStore.setLastSyncTimeMillis(System.currentTimeMillis())

                ConfigManager.getInstance().setDebugMode(true)
            }
            "app-cdn", "app-bundle", "epoch-sample" -> {
                // 无需处理
            }
            EPOCH_SAMPLE_BUSINESS -> {
                AnalyticsReporter.stop()
            }
            JS_API_BUSINESS -> {
                WebUrlFilter.clearWebUrlCache()
            }
        }
    }

    // 拉取配置版本
    fun fetchConfig(notify: Boolean) {
        if (fetching) return

        val now = System.currentTimeMillis()
        // Reads the persisted time of the last successful fetch, not the in-memory field above.
        val lastRefreshTime =
            SharedPrefsHelper.getValue(LAST_UPDATE_KEY, 0L)
        // 更新频率（默认 DEFAULT_UPDATE_INTERVAL）
        val freqStr =
            SharedPrefsHelper
                .getValue(UPDATE_FREQ_KEY, DEFAULT_UPDATE_INTERVAL.toString())
        // A stored value that isn't a whole number falls back to six hours.
        var updateFreq: Long = try {
            freqStr.toLong()
        } catch (e: Exception) {
            Logger.verbose(TAG, e.message.toString())
            DEFAULT_UPDATE_INTERVAL
        }
        Logger.debug(TAG, "updateFreq = $updateFreq")
        // 如果更新频率不大于MIN_UPDATE_INTERVAL，则使用MIN_UPDATE_INTERVAL，MIN_UPDATE_INTERVAL = 5分钟
        if (updateFreq <= MIN_UPDATE_INTERVAL) {
            updateFreq = MIN_UPDATE_INTERVAL
        }
        // 拉取条件（非本次启动，或达到频率限制，或强制拉取）
        if (lastRefreshTime > 0 && now - lastRefreshTime < updateFreq && !notify) {
            Logger.verbose(TAG, "条件不符合，不拉取---")
            return
        }

        fetching = true
        val request = CfgCodeRequest()

        Logger.debug(TAG, "开始拉取配置版本-----> $notify， url=${request.getUrl()}")

        // 在线程池中请求配置版本
        ThreadExecutor.getInstance().execute(Runnable {
            val liveData = NetworkApi.requestLiveData<CfgCodeRsp>(request)
            liveData.observeForever { data ->
                Logger.debug(TAG, "data: $data")
                if (data.isSuccess) {
                    val cfgCodeRsp = data.getData()
                    Logger.debug(TAG, "版本配置返回：$cfgCodeRsp")
                    if (cfgCodeRsp != null) {
                        processConfigList(cfgCodeRsp)
                    } else {
                        Logger.warn(TAG, "ConfigVersionRspVO is null")
                    }
                    // Only success stamps the time, so a failed fetch doesn't delay the next
                    // attempt. Removing the network listener means later reconnects no longer
                    // fetch.
                    SharedPrefsHelper.setValue(LAST_UPDATE_KEY, System.currentTimeMillis())
                    // 移除网络监听器
                    EventBus.getInstance().getChannel("event_net_dorraro")
                        .removeObserver(networkListener)
                    fetching = false
                } else {
                    Logger.debug(
                        TAG,
                        "版本配置返回失败：" + data.errorResp?.msg
                    )
                    fetching = false
                }
            }
        })
    }

    companion object RemoteConfigConstants{
        private const val TAG = "RemoteConfig"       // 配置拉取模块
        /**
         * The default when the stored daily limit can't be parsed as a number.
         */
        private const val DEFAULT_FREQ_LIMIT = 2     // 接口/子业务版本: 每日更新次数
        private const val COMMON_CONFIG_KEY = "common_cff_260"
        private const val VERSION_KEY_PREFIX = "common_cfvp_260_"
        private const val UPDATE_TIME_KEY_PREFIX = "common_cfutp_260_"
        private const val UPDATE_COUNT_KEY_PREFIX = "common_cfucp_260_"
        // 上次更新时间
        private const val LAST_UPDATE_KEY = "last_update_0412"
        // 更新频率
        private const val UPDATE_FREQ_KEY = "update_freq_0412"
        // 更新频率默认值6小时
        private const val DEFAULT_UPDATE_INTERVAL = 6 * 3600 * 1000L
        // 最小拉取间隔
        private const val MIN_UPDATE_INTERVAL = 5 * 60 * 1000L
        // 离线包业务
        private const val OFFLINE_PACKAGE_BUSINESS = "offline-package-v2"
        private const val JS_API_BUSINESS = " js-api-v2"
        private const val EPOCH_SAMPLE_BUSINESS = "epoch-sample-v2"

        val epochSampleBusinessName: String
            /**
             * 获取 epoch 采样配置对应的业务名称
             *
             * @return EPOCH_SAMPLE_BUSINESS
             */
            get() {
                return EPOCH_SAMPLE_BUSINESS
            }
    }
}
