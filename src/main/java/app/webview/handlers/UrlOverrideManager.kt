/*
 * Decides whether a WebView navigation is intercepted. URLs whose path ends in a configured
 * extension are opened outside the WebView, and every other URL is passed to an
 * OverrideUrlDelegate. The extension list is read once in init from ConfigStore, so a config
 * change applies only to instances created afterwards. Page start and finish events are logged and
 * forwarded unchanged.
 */
package app.webview.handlers

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.webkit.WebView
import androidx.core.net.toUri
import config.ConfigStore
import urloverride.OverrideUrlHandler
import app.util2.AppUtils
import app.util6.Logger
import com.jalrovik.webview.delegate.WebViewCallback
import ui.page.ScreenListeners

/**
 * Component which checks if a URL should be intercepted.
 */
class UrlOverrideManager : OverrideUrlHandler, BridgeModule {

    private val TAG = "MyOverrideUrlMgr"

    private val delegate: WebViewCallback = OverrideUrlDelegate()
    /**
     * Filled only by loadBlockedExtensions during construction.
     */
    private var blockedExtensions = ArrayList<String>()

    init {
        loadBlockedExtensions()
    }

    /**
     * This method opens the passed URL in an external Activity.
     */
    private fun openInExternalBrowser(activity: Activity, url: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        // startActivity throws ActivityNotFoundException if no installed app can view the URL.
        intent.addCategory(Intent.CATEGORY_BROWSABLE)
        val data = Uri.parse(url)
        intent.data = data
        activity.startActivity(intent)
    }

    /**
     * Get a list of blocked extensions from ConfigStore, where are defined by the key:common_k_w_o_b_f_s_p_0515
     */
    private fun loadBlockedExtensions() {
        // With the default ".apk$|$.pdf", the split on the literal "$|$" yields [".apk", ".pdf"].
        val webMisc = ConfigStore.getString(
            AppUtils.getAppContext(),
            "common_k_w_o_b_f_s_p_0515", ".apk$|$.pdf"
        )
        if (!TextUtils.isEmpty(webMisc)) {
            // $作为特殊字符需要转义
            val extensions = webMisc!!.split("\\$\\|\\$".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            if (extensions.isEmpty()) {
                return
            }
            for (extension in extensions) {
                if (!TextUtils.isEmpty(extension)) {
                    blockedExtensions.add(extension)
                }
            }
        }
    }

    private fun isBlockedUrl(url: String): Boolean {
        try {
            val uri = url.toUri()
            val path = uri.path
            if (path != null && !path.isBlank()) {
                for (suffix in blockedExtensions) {
                    if (path.endsWith(suffix)) {
                        return true
                    }
                }
            }
        } catch (e: Exception) {
            // A URL that fails to parse is treated as not blocked.
            e.printStackTrace()
        }
        return false
    }

    override fun customShouldOverrideUrlLoading(
        activity: Activity,
        webErrorPage: ScreenListeners.ErrorPageHost?,
        view: WebView,
        url: String,
        isForeground: Boolean,
        isOnlyForegroundLoad: Boolean,
        isOnBackRefresh: Boolean,
        bundle: Bundle?
    ): Boolean {
        Logger.debug(
            TAG,
            "customShouldOverrideUrlLoading: $activity, $view,$url, $isForeground, $isOnlyForegroundLoad, $isOnBackRefresh"
        )
        // Returning true keeps the WebView from loading a blocked URL itself.
        if (isBlockedUrl(url)) {
            openInExternalBrowser(activity, url)
            return true
        }
        return delegate.customShouldOverrideUrlLoading(view, url, bundle)
    }

    override fun onPageStarted(view: WebView, url: String, callResume: Boolean) {
        Logger.debug(TAG, "onPageFinish: $view,$url, $callResume")
        delegate.onPageStarted(view, url, callResume)
    }

    override fun onPageFinished(view: WebView, url: String, callResume: Boolean) {
        Logger.debug(TAG, "onPageStart: $view,$url, $callResume")
        delegate.onPageFinished(view, url, callResume)
    }
}
