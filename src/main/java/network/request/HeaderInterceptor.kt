package network.request

import app.net.header.HeaderHelper
import com.nearme.network.internal.NetRequestBase
import com.nearme.network.internal.NetworkResponse
import com.nearme.network.internal.RequestListener

/**
 * Adds the app's request headers (device, region, signature: HeaderHelper) to every request the
 * engine sends.
 */
class HeaderInterceptor : RequestListener {
    override fun onStart(request: NetRequestBase?) {
        request?.addHeaders(HeaderHelper.buildHeaders(request))
    }

    // The engine hands onStart only to listeners that answer true here.
    override fun shouldSkip(request: NetRequestBase?): Boolean = true

    override fun onResult(request: NetRequestBase?, response: NetworkResponse?, e: Exception?) {
    }
}
