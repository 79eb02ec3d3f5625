package com.cyvonia.webview.ui

import android.app.Application
import android.content.Intent
import android.webkit.WebView
import card.router.CardNavigator
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The in-app web page as the app opens a link: CardNavigator -> DeepLinkRouter -> /webView/page -> WebViewActivity. */
object WebPages {
    private val app: Application get() = RuntimeEnvironment.getApplication()

    fun open(url: String): WebViewActivity {
        CardNavigator.open(app, url)
        val started: Intent = shadowOf(app).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, started.component?.className)
        return Robolectric.buildActivity(WebViewActivity::class.java, started).setup().get()
    }

    fun webViewOf(activity: WebViewActivity): WebView =
        activity.supportFragmentManager.fragments.filterIsInstance<WebViewFragment>().single().webView
}
