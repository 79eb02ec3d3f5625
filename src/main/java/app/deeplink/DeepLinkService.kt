/*
 * Registered with DRouter as the DeepLinkOpener implementation, this service forwards scheme URLs
 * to ForwardOuterHelper and deep links to DeepLinkRouter.route. Before either, close runs with the
 * application context so the router is initialized. The companion flag makes every later call to
 * close return early.
 */
package app.deeplink

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import app.market.ForwardOuterHelper
import app.util2.ActivityUtils
import com.didi.drouter.annotation.Service
import com.didi.drouter.router.RouterCallback
import card.router.DeepLinkOpener

@Service(function = [DeepLinkOpener::class])
class DeepLinkService : DeepLinkOpener {

    override fun close(context: Context) {
        // The flag lives in the companion object, so it is shared by all instances. Once it is
        // set, close does not call DeepLinkRouter.init again, though route still calls init with
        // the context it is given.
        if (initialized) return
        initialized = true

        DeepLinkRouter.init(context)
    }

    // --------------------------------------------------------------------------
    // Scheme URL 打开 → 转发给 ForwardOuterHelper
    // --------------------------------------------------------------------------

    override fun openScheme(
        context: Context?,
        schemeUrl: String,
        args: Bundle?,
        forwardOuterTips: Boolean,
        packageName: String?
    ): Boolean {
        close(ActivityUtils.getApplication())
        // forwardOuterTips and packageName are passed through unchanged, and the helper's own
        // result is returned.
        return ForwardOuterHelper.handleSchemeUrl(context, schemeUrl, args, forwardOuterTips, packageName)
    }

    // --------------------------------------------------------------------------
    // DeepLink（内部路由） → 转发给 DeepLinkRouter
    // --------------------------------------------------------------------------

    override fun openDeepLink(
        context: Context?,
        deepLink: String?,
        args: Bundle?,
        flag: Int?,
        animation: IntArray?,
        launcher: ActivityResultLauncher<Intent?>?,
        routerCallback: RouterCallback?
    ): Boolean {
        close(ActivityUtils.getApplication())

        return DeepLinkRouter.route(
            context = context,
            rawDeepLink = deepLink,
            args = args,
            flag = flag,
            animation = animation,
            launcher = launcher,
            routerCallback = routerCallback
        )

    }

    companion object {
        var initialized = false
    }
}
