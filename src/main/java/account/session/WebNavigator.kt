/*
 * Declares URL allow checks, URL rewriting, override decisions and a finish-all action with its
 * event name.
 */
package account.session

interface WebNavigator {
    fun isAllowedUrl(webUrl: String): Boolean
    fun rewriteUrl(url: String?): String?
    fun shouldOverrideUrl(webUrl: String): Boolean
    fun finishAll()
    companion object {
        const val ON_FINISH_ALL = "onFinishAll"
    }
}
