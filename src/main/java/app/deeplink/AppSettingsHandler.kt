package app.deeplink

import app.ui.AppSettings
import com.didi.drouter.annotation.Router
import com.didi.drouter.router.IRouterHandler
import com.didi.drouter.router.Request
import com.didi.drouter.router.Result

/** The /common/toapppms route (the scanners' button after a permission was denied for good): opens this app's page in the phone's settings. */
@Router(scheme = ".*", host = ".*", path = "/common/toapppms")
class AppSettingsHandler : IRouterHandler {
    override fun handle(request: Request, result: Result) {
        AppSettings.openAppDetails(request.context)
    }
}
