/*
 * Keeps process-wide remote config state in a companion object. initialize runs its setup only
 * once, on a background thread. Setup copies every top-level field of the "common" cloud config
 * JSON into SharedPrefsHelper, then listens on the "net_remote_config" preferences so that any
 * change there repeats the copy. Finally it installs a new RemoteConfigManager as ConfigManager's
 * version delegate and enables ConfigManager. lastSyncTime is written by RemoteConfigManager when
 * it handles the "v1-net" business.
 */
package app.remoteconfig2

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import app.addon.AddonRegistry
import app.config.ConfigManager
import app.storage.SharedPrefsHelper
import app.util2.AppUtils
import app.util6.Logger
import com.cyvonia.basic.thread.ThreadExecutor
import org.json.JSONException
import org.json.JSONObject

class RemoteConfigStore {
    companion object RemoteConfigController {
        private const val TAG = "RemoteConfig"
        private const val PREFS_NAME = "net_remote_config"
        private const val PREF_KEY = "key_remote_config"
        private var prefs: SharedPreferences? = null
        /**
         * Set before the background work starts, so a repeated call returns even while setup is
         * still running.
         */
        var initialized: Boolean = false
        private val configKeys = ArrayList<String>().apply {
            add("common")
        }
        // 上次同步时间
        private var lastSyncTime: Long = 0

        val lastSyncTimeMillis: Long
        get() {
            return lastSyncTime
        }

        fun setLastSyncTimeMillis(syncTime: Long) {
            lastSyncTime = syncTime
        }

        /**
         * SP 变化时被动重新加载配置
         */
        private val prefsChangeListener: SharedPreferences.OnSharedPreferenceChangeListener =
            SharedPreferences.OnSharedPreferenceChangeListener { preferences: SharedPreferences?, s: String? ->
                Logger.debug(TAG, "SP被动 reload")
                // The changed key isn't looked at; any change in that preferences file copies all
                // keys in configKeys again, on a background thread.
                ThreadExecutor.getBackgroundExecutor().execute(Runnable { reloadConfigs() })
            }

        private fun reloadConfigs() {
            applyConfigJson(configKeys)
        }

        fun initialize() {
            Logger.debug("RemoteConfig_init","初始化 配置组件 Apollo")
            if (initialized) {
                return
            }
            initialized = true
            ThreadExecutor.getBackgroundExecutor().execute(Runnable { initConfigOnBackground() })
        }

        private fun initConfigOnBackground() {
            reloadFromPrefs()
            // Setup order: the local copy is done and the listener registered before the version
            // delegate is installed and ConfigManager enabled.
            ConfigManager.getInstance().setVersionDelegate(RemoteConfigManager())
            ConfigManager.getInstance().setEnabled(true)
        }

        /**
         * 将各配置项的 JSON 内容逐个写入本地存储
         */
        private fun applyConfigJson(keys: MutableList<String>?) {
            if (keys.isNullOrEmpty()) return

            for(configKey in keys) {
                val configJsonStr = AddonRegistry.getCloudConfig()?.getConfig(configKey)
                Logger.debug("RemoteConfig","configJsonStr=$configJsonStr configKey=$configKey")
                // A null or empty config for one key stops the whole method, so keys after it in
                // the list are not copied.
                if (TextUtils.isEmpty(configJsonStr)) {
                    return
                }
                try {
                    val configJsonObj = configJsonStr?.let { JSONObject(it) }
                    val keys = configJsonObj!!.keys()
                    while (keys.hasNext()) {
                        val key: String = keys.next()
                        // Each field is stored as a string, and a nested object or array is stored
                        // as its JSON text.
                        SharedPrefsHelper.setValue(key, configJsonObj.optString(key))
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }

        fun reloadFromPrefs() {
            Logger.debug(TAG, "主动 reload")
            applyConfigJson(configKeys)
            // Registration happens after the first copy, so the initial writes don't trigger a
            // reload through this listener.
            prefs = AppUtils.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            prefs?.registerOnSharedPreferenceChangeListener(prefsChangeListener)
        }
    }
}
