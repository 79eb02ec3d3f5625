/*
 * Hosts a web page inside a fragment and decides where each navigation goes: it stays in the
 * WebView, or goes to CardNavigator, a system intent, or a new WebViewActivity posted on the main
 * handler. initView stores a weak reference to the activity, installs per-request headers and the
 * theme, subscribes to region-change events and creates a WebViewLoadingObserver. Later loading
 * callbacks (initData, progress, errors) are forwarded to that observer. The web view client is
 * wrapped in a ForwardingWebViewClient that records history URLs, and the user agent is extended
 * with app, display, dark mode and region parameters.
 */
package com.cyvonia.webview.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.JsPromptResult
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView

import androidx.fragment.app.FragmentActivity

import com.jalrovik.jsbridge.JsCallMethodCheck
import com.jalrovik.webview.delegate.JsWebChromeClient
import com.jalrovik.webview.delegate.OkWebViewClient
import com.jalrovik.webview.web.FragmentWebLoadingBase
import com.heytap.webview.extension.theme.H5ThemeHelper
import eventbus.EventBus
import app.net.header.HeaderHelper
import web.intercept.DenyUrlInterceptor
import web.intercept.OutsideUrlInterceptor
import urlutil.AddIdHelper
import urlutil.FinUrlRules
import urlutil.UserAgentBuilder
import app.util6.DarkModeUtil
import app.util6.DisplayUtil
import app.util6.Logger
import app.util6.PackageUtil
import app.util6.RegionUtil
import app.util6.UrlUtil
import app.web.WebViewTitleUtil
import card.router.CardNavigator
import app.webview3.ForwardingWebViewClient

import java.lang.ref.WeakReference
import java.util.regex.Pattern

/**
 * Subclass of FragmentWebLoadingBase that overrides its init, client, user agent and error hooks;
 * newInstance supplies the URL and title arguments it reads.
 */
class WebViewFragment : FragmentWebLoadingBase() {

    /**
     * Set in initView and read in the chrome client's onReceivedTitle; because it is lateinit, a
     * read before initView would throw.
     */
    private lateinit var weakActivity: WeakReference<FragmentActivity>

    /**
     * Last URL reported by the wrapper client's history listener through setWebExtClient.
     */
    private var webExtUrl: String? = null

    /**
     * Most recently posted OpenUrlTask, kept so scheduleOpenUrl can cancel it if it has not run
     * yet.
     */
    private var pendingTask: OpenUrlTask? = null

    /**
     * Created in initView; callers use ?. because callbacks may arrive before that.
     */
    var loadingObserver: WebViewLoadingObserver? = null

    companion object {

        /**
         * Packs url and title under the base class keys; either may be null, and initContent later
         * rewrites the URL entry.
         */
        fun newInstance(url: String?, title: String?): WebViewFragment {
            val bundle = Bundle()
            bundle.putString(FragmentWebLoadingBase.URL_KEY, url)
            bundle.putString(FragmentWebLoadingBase.TITLE_KEY, title)
            val fragment = WebViewFragment()
            fragment.setArguments(bundle)
            return fragment
        }
    }

    /**
     * Cancels any still-queued task before posting a new one, so rapid calls open only the last
     * URL. The request code is 1103 when backConfig.onBackRefresh is set and 1101 otherwise;
     * OpenUrlTask.run treats only 1103 specially.
     */
    fun scheduleOpenUrl(context: Context, url: String) {
        if (pendingTask != null) {
            mainHandler.removeCallbacks(pendingTask!!)
        }
        pendingTask = if (backConfig.onBackRefresh) {
            OpenUrlTask(context, url, 1103)
        } else {
            OpenUrlTask(context, url, 1101)
        }
        mainHandler.post(pendingTask!!)
    }

    class OpenUrlTask(
        private val context: Context,
        private val url: String,
        private var requestCode: Int,
        private var backKeyWord: String? = null
    ) : Runnable {

        override fun run() {
            if (!TextUtils.isEmpty(url)) {
                val scheme = Uri.parse(url).scheme
                if ("http" != scheme && "https" != scheme) {
                    CardNavigator.open(context, url)
                    return
                }
                // The intent carries the URL and, when backKeyWord is non-empty, a back_to_keyword
                // extra; it is started only in the 1103 branch below.
                val intent = Intent(context, WebViewActivity::class.java)
                intent.putExtra("url", url)
                if (!TextUtils.isEmpty(backKeyWord)) {
                    intent.putExtra("back_to_keyword", backKeyWord)
                }
                if (1103 == requestCode && context is Activity) {
                    context.startActivityForResult(intent, 1103)
                } else {
                    CardNavigator.open(context, url)
                }
            }
        }
    }

    /**
     * Plain substring test, so any URL containing "target=_blank" anywhere returns true; empty
     * input returns false.
     */
    fun isNewWindowUrl(url: String): Boolean {
        return !TextUtils.isEmpty(url) && url.contains("target=_blank")
    }

    /**
     * The event value is not used; the page's onAppRegionChange is called only if the page defines
     * it.
     */
    private fun notifyAppRegionChanged(event: String?){
        Logger.debug("FragmentWebLoadingBase", "onAppRegionChange: EVENT_APP_SERVICE_REGION_CHANGED")
        webView?.evaluateJavascript("javascript:if(window.onAppRegionChange){onAppRegionChange()}",null)
    }

    /**
     * super.initView runs first so webView exists. bindViews is called here so the observer knows
     * its ViewStubs before onPageStarted, from initData, inflates them. The region observer is
     * tied to this fragment's lifecycle.
     */
    override fun initView(view: View?) {
        super.initView(view)
        weakActivity = WeakReference(getActivity())
        webView?.setWebHeaderManager { url, isReload -> HeaderHelper.getHeaders(url, isReload) }
        webView?.let { applyTheme(it, true) }
        EventBus.getDefault().with("EVENT_APP_SERVICE_REGION_CHANGED").observe(this){notifyAppRegionChanged(it?.toString())}
        loadingObserver = WebViewLoadingObserver(this)
        loadingObserver!!.bindViews(view)
    }

    /**
     * The client argument is not forwarded: the wrapper delegates to the base class's
     * webViewClient and reports history changes into webExtUrl.
     */
    override fun applyClient(webView: WebView?, client: OkWebViewClient?, needBackground: Boolean) {
        val wrapperClient = ForwardingWebViewClient(this, null)
        wrapperClient.setDelegate(webViewClient)
        wrapperClient.setOnStartNetRequestListener(this)
        wrapperClient.setHistoryListener { url, isReload ->
            setWebExtClient(url, isReload)
        }
        super.applyClient(webView, wrapperClient, needBackground)
    }

    private fun setWebExtClient(url: String, isReload: Boolean) {
        Logger.debug(
            "FragmentWebLoadingBase",
            "setWebExtClient url=" + url + " isReload=" + isReload
        )
        webExtUrl = url
    }

    /**
     * Posts to the WebView's queue so the reload runs on its thread; if webView is null, nothing
     * is scheduled. WebViewLoadingObserver.retryLoad calls this.
     */
    fun onNetworkChanged() {
        webView?.post {
            reloadOnNetworkChanged()
        }
    }

    /**
     * Reloads the base class url, not webExtUrl, passing this fragment's hashCode as the second
     * loadUrl argument.
     */
    private fun reloadOnNetworkChanged() {
        loadUrl(url, hashCode())
        Logger.warn(
            "FragmentWebLoadingBase",
            "onNetworkChanged: requestUrl: " + url
        )
    }

    /**
     * Theme forwarding runs only on API 29 (Q) and above, and only while the fragment is attached
     * to an activity.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val activity = getActivity() ?: return
            Logger.debug("WebTabFragment", "notifyThemeChanged")
            notifyThemeChanged(activity, newConfig)
        }
    }


    /**
     * Exceptions from H5ThemeHelper are swallowed, so a theme failure does not break a
     * configuration change.
     */
    fun notifyThemeChanged(activity: Activity, newConfig: Configuration) {
        try {
            H5ThemeHelper.notifyThemeChanged(activity, newConfig)
        } catch (ignored: Exception) {
            // 主题通知失败时忽略
        }
    }

    /**
     * Called from initView with needBackground true; failures are swallowed the same way.
     */
    fun applyTheme(webView: WebView, needBackground: Boolean) {
        try {
            H5ThemeHelper.initTheme(webView, needBackground)
        } catch (ignored: Exception) {
            // 主题初始化失败时忽略
        }
    }


    /**
     * Does nothing when the fragment is detached.
     */
    fun updateTitle(title: CharSequence) {
        val activity = getActivity() ?: return
        activity.setTitle(title)
    }

    /**
     * Checks run in a fixed order and the first match wins. HTTP URLs matching either FinUrlRules
     * test go to CardNavigator, and target=_blank URLs are rewritten to target=_no and opened
     * through scheduleOpenUrl. After that, OutsideUrlInterceptor may consume the URL. Returning
     * true stops the WebView from loading the URL itself.
     */
    override fun customShouldOverrideUrlLoading(
        view: WebView,
        url: String,
        bundle: Bundle?
    ): Boolean {
        val context = view.context
        if (UrlUtil.isHttpUrl(url)) {
            if (FinUrlRules.isBwFinUrl(url)) {
                CardNavigator.open(context, url)
                return true
            }

            if (FinUrlRules.isFbFinUrl(url)) {
                CardNavigator.open(context, url)
                return true
            }
        }
        if (isNewWindowUrl(url)) {
            val replaceUrl = url.replace("target=_blank", "target=_no")
            scheduleOpenUrl(context, replaceUrl)
            return true
        }

        // Runs for every URL that passed the earlier checks, before the outside interceptor can
        // consume it.
        parseInterceptBack(url)

        if (OutsideUrlInterceptor().shouldIntercept(url, "FragmentWebLoadingBase")){
            return true
        }

        try {
            if (url.startsWith("tel:") || url.startsWith("mailto:") || url.startsWith("sms://")) {
                context.startActivity(
                    Intent(
                        Intent.ACTION_VIEW, Uri.parse(url)
                    )
                )
                return true
            } else if (UrlUtil.isHttpUrl(url) || url.startsWith("file://")) {
                if (DenyUrlInterceptor().shouldIntercept(
                        url,
                        "FragmentWebLoadingBase"
                    )
                ) {
                    return true
                }
                return super.customShouldOverrideUrlLoading(view, url, bundle)
            } else {
                // Other schemes are always consumed, but they are opened only when the current
                // page's URL passes JsCallMethodCheck with 19; otherwise the navigation is
                // dropped.
                val webUrl = view.url
                val isWhite = JsCallMethodCheck.getInstance().isInvokeNativeMethod(webUrl, 19)
                Logger.debug("FragmentWebLoadingBase", "isWhite:${isWhite}, webUrl:${webUrl}, url:${url}")
                if(isWhite)
                    CardNavigator.open(view.context,url)
                return true
            }
        } catch (e: Exception) {
            // A failure above, such as startActivity finding no handler, falls through to the base
            // class decision.
            e.printStackTrace()
        }
        return super.customShouldOverrideUrlLoading(view, url, bundle)
    }

    /**
     * Extends the base user agent. Because context is nullable, verName, verCode, pkg and the
     * display sizes receive null when the fragment has no context; darkMode is "1" or "0".
     */
    override fun buildUserAgent(webSettings: WebSettings?): String {
        Logger.debug("TAG", "getAppServiceRegion: getUserAgent")
        return UserAgentBuilder(context, super.buildUserAgent(webSettings))
            .appendParam("client", "globalWallet")
            .appendParam("verName", context?.let { PackageUtil.getVersionName(it, it.packageName) })
            .appendParam("verCode", context?.let { PackageUtil.getVersionCode(it).toString() })
            .appendParam("pkg", context?.packageName)
            .appendParam("darkMode", if (DarkModeUtil.isSystemDarkMode(context)) "1" else "0")
            .appendParam("displayWidth", context?.let { DisplayUtil.getRealScreenWidth(it).toString() })
            .appendParam("displayHeight", context?.let { DisplayUtil.getRealScreenHeight(it).toString() })
            .appendParam("region", RegionUtil.getRegion())
            .build()
    }

    /**
     * The anonymous client adds title filtering and forwards progress to loadingObserver;
     * onConsoleMessage and onJsPrompt only delegate.
     */
    override fun createWebChromeClient(): WebChromeClient {
        val activity = getActivity()
        return object : JsWebChromeClient(activity, jsBridge, uploadHelper) {
            override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
                return super.onConsoleMessage(consoleMessage)
            }

            override fun onReceivedTitle(webView: WebView, title: String) {
                super.onReceivedTitle(webView, title)
                // Titles that look like URLs are skipped. The pattern must match the whole title,
                // so a title that merely contains "cn", "com" or "www", such as "Income", also
                // counts as a URL.
                val isUrl = Pattern.compile("^http.*|^https.*|.*cn.*|.*com.*|.*cn$|.*com$|.*www.*").matcher(title).matches()
                // The title is applied only when the page has no pageTitle yet, the fragment is
                // added and the WebView has a URL.
                if (isAdded && TextUtils.isEmpty(pageTitle) && !TextUtils.isEmpty(title) && !isUrl && webView.url != null) {
                    val url = webView.url!!
                    // A title that is the tail of the current URL is not shown. The activity must
                    // still be alive and WebViewTitleUtil.isErrorPageTitle hold.
                    if (!url.endsWith(title) && WebViewTitleUtil.isErrorPageTitle(webView, null)) {
                        val activity = weakActivity.get()
                        if (activity != null && !activity.isDestroyed && !activity.isFinishing) {
                            Logger.debug("FragmentWebLoadingBase", "onReceivedTitle: title = $title")
                            updateTitle(title)
                        }
                    }
                }
            }

            // Every progress step goes to loadingObserver, which chooses between the progress bar
            // and the status view.
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                loadingObserver?.onProgressUpdate(view,newProgress)
            }

            override fun onJsPrompt(
                view: WebView?,
                url: String?,
                message: String?,
                defaultValue: String?,
                result: JsPromptResult?
            ): Boolean {
                return super.onJsPrompt(view, url, message, defaultValue, result)
            }
        }
    }

    /**
     * Pull-to-refresh is enabled for every page.
     */
    override fun isRefreshEnabled(): Boolean {
        return true
    }

    override fun initContent(rootView: View?) {
        val args = getArguments()
        // The URL argument is rewritten before super.initContent runs, so that call sees the
        // id-added URL. A null result keeps the original, and a missing URL is passed to addId as
        // "".
        val urlWithId = AddIdHelper.addId(args?.getString(FragmentWebLoadingBase.URL_KEY,""))
        if (urlWithId != null) {
            args?.putString(FragmentWebLoadingBase.URL_KEY, urlWithId)
        }
        super.initContent(rootView)
    }

    /**
     * The observer picks its display mode after super.initData. It reads url with !!, so a null
     * URL fails there.
     */
    override fun initData() {
        super.initData()
        loadingObserver?.onPageStarted()
    }

    /**
     * The base error view is hidden, because errors are shown by the observer's status view
     * instead.
     */
    override fun initErrorView() {
        super.initErrorView()
        errorView.visibility = View.GONE
    }



    /**
     * Hides the base error view again on each error, then passes the raw network flag, code and
     * info to loadingObserver.showError.
     */
    override fun onErrorShown(isNetworkAvailable: Boolean, errorInfo: String?, errorCode: Int) {
        super.onErrorShown(isNetworkAvailable, errorInfo, errorCode)
        errorView.visibility = View.GONE
        loadingObserver?.showError(isNetworkAvailable, errorCode, errorInfo)
    }

}
