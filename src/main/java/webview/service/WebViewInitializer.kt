package webview.service

import urlutil.FinUrlRules

/**
 * The web module's synchronous setup at start: loads the stored host lists the URL policy
 * (custom tab or web view, outer browser) checks against.
 */
object WebViewInitializer {
    fun setup() {
        FinUrlRules.loadWhiteLists()
    }
}
