/*
 * Extends JsWebChromeClient with overrides for page progress, received titles, JavaScript prompts
 * and console messages. Each override passes its arguments unchanged to the superclass method and
 * returns that method's result, so an instance behaves exactly like JsWebChromeClient for these
 * callbacks.
 */
package app.webview3

import android.webkit.ConsoleMessage
import android.webkit.JsPromptResult
import android.webkit.WebView

import com.jalrovik.webview.delegate.JsWebChromeClient

class WebChromeDelegate:JsWebChromeClient() {
    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
    }

    override fun onReceivedTitle(view: WebView?, title: String?) {
        super.onReceivedTitle(view, title)
    }

    override fun onJsPrompt(
        view: WebView?,
        url: String?,
        message: String?,
        defaultValue: String?,
        result: JsPromptResult?
    ): Boolean {
        return super.onJsPrompt(view, url, message, defaultValue, result)
    }

    override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
        return super.onConsoleMessage(consoleMessage)
    }
}
