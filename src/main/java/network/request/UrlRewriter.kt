package network.request

import com.nearme.network.internal.NetRequestBase
import com.nearme.network.internal.NetworkResponse
import com.nearme.network.internal.RequestListener
import common.AppInfo
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/**
 * Points requests at the server the app's host setting names (AppInfo.getServerConfig(): scheme,
 * host and port of its base URL); path and query stay. Without a setting, URLs are left as built.
 */
class UrlRewriter : RequestListener {
    override fun onStart(request: NetRequestBase?) {
        val base = AppInfo.getServerConfig()?.baseUrl?.toHttpUrlOrNull() ?: return
        val url = request?.url?.toHttpUrlOrNull() ?: return
        request.url = url.newBuilder().scheme(base.scheme).host(base.host).port(base.port).build().toString()
    }

    // The engine hands onStart only to listeners that answer true here.
    override fun shouldSkip(request: NetRequestBase?): Boolean = true

    override fun onResult(request: NetRequestBase?, response: NetworkResponse?, e: Exception?) {
    }
}
