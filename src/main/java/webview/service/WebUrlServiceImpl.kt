/*
 * Implements WebNavigator by handing each call to a helper: URL rewriting to AddIdHelper, both URL
 * checks to FinUrlRules, and finishAll to JsWhiteListManager's updateConfig.
 */
package webview.service

import account.session.WebNavigator
import app.jsbridge3.JsWhiteListManager
import com.didi.drouter.annotation.Service
import urlutil.AddIdHelper
import urlutil.FinUrlRules

/**
 * Registers this class with DRouter as the WebNavigator service.
 */
@Service(function = [WebNavigator::class])
class WebUrlServiceImpl : WebNavigator {
    override fun rewriteUrl(url: String?): String? {
        return AddIdHelper.addId(url)
    }

    override fun finishAll() {
        JsWhiteListManager.getInstance().updateConfig()
    }

    override fun shouldOverrideUrl(webUrl: String): Boolean {
        return FinUrlRules.isFbFinUrl(webUrl)
    }

    override fun isAllowedUrl(webUrl: String): Boolean {
        return FinUrlRules.isBwFinUrl(webUrl)
    }
}
