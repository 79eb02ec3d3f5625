/*
 * Activity routed to /webView/urlDeny for any scheme or host. It only supplies its view binding to
 * BaseActivity.
 */
package com.cyvonia.webview.intercept

import com.didi.drouter.annotation.Router
import com.cyvonia.baseui.base.BaseActivity
import com.cyvonia.webview.databinding.ActivityUrlDenyBinding

@Router(scheme =".*", host = ".*", path = "/webView/urlDeny")
class UrlRejectAct : BaseActivity<ActivityUrlDenyBinding>() {
    override fun inflateBinding(): ActivityUrlDenyBinding {
        return ActivityUrlDenyBinding.inflate(layoutInflater)
    }
}
