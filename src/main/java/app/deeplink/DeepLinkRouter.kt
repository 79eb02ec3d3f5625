/*
 * Normalizes a deep link string, then either hands it to a helper that handles it directly or
 * starts a DRouter request built by AppServices.routeUri. route calls init lazily, so AppServices
 * is initialized with an Application before any request is built. Links with the app's own scheme
 * are matched against fixed path fragments and an optional interceptor. Http links are mapped by
 * WebUrlFilter to one of three in-app routes, and other schemes go to the market helper or
 * ForwardOuterHelper. When no router matches a request, it falls back to a not-supported page.
 */
package app.deeplink

import account.session.ServiceLocator
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import app.bootstrap.AppServices
import app.event.ComponentRouter
import app.event.WebUrlFilter
import app.market.ForwardOuterHelper
import app.market.OpenMarketHelper
import app.util2.AppUtils
import app.util6.Logger
import app.util6.UrlUtil
import com.didi.drouter.router.Result
import com.didi.drouter.router.RouterCallback

/**
 * Deep link routing logic.
 * This is internal implementation, not exposed publicly.
 */
internal object DeepLinkRouter {
    private const val TAG = "DeepLinkImpl"
    private const val INTENT_PREFIX = "intent:"
    private var initialized = false

    fun init(context: Context) {
        if (initialized) return
        initialized = true

        if (context is Application) {
            AppServices.initialize(context)
        } else {
            (context.applicationContext as? Application)?.let {
                AppServices.initialize(it)
            } ?: run {
                // If no Application is reachable, nothing was initialized, so the flag is cleared
                // and the next call tries again.
                initialized = false
            }
        }
    }

    fun route(
        context: Context?,
        rawDeepLink: String?,
        args: Bundle? = null,
        flag: Int? = null,
        animation: IntArray? = null,
        launcher: ActivityResultLauncher<Intent?>? = null,
        routerCallback: RouterCallback? = null
    ): Boolean {
        if (context != null) {
            init(context)
        }
        var deepLink = rawDeepLink
        Logger.debug(TAG, "deepLink: $deepLink")
        // The scheme prefix is read before the link is validated. It is used both to complete
        // relative links and to tell own-scheme links apart from others.
        val scheme = ComponentRouter.getSchemeUrl(context)

        // Invalid deepLink
        if (deepLink.isNullOrBlank()) return false

        // Intent format: not routed
        if (deepLink.contains(INTENT_PREFIX)) {
            // A link that contains "intent:" anywhere is refused with false, before any scheme
            // completion.
            return false
        }

        // Need start with scheme
        if (!deepLink.contains("://")) {
            // A link with no "://" is treated as a path under the app's own scheme. For example,
            // "/home" becomes scheme + "/home" and then takes the own-scheme branch.
            deepLink = scheme + deepLink
        }

        // check inner scheme url
        var uri = AppServices.routeUri(deepLink)
        if (deepLink.startsWith(scheme)) {
            // These checks use contains and run in this order, so a link holding several fragments
            // goes to the first match. For example, "/outer/browser" is checked before
            // "/outer/app".
            if (deepLink.contains("/outer/browser")) {
                ForwardOuterHelper.openWebUrl(context, deepLink)
                return true
            }
            if (deepLink.contains("/outer/app")) {
                //check forwardApp
                ForwardOuterHelper.handleDeepLink(context, deepLink)
                return true
            }
            if (deepLink.contains("/outer/market")) {
                OpenMarketHelper.openMarket(context, deepLink)
                return true
            }
            if (deepLink.contains("/dwpay")) {
                ServiceLocator.payService?.openUrl(context, deepLink)
                return true
            }

            //check registered interceptor
            if (ServiceLocator.deepLinkInterceptor?.shouldInterceptUrl(deepLink) == true) {
                ServiceLocator.deepLinkInterceptor?.openUrl(context as? Activity, deepLink)
                return true
            }

        } else {
            // check http url
            if (UrlUtil.isHttpUrl(deepLink)) {
                // Trusted http URLs open the chrome page route, merely allowed ones the outer
                // browser route, and all others the WebView page route. Each route gets the
                // original link under the "url" extra.
                if (WebUrlFilter.isWebUrlTrusted(deepLink)) {
                    uri = AppServices.routeUri(scheme + "/chromeWeb/page")
                } else if (WebUrlFilter.isWebUrlAllowed(deepLink)) {
                    uri = AppServices.routeUri(scheme + "/outer/browser")
                } else {
                    uri = AppServices.routeUri(scheme + "/webView/page")
                }
                uri.putExtra("url", deepLink)
            } else {
                if (deepLink.startsWith("market://")) {
                    OpenMarketHelper.openMarket(context, deepLink)
                    return true
                }

                //check forwardApp
                return ForwardOuterHelper.handleSchemeUrl(
                    context,
                    deepLink,
                    args,
                    true
                )
            }
        }

        //check args
        args?.let {
            uri.putExtras(args)
        }

        //flag
        flag?.let {
            uri.putExtra("router_start_activity_flags", it)
        }

        //animation
        animation?.let {
            uri.putExtra("router_start_activity_animation", it)
        }

        // DRouter 2.3.0 (the version the registry serves) starts a route's page itself and has no
        // hook for an ActivityResultLauncher, so the launcher is kept with the request only.
        launcher?.let {
            uri.putAddition("router_start_activity_launcher", it)
        }

        // route returns true as soon as the request is started. The actual outcome arrives only
        // through this callback to handleResult.
        uri.start(context) { result ->
            handleResult(routerCallback, result)
        }
        return true
    }

    private fun handleResult(routerCallback: RouterCallback?, result: Result) {
        logResult(result)
        routerCallback?.onResult(result)
    }

    private fun logResult(result: Result) {
        Logger.debug(TAG, "uri: ${result.request.uri}")
        Logger.debug(TAG, "routerSize: ${result.routerSize}")

        //drouter未找到可以处理该deepLink的组件时
        if (result.routerSize == 0) {
            //启动默认页面
            route(AppUtils.getAppContext(), "/common/notSupport")
        }
    }
}
