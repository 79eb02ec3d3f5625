/*
 * Runs as a global DRouter interceptor that holds back requests whose URI asks for login. Such a
 * URI has reqLogin=true in its query or fragment, or is a /webView/page route whose url parameter
 * carries it. A logged-in user passes straight through. Otherwise the request stays pending until
 * the login result arrives, then it continues if a non-blank access token came back and is
 * interrupted if not.
 */
package app.login

import account.session.AccountService
import android.net.Uri
import app.event.LoginFacade
import app.util2.AppUtils
import app.util6.Logger
import com.didi.drouter.annotation.Interceptor
import com.didi.drouter.router.IRouterInterceptor
import com.didi.drouter.router.Request

/**
 * Being global, it sees every routed request, so URIs that don't mark a login continue unchanged.
 */
@Interceptor(global = true, name = "LoginInterceptor", priority = 1)
class LoginInterceptor : IRouterInterceptor {

    override fun handle(request: Request) {
        val uri = request.uri
        Logger.debug(TAG, "uri: $uri")
        if (isLoginUri(uri)) {
            // 用户已登录，直接放行
            if (LoginFacade.isLoggedIn()) {
                request.interceptor.onContinue()
                return
            }
            val context = AppUtils.getAppContext()
            // handle returns without continuing, and the request waits until this LiveData emits;
            // each emission goes through handleLoginState.
            LoginFacade.observeLoginResult(context).observeForever { result ->
                handleLoginState(request, result)
            }
        } else {
            request.interceptor.onContinue()
        }
    }

    companion object {
        private const val TAG = "User-LoginInterceptor"
        private const val REQ_LOGIN_KEY = "reqLogin"
        private const val URL_KEY = "url"
        private const val TRUE_VALUE = "true"

        private fun handleLoginState(uriWrapper: Request, result: AccountService.Response2<*>?) {
            // A null result or null payload yields a null token, which counts as blank and
            // interrupts the request.
            val token = result?.payload as AccountService.UserToken?
            if (!token?.accessTokenValue.isNullOrBlank()) {
                uriWrapper.interceptor.onContinue()
            } else {
                uriWrapper.interceptor.onInterrupt()
            }
        }

        /**
         * 判断是否是 deeplink 登录入口
         */
        private fun isLoginUri(uri: Uri): Boolean {
            // Any exception while parsing the URI or its nested url is printed and swallowed, and
            // the URI is then treated as not requiring login.
            try {
                // 判断 uri 是否有 reqLogin=true 参数
                if (hasLoginQuery(uri)) {
                    return true
                } else if ("/webView/page" == uri.path) {
                    val url = uri.getQueryParameter(URL_KEY)
                    if (url != null) {
                        val webUri = Uri.parse(url)
                        if (hasLoginQuery(webUri)) {
                            return true
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return false
        }

        /**
         * @param deepLink deeplink 地址
         */
        fun isLoginDeepLink(deepLink: String?): Boolean {
            // Null, empty or whitespace-only input returns false without parsing.
            if (deepLink.isNullOrBlank()) {
                return false
            }
            val uri = Uri.parse(deepLink)
            return isLoginUri(uri)
        }

        /**
         * 判断 uri 的 query 或其 # 号后的 fragment 中是否带有 reqLogin=true
         */
        private fun hasLoginQuery(uri: Uri): Boolean {
            // query 有 reqLogin=true
            val commonReqLogin = uri.getQueryParameter(REQ_LOGIN_KEY)
            // Matching ignores case, so "TRUE" also counts; a missing parameter gives null, which
            // never matches.
            if (TRUE_VALUE.equals(commonReqLogin, ignoreCase = true)) {
                return true
            }
            // deeplink 带有 # 号
            val fragment = uri.encodedFragment ?: return false
            // The raw fragment is parsed as a URI of its own, so a fragment such as
            // "/page?reqLogin=true" yields a query that can be read.
            val fragmentUri = Uri.parse(fragment)
            // On Android, getQueryParameter throws on opaque URIs, so a non-hierarchical fragment
            // counts as having no flag.
            val reqLogin = if (fragmentUri.isHierarchical) fragmentUri.getQueryParameter(REQ_LOGIN_KEY) else null
            return TRUE_VALUE.equals(reqLogin, ignoreCase = true)
        }
    }
}
