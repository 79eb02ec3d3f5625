package app.event

import account.session.ServiceLocator

/**
 * web协议封装类
 */
object WebUrlFilter {
    private val webUrlService = ServiceLocator.webNavigator

    /**
     * Null input is allowed, and a null result is passed back to the caller.
     */
    fun gotoWeb(url: String?): String? {
        return webUrlService.gotoWeb(url)
    }

    fun isVisitWeb(webUrl: String): Boolean {
        return webUrlService.isVisitWeb(webUrl)
    }

    /**
     * A separate service check from isVisitWeb, with the same input.
     */
    fun isVisitWebOverride(webUrl: String): Boolean {
        return webUrlService.isVisitWebOverride(webUrl)
    }

    fun onChangeConfiguration() {
        webUrlService.onChangeConfiguration()
    }
}
