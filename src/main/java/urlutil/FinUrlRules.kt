/*
 * Decides how a web URL is opened, using two host lists read from shared preferences and two query
 * flags. isFbFinUrl chooses Custom Tabs when fbFin is "true" (any case) or the host is in the tabs
 * list. openIfFbFin then reroutes /webView/page to /chromeWeb/page. isBwFinUrl runs the same test
 * with bwFin and the bw list. loadWhiteLists has to run first, because both lists start empty.
 */
package urlutil

import android.content.Context
import android.net.Uri
import app.storage.SharedPrefsHelper
import app.util2.AppUtils
import card.router.CardNavigator

/**
 * 使用WebView或CustomTabs进行页面加载的配置逻辑校验
 */
object FinUrlRules {
    const val TABS_WHITE_KEY = "tabsWhite"
    const val BW_WHITE_KEY = "bwWhite"
    const val FB_FIN_KEY = "fbFin"
    const val BW_FIN_KEY = "bwFin"

    /**
     * 当url的host在该白名单中，则使用CustomTabs，否则使用WebView。
     * url的queryString中fbFin参数为true同可以使用CustomTabs
     */
    private val tabsWhiteList = ArrayList<String>()

    /**
     * 当url的host在该白名单中，或url的queryString中bwFin参数为true时，视为bwFin页面。
     */
    private val bwWhiteList = ArrayList<String>()

    /**
     * Returns the live backing list, so later loads change what holders of it see.
     */
    fun getBwWhiteList(): List<String> {
        return bwWhiteList
    }

    fun getTabsWhiteList(): List<String> {
        return tabsWhiteList
    }

    fun isBwFinUrl(webUrl: String): Boolean {
        try {
            val uri = Uri.parse(webUrl)
            val bwFin: String? = uri.getQueryParameter(BW_FIN_KEY)
            val host = uri.host
            // Hosts are matched exactly: "a.example.com" does not match "example.com".
            if ("true".equals(bwFin, ignoreCase = true) ||
                bwWhiteList.contains(host)) {
                return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return false
    }

    /**
     * 决定是否使用CustomTabs打开该页面
     */
    fun isFbFinUrl(webUrl: String): Boolean {
        try {
            val uri = Uri.parse(webUrl)
            val fbFin: String? = uri.getQueryParameter(FB_FIN_KEY)
            val host = uri.host
            if ("true".equals(fbFin, ignoreCase = true) ||
                tabsWhiteList.contains(host)) {
                return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return false
    }

    /**
     * 如果是指定的FB页面，返回true
     * @param schemaUrl
     * @param webUrl
     */
    fun openIfFbFin(context: Context?, schemaUrl: String, webUrl: String?): Boolean {
        if (webUrl == null) {
            return false
        }
        try {
            if (isFbFinUrl(webUrl)) {
                // Only the first occurrence is rewritten. A schemaUrl without that path is opened
                // unchanged.
                val uri = schemaUrl.replaceFirst("/webView/page", "/chromeWeb/page")
                if (context != null) {
                    CardNavigator.open(context, uri)
                }
                // Returns true even when context is null, although nothing was opened.
                return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * 加载CustomTabs与bwWhite的host白名单列表
     */
    fun loadWhiteLists() {
        var tabsWhite = SharedPrefsHelper.getStringWithDefault(AppUtils.getAppContext(),
                TABS_WHITE_KEY, "");
        // Splitting always yields at least one element, so both lists are always replaced. An
        // empty preference leaves a single empty string.
        val finUrls = (tabsWhite ?: "").split(",")
        if (finUrls.isNotEmpty()) {
            tabsWhiteList.clear()
            tabsWhiteList.addAll(finUrls)
        }
        var bwWhite = SharedPrefsHelper.getStringWithDefault(AppUtils.getAppContext(),
                BW_WHITE_KEY, "");
            val bwFinUrls = (bwWhite ?: "").split(",")
        if (bwFinUrls.isNotEmpty()) {
            bwWhiteList.clear()
            bwWhiteList.addAll(bwFinUrls)
        }
    }
}
