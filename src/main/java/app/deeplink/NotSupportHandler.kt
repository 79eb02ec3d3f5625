package app.deeplink

import app.market.ForwardOuterHelper
import app.util6.ToastUtil
import com.didi.drouter.annotation.Router
import com.didi.drouter.router.IRouterHandler
import com.didi.drouter.router.Request
import com.didi.drouter.router.Result

/** The /common/notSupport route DeepLinkRouter opens for a link no route takes: tells the user it is not supported. */
@Router(scheme = ".*", host = ".*", path = "/common/notSupport")
class NotSupportHandler : IRouterHandler {
    override fun handle(request: Request, result: Result) {
        ToastUtil.showLong(ForwardOuterHelper.getNotSupportedText(request.context))
    }
}
