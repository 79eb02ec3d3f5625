/*
 * Passes URL rewriting and URL checks to ServiceLocator.webNavigator, captured on first access.
 */
package app.event

import account.session.ServiceLocator

/**
 * web协议封装类
 */
object WebUrlFilter {
    private val webUrlService = ServiceLocator.webNavigator

    fun parseWebUrl(url: String?): String? {
        // A null url is forwarded as is.
        return webUrlService.rewriteUrl(url)
    }

    fun isWebUrlAllowed(webUrl: String): Boolean {
        return webUrlService.isAllowedUrl(webUrl)
    }

    /**
     * A separate service check from isWebUrlAllowed, with the same input.
     */
    fun isWebUrlTrusted(webUrl: String): Boolean {
        return webUrlService.shouldOverrideUrl(webUrl)
    }

    fun clearWebUrlCache() {
        // Calls the navigator's finishAll; this object holds no cache of its own.
        webUrlService.finishAll()
    }
}
