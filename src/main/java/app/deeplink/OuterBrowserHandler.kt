package app.deeplink

import app.market.ForwardOuterHelper
import com.didi.drouter.annotation.Router
import com.didi.drouter.router.IRouterHandler
import com.didi.drouter.router.Request
import com.didi.drouter.router.Result

/** The /outer/browser route DeepLinkRouter gives an http link on the browser list: the link opens in the phone's browser. */
@Router(scheme = ".*", host = ".*", path = "/outer/browser")
class OuterBrowserHandler : IRouterHandler {
    override fun handle(request: Request, result: Result) {
        ForwardOuterHelper.openWebUrl(request.context, request.getString("url"))
    }
}
