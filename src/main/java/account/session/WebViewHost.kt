/*
 * Opens URLs, decides whether a URL is intercepted, and takes nullable log messages at five
 * levels.
 */
package account.session

import android.app.Activity

interface WebViewHost {
    fun openUrl(act: Activity?, url: String?)

    fun shouldInterceptUrl(url: String?): Boolean

    fun logDebug(log: String?)

    fun logVerbose(log: String?)

    fun logInfo(log: String?)

    fun logWarning(log: String?)

    fun logError(log: String?)
}
