/*
 * Decides whether the settings search provider supports this app's search data, and pushes change
 * notifications to it. isSupportSettingsSearch checks the provider's metadata once through
 * isMetaDataConfigured and caches the answer in supportsSettingsSearch. notifySearchDataChanged
 * uses that gate, then calls a SearchDataNotify either at once or after a debounce. The debounce
 * keeps at most one pending coroutine in pendingNotifyJob.
 */
package com.oplus.accesscard.api.search

import android.content.Context
import android.content.pm.PackageManager
import app.util6.Logger as AppLogger
import com.oplus.accesscard.utils.AppScope
import com.oplus.accesscard.utils.ServiceLocator
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object SearchUtils {

    private const val TAG = "AC_NFC_search"
    private const val settingsProviderAuthority = "com.android.settings.intelligence.OplusSearchProvider"
    private const val settingsPackageName = "com.android.settings.intelligence"
    private const val searchModeMetaDataKey = "search_mode_v2"
    private const val debounceDelayMillis = 500L
    private var supportsSettingsSearch: Boolean? = null
    private var pendingNotifyJob: Job? = null

    @JvmStatic
    private fun isMetaDataConfigured(context: Context?, packageName: String, authority: String, key: String): Boolean {
        try {
            context?.packageManager?.let { pm ->
                val providers = pm.getPackageInfo(packageName, PackageManager.GET_PROVIDERS or PackageManager.GET_META_DATA).providers
                // forEach is inline, so the returns inside exit the whole method at the first
                // matching authority.
                providers?.forEach { provider ->
                    if (authority == provider.authority) {
                        provider.metaData?.let { metaData ->
                            return metaData.containsKey(key)
                        } ?: return false
                    }
                }
            }
        }catch (err: Throwable){
            AppLogger.e(TAG, "isMetaDataConfigured, err ${err.message}")
        }
        return false
    }

    // use settings intelligence API
    @JvmStatic
    fun isSupportSettingsSearch(context: Context?): Boolean {
        // A cached value is returned without asking PackageManager again. The first computed
        // answer stays for the life of this object, including a false produced from a null
        // context.
        return supportsSettingsSearch ?: isMetaDataConfigured(context?.applicationContext, settingsPackageName, settingsProviderAuthority, searchModeMetaDataKey).also {
            supportsSettingsSearch = it
            AppLogger.d(TAG, "isSupportSettingsSearch: $supportsSettingsSearch")
        }
    }

    @JvmStatic
    fun notifySearchDataChanged(
        context: Context?,
        searchDataNotify: SearchDataNotify? = null,
        debounce: Boolean = false
    ): SearchDataNotify? {
        // Returns null, and notifies no one, when there is no context or the provider lacks search
        // support.
        val ctx = context?.applicationContext ?: return null
        if (!isSupportSettingsSearch(ctx)) return null
        val notify = searchDataNotify ?: ServiceLocator.get<SearchDataNotify>()
        return if (debounce) {
            // Each debounced call cancels the pending job and restarts the 500 ms wait. Three
            // calls 100 ms apart therefore give one callback, 500 ms after the last call.
            pendingNotifyJob?.cancel()
            pendingNotifyJob = AppScope.launch {
                delay(debounceDelayMillis)
                notify?.onSearchDataChanged(ctx)
                pendingNotifyJob = null
            }
            // The debounced branch returns at once, before the callback has run.
            notify
        } else {
            notify?.onSearchDataChanged(ctx)
            notify
        }
    }
}
