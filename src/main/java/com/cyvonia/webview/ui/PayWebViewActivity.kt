/*
 * Serves the /webView/payPage route with WebViewActivity's behaviour unchanged, tracked under its
 * own page name.
 */
package com.cyvonia.webview.ui

import com.didi.drouter.annotation.Router
import com.cyvonia.basic.interfaces.CyvoNiaTrackPage
import com.cyvonia.basic.interfaces.data.CyvoNiaPageType

@CyvoNiaTrackPage(name = "PayWebViewActivity", pageType = CyvoNiaPageType.MIX)
@Router(scheme = ".*", host = ".*", path = "/webView/payPage")
class PayWebViewActivity : WebViewActivity()
