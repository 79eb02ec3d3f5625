package statcore

import app.event.AppConfig
import app.sample.ConfigStore
import app.storage.SharedPrefsHelper
import app.util2.AppUtils

/**
 * Where the stats sampler (StatEventManager's SampleManager) fetches its sample config from and
 * keeps it: the app's os-api host and the app's preferences.
 */
object SampleConfigStore : ConfigStore {
    private const val VERSION_KEY = "sampleConfigVersion"

    override fun getHost(): String? = AppConfig.getAppId()

    override fun putString(key: String, value: String) {
        SharedPrefsHelper.putString(AppUtils.getAppContext(), key, value)
    }

    override fun getString(key: String, defValue: String): String? =
        SharedPrefsHelper.getStringWithDefault(AppUtils.getAppContext(), key, defValue)

    override fun setVersion(version: String) {
        SharedPrefsHelper.putString(AppUtils.getAppContext(), VERSION_KEY, version)
    }

    override fun getVersion(): String? = SharedPrefsHelper.getString(AppUtils.getAppContext(), VERSION_KEY)
}
