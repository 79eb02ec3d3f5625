/*
 * Implements ConfigStore using app services: the host is the app id from AppConfig, strings are
 * read and written through SharedPrefsHelper with the app context, and the version is stored in
 * ConfigManager under VERSION_KEY.
 */
package app.jsbridge

import app.config.ConfigManager
import app.event.AppConfig
import app.jsbridge3.ConfigStore
import app.storage.SharedPrefsHelper
import app.util2.AppUtils

class JsBridgeStorageImpl : ConfigStore {

    companion object {
        /**
         * Code reading this version back must use this exact key, leading space included.
         */
        const val VERSION_KEY: String = " js-api-v2"
    }

    override fun getHost(): String {
        return AppConfig.getAppId()
    }

    override fun putString(key: String, value: String) {
        SharedPrefsHelper.putString(AppUtils.getAppContext(), key, value)
    }

    override fun getString(key: String, defValue: String): String? {
        return SharedPrefsHelper.getStringWithDefault(AppUtils.getAppContext(), key, defValue)
    }

    override fun setVersion(version: String) {
        val jsApiVersion = ConfigManager.getInstance()
        jsApiVersion.updateVersion(VERSION_KEY, version)
    }
}
