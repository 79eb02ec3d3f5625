/*
 * Hosts a TimeoutCheckWebView inside a frame layout and runs its lifecycle. The constructor finds
 * or creates the web view and registers the JS bridge; loadUrlInternal applies settings, user
 * agent and a new client delegate before requestUrl loads; detaching from the window tears
 * everything down unless a temporary detach was flagged. Page callbacks keep currentUrl, originUrl
 * and pageOriginUrl in step and feed per-URL timings into statistics reports. Native script goes
 * through runJavascript, which drops identical scripts repeated within 200 ms. Main-frame errors
 * first try a CDN fallback, and a crashed renderer rebuilds the web view a bounded number of
 * times.
 */
package com.jalrovik.webview.web;

import app.util6.Logger;

import app.util2.BuildUtils;
import app.util2.AppUtils;
import app.util2.DeviceUtils;
import app.util2.NetworkUtils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.jalrovik.jsbridge.FragmentWebManager;
import com.jalrovik.jsbridge.JsEvaluator;
import com.jalrovik.webview.R;
import com.jalrovik.webview.delegate.JsWebChromeClient;

import app.web.UrlParseHelper;
import app.web.WebUserAgent;
import app.web.WebUploadHelper;
import app.web.LoadTimeoutHelper;
import app.web.UrlOpener;
import app.web.DarkModeUtils;
import app.web.DownloadFileChecker;

import ui.page.ScreenListeners;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

import app.webview.JSBackControlParams;
import app.webview2.WebManager;
import app.statistics.StatisticsReporter;
import webview.cdn.CdnDegradeManager;
import urloverride.OverrideUrlHandler;
import service.ServiceLocator;

/**
 * Acts as its own callback for the client delegate, the web view listeners, the bridge's URL
 * provider and the manager's evaluator, so all of them read and write the same URL fields.
 */
public class WebViewContainer extends FrameLayout implements WalletWebViewClient.WebViewCallback, TimeoutCheckWebView.OnDynamicUrlListener, TimeoutCheckWebView.OnLoadFinishListener, TimeoutCheckWebView.OnUrlListener, JsEvaluator, ScreenListeners.ErrorPageHost {
    /**
     * Number of renderer crashes answered by a rebuild plus reload. With 2, the first two crashes
     * reload the page and the third shows the error page instead.
     */
    public static final int MAX_RENDER_RETRIES = 2;
    public Activity activity;
    public WalletWebViewClient delegate;
    public FragmentWebManager fragmentWebManager;
    public String htmlUrlFinType;
    /**
     * Together with lastJsCallTime, remembers the last script accepted by runJsThrottled so that
     * an identical repeat within 200 ms can be dropped.
     */
    public String lastJsScript;
    public long lastJsCallTime;
    /**
     * Set in init, and in loadUrlInternal only when its flag is true. onLoadFinished measures
     * window.winit from it and requestUrl passes it to loadUrlWithStats.
     */
    public long loadStartTime;
    public String pageOriginUrl;
    public UrlOpener pageState;
    public LoadTimeoutHelper bridgeHelper;
    public TimeoutCheckWebView webView;
    public JsWebChromeClient webChromeClient;
    /**
     * Compared with failing URLs to decide whether an error hit the main frame, and handed to the
     * chrome client whenever it changes.
     */
    public volatile String currentUrl;
    public String pendingUrl;
    public UrlParseHelper resourceLoader;
    /**
     * Moves on requestUrl and onUrlChanged but not on onPageStarted or setUrl.
     */
    public volatile String originUrl;
    public long initTime;
    /**
     * True from onPageStarted until showLoadError clears it.
     */
    public boolean pageLoaded;
    public OverrideUrlHandler overrideUrlManager;
    /**
     * Passed to each WalletWebViewClient built by initDelegate, so setSubDelegate only affects
     * delegates created after it is called.
     */
    public WalletWebViewClient.WebViewCallback subDelegate;

    public String userAgent;
    /**
     * When true, onDetachedFromWindow keeps the web view, bridge and manager links so the
     * container can be attached again without a rebuild.
     */
    public boolean temporaryDetach;
    /**
     * Replaced with a freshly loaded checker by startSessionTracking at the end of every
     * loadUrlInternal.
     */
    public DownloadFileChecker sessionTracker;
    public final String tag;
    /**
     * Start time per URL, set in onPageStarted and removed on finish, so different pages loading
     * at once keep separate durations.
     */
    public final Map<String, Long> pageStartTimes;
    /**
     * Forwarded to the override handler when it decides whether to take over a navigation.
     */
    public boolean foreground;
    public boolean pageFinished;
    public boolean paused;

    /**
     * Incremented only on crash rebuilds that reload the page; compared with MAX_RENDER_RETRIES.
     */
    public int renderRetryCount;

    /**
     * Reset on each loadUrlInternal; onPageFinished logs the load time measured from it.
     */
    public long requestTime;

    public String countryCode;
    /**
     * Captured on each loadUrlInternal as the region code and the language tag joined by a slash.
     */
    public String localeInfo;


    public WebViewContainer(@NonNull Context context) {
        this(context, null);
    }

    /**
     * Reports a load duration only when onPageStarted recorded a nonzero start for this exact URL
     * and the clock has moved past it; for example, start 1000 and finish 1450 reports 450 ms. The
     * entry is removed either way so a later load of the same URL starts fresh. The finish report
     * to LoadTimeoutHelper runs even when no start was recorded.
     */
    private void onPageLoadComplete(String url) {

        if (this.pageStartTimes.containsKey(url)) {
            long currentTimeMillis = System.currentTimeMillis();
            Long startTime = this.pageStartTimes.get(url);
            if (startTime != null && startTime.longValue() != 0 && currentTimeMillis > startTime.longValue()) {
                new StatisticsReporter().reportPageLoad(currentTimeMillis - startTime.longValue(), url, getHtmlUrlFinType(), false);
            }
            this.pageStartTimes.remove(url);
        }
        LoadTimeoutHelper.reportPageFinish(this.webView, url, this.userAgent);
    }

    /**
     * Unhooks every listener, the clients and the bridge before destroy so no later callback
     * reaches this container or the manager. Clearing webView last lets initWebView build a new
     * one, and a second call does nothing.
     */
    private void destroyWebView() {
        if (this.webView != null) {
            this.webView.stopLoading();
            this.webView.setDownloadListener(null);
            this.webView.setWebViewClient(null);
            this.webView.setWebChromeClient(null);
            this.webView.setOnLongClickListener(null);
            this.webView.setOnContentChangeListener(null);
            this.webView.setDynamicUrlListener(null);
            this.webView.setLoadFinishListener(null);
            this.webView.setOnWebReboundListener(null);
            this.webView.removeJavascriptInterface(RainbowBridge.BRIDGE_NAME);
            // The view is taken out of its parent before destroy so the layout no longer holds a
            // destroyed view.
            if (this.webView.getParent() != null) {
                ((ViewGroup) this.webView.getParent()).removeView(this.webView);
            }
            this.webView.removeAllViews();
            this.webView.setTag(null);
            this.webView.destroy();
            if (this.delegate != null) {
                this.delegate.setResourceListener(null);
                this.delegate.detachCallbacks();
            }
            this.delegate = null;
            this.webChromeClient = null;
            // The result callback wraps this web view, so it is cleared before the view is
            // dropped.
            getFragmentWebManager().setResultCallback(null);
            this.webView = null;
        }
    }

    /**
     * Build a JS script that dispatches a custom DOM event.
     */
    public static String buildEventScript(String eventName, JSONObject detail) {
        return String.format("javascript:window.document.dispatchEvent(%s)",
                String.format("new CustomEvent('%s', { detail: %s })", eventName, detail));
    }

    private void init() {
        // Both timestamps share one instant, so window.winit counts from construction unless a
        // load later restarts loadStartTime.
        long currentTimeMillis = System.currentTimeMillis();
        this.initTime = currentTimeMillis;
        this.loadStartTime = currentTimeMillis;
        initWebView();
        onWebViewReady();
    }

    /**
     * When a view with R.id.fragement_webview_id is already in the layout, it is used as is and
     * all the setup below is skipped. Otherwise a new web view is built, wired to listeners, the
     * chrome client, the bridge and download handling, and added full size. A failed construction
     * is logged and tried once more, and a second failure propagates.
     */
    private void initWebView() {
        TimeoutCheckWebView timeoutCheckWebView = (TimeoutCheckWebView) findViewById(R.id.fragement_webview_id);
        this.webView = timeoutCheckWebView;
        if (timeoutCheckWebView == null) {
            try {
                this.webView = new TimeoutCheckWebView(getContext());
            } catch (Exception e) {
                Logger.warn(this.tag, "initView:WebViewPool.INSTANCE.getWebView(getActivity()):exception:" + e);
                this.webView = new TimeoutCheckWebView(getContext());
            }

            // Subclass hook; it runs before any listener is attached.
            onWebViewCreated(this.webView);
            this.webView.setDynamicUrlListener(this);
            this.webView.setLoadFinishListener(this);
            // Keys the manager to this web view instance, so a crash rebuild gives it a new id.
            getFragmentWebManager().setContainerId(this.webView.hashCode());
            // -1 is MATCH_PARENT for both width and height.
            this.webView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
            this.webView.setId(R.id.fragement_webview_id);
            addView(this.webView);
            // 2 is OVER_SCROLL_NEVER.
            this.webView.setOverScrollMode(2);
            this.webView.setFadingEdgeLength(0);
            this.webView.setVerticalScrollBarEnabled(false);
            this.webChromeClient = getWebChromeClient();
            // currentUrl is null on the first build; after a rebuild it still holds the page that
            // was showing.
            this.webChromeClient.setUrl(this.currentUrl);

            TimeoutCheckWebView timeoutCheckWebView2 = this.webView;
            timeoutCheckWebView2.setWebChromeClient(this.webChromeClient);

            // This setting is process-wide, so it applies to every WebView in the app, not only
            // this one.
            WebView.setWebContentsDebuggingEnabled(WebManager.getInstance().getConfig().isEnableDebug());
            // This container is passed as the URL provider, so each bridge call reports the
            // currentUrl at that moment.
            this.webView.addJavascriptInterface(new RainbowBridge(getFragmentWebManager(), this), RainbowBridge.BRIDGE_NAME);

            this.webView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Returning true consumes the long press, so it is suppressed unless
                    // BuildUtils.allowLongPress() returns true.
                    return !BuildUtils.allowLongPress();
                }
            });
            this.webView.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                    // Only http and https downloads are handed off as an ACTION_VIEW intent; any
                    // other scheme is logged and ignored.
                    if (!URLUtil.isHttpsUrl(url) && !URLUtil.isHttpUrl(url)) {
                        Logger.warn(WebViewContainer.this.tag, "onDownloadStart: unsupported url scheme");
                        return;
                    }
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent("android.intent.action.VIEW", uri);
                    try {
                        WebViewContainer.this.getActivity().startActivity(intent);
                    } catch (ActivityNotFoundException e2) {
                        e2.printStackTrace();
                    }
                }
            });
            getFragmentWebManager().setResultCallback(new FragmentWebLoadingBase.WebViewResultCallback(this.webView));
        }
    }

    /**
     * Does nothing when webView is null, which can happen when a posted script runs after
     * destroyWebView.
     */
    private void evaluateJs(String script, ValueCallback valueCallback) {
        Logger.debug(this.tag, "run js method = " + script);
        if (this.webView != null) {
            this.webView.evaluateJavascript(script, valueCallback);
        }
    }

    @Override
    public void onWebError(WebView webView, int errorCode, String failingUrl, String errorMsg) {
        if (!URLUtil.isHttpsUrl(failingUrl) && !URLUtil.isHttpUrl(failingUrl)) {
            return;
        }
        new StatisticsReporter().reportResourceError(failingUrl, errorCode, currentUrl);
        boolean mainFrame = failingUrl.equals(currentUrl);
        
        // CDN degrade on main frame error
        if (mainFrame && tryCdnDegrade(failingUrl, webView, errorCode)) {
            return;
        }
        
        if (!mainFrame && !failingUrl.contains("iFrameFlag") && !shouldShowLoadError()) {
            return;
        }
        showLoadError(getContext(), "Html load onReceivedError");
    }

    /**
     * Subclass hook called once for each web view that initWebView constructs.
     */
    public void onWebViewCreated(WebView webView) {
    }

    /**
     * The base version only logs; the title is not used here.
     */
    public void showError(boolean isNetworkAvailable, String title, String message) {
        Logger.warn(this.tag, String.format("showError isNetworkAvailable = %s, errorMsg = %s", Boolean.valueOf(isNetworkAvailable), message));
    }

    public final void startSessionTracking() {
        this.sessionTracker = new DownloadFileChecker();
        this.sessionTracker.loadSuffixes();
    }

    /**
     * paused changes only when a web view exists, but the log line is written either way.
     */
    public void pauseWebView() {
        if (this.webView != null) {
            this.webView.onPause();
            this.paused = true;
        }
        Logger.info(this.tag, "pauseWebView = " + this.originUrl);
    }

    /**
     * Attempts CDN degradation: loads the source URL in place of the failing one.
     */
    public boolean tryCdnDegrade(String failingUrl, WebView view, int errorCode) {
        if (!NetworkUtils.isNetworkAvailable(AppUtils.getAppContext())) {
            return false;
        }
        String fallbackUrl = CdnDegradeManager.getInstance().replaceCdnUrl(failingUrl);
        Logger.info(this.tag, "CdnDegradeManager get sourceUrl ========" + fallbackUrl);

        if (TextUtils.isEmpty(fallbackUrl)) {
            return false;
        }

        // The fallback URL is placed between single quotes exactly as returned.
        String js = String.format("javascript:location.replace('%s')", fallbackUrl);
        runJavascript(js);
        new StatisticsReporter().reportCdnError(failingUrl, fallbackUrl, String.valueOf(errorCode));
        return true;
    }

    /**
     * Points all three URL fields at url and loads it with the current settings and delegate,
     * without the per-load setup done in loadUrlInternal.
     */
    public void requestUrl(String url) {
        this.currentUrl = url;
        this.pageOriginUrl = this.originUrl = this.currentUrl;
        if (this.webView != null) {
            this.webView.loadUrlWithStats(url, this.loadStartTime, false);
            return;
        }
        Logger.warn(this.tag, "requestUrl:mWebView is null");
    }

    public void resumeWebView() {
        if (this.webView != null) {
            this.webView.onResume();
            this.paused = false;
        }
        Logger.info(this.tag, "resumeWebView = " + this.originUrl);
    }

    public void runJSEventMethod(String eventName, JSONObject detail) {
        String script = buildEventScript(eventName, detail);
        Logger.info(this.tag, "runJSEventMethod: " + script);
        runJavascript(script);
    }

    /**
     * Throttled JS execution: debounces identical scripts within 200ms.
     */
    public void runJsThrottled(String js, ValueCallback<String> callback) {
        long currentTimeMillis = System.currentTimeMillis();
        if (!TextUtils.equals(js, this.lastJsScript) || currentTimeMillis - this.lastJsCallTime >= 200) {
            this.lastJsCallTime = currentTimeMillis;
            this.lastJsScript = js;
            if (FragmentWebLoadingBase.isJavascriptUrl(js) && isAdded()) {
                View view = this.webView;
                if (view != null) {
                    // Posting moves evaluation onto the view's UI thread.
                    view.post(() -> evaluateJs(js, callback));
                }
            }
        }
    }

    /**
     * Subclass hook called after each initWebView: from init, on attach, and after a renderer
     * rebuild.
     */
    public void onWebViewReady() {
    }

    /**
     * Builds a new client on every call, replacing the previous one. A translucent page also gets
     * a transparent background (color 0).
     */
    public void initDelegate() {
        this.delegate = new WalletWebViewClient(this, this.subDelegate);
        this.delegate.setResourceListener(this);
        if (this.resourceLoader.isTranslucentBg()) {
            FragmentWebLoadingBase.applyWebViewClient(this.webView, this.delegate, false, this.activity);
            this.webView.setBackgroundColor(0);
            return;
        }
        FragmentWebLoadingBase.applyWebViewClient(this.webView, this.delegate, true, this.activity);
    }

    /**
     * The shown text depends on connectivity; message is only the diagnostic message. A null context
     * just logs.
     */
    public final void showLoadError(Context context, String message) {
        if (context != null) {
            this.pageLoaded = false;
            this.webView.stopLoading();
            boolean isNetworkAvailable = NetworkUtils.isNetworkAvailable(context);
            // With a network connection the title reads as a load failure; without one it reads as
            // a no-connection tip.
            String title = isNetworkAvailable ? context.getResources().getString(R.string.load_failed) : context.getResources().getString(R.string.network_status_tips_no_connect);
            showError(isNetworkAvailable, title, message);
            return;
        }
        Logger.info(this.tag, "showError context is null");
    }

    /**
     * With the base value false, sub-frame errors without iFrameFlag never show the error page.
     */
    public boolean shouldShowLoadError() {
        return false;
    }

    @Override
    public void onUrlChanged(String url) {
        this.currentUrl = url;
        this.originUrl = this.currentUrl;
        this.webChromeClient.setUrl(this.currentUrl);
    }

    @Override
    public void showDefaultError() {
        showLoadError(getActivity(), "Html/JS load exception");
    }

    @Override
    public boolean customShouldOverrideUrlLoading(WebView webView, String url, Bundle bundle) {
        if (this.overrideUrlManager == null) {
            Logger.info(this.tag, "not add override url Proxy");
            return false;
        }
        boolean allowH5Exult = this.resourceLoader.getCallback().getOnlyForegroundLoad();
        boolean allowTrans = this.resourceLoader.getCallback().getOnBackRefresh();
        OverrideUrlHandler overrideUrlManager = this.overrideUrlManager;
        return overrideUrlManager.customShouldOverrideUrlLoading(getActivity(), this, webView, url, this.foreground, allowH5Exult, allowTrans, bundle);
    }

    @Override
    public boolean isTrackingEnabled() {
        return false;
    }

    @Override
    public void onSslError(int errorCode, String url, String errorDesc) {
        Logger.warn(this.tag, "errorCode=" + errorCode + "failingUrl=" + url);
        if (url.equals(this.currentUrl)) {
            showLoadError(getContext(), "Html load onReceivedNetError");
        }
        new StatisticsReporter().reportResourceError(url, errorCode, this.currentUrl);
    }

    @Override
    public void onPageStarted(WebView webView, String url) {
        LoadTimeoutHelper loadTimeoutHelper = this.bridgeHelper;
        if (loadTimeoutHelper != null) {
            loadTimeoutHelper.stopTiming(url);
        }
        this.currentUrl = url;
        this.webChromeClient.setUrl(this.currentUrl);
        this.pageLoaded = true;
        this.pageStartTimes.put(url, Long.valueOf(System.currentTimeMillis()));
        if (this.overrideUrlManager != null) {
            this.overrideUrlManager.onPageStarted(webView, url, isOverrideEnabled());
        }
    }

    public Activity getActivity() {
        return this.activity;
    }

    public FragmentWebManager getFragmentWebManager() {
        // Created lazily because the constructor reaches this through init before any other setup
        // could supply a manager.
        if (this.fragmentWebManager == null) {
            this.fragmentWebManager = new FragmentWebManager(getContext());
        }
        return this.fragmentWebManager;
    }

    /**
     * Never returns null; the value is empty until onUrl supplies a type.
     */
    public String getHtmlUrlFinType() {
        String str = this.htmlUrlFinType;
        return str != null ? str : "";
    }

    @Override
    public String getOriginUrl() {
        return this.originUrl;
    }

    /**
     * Looks the service up on every call; the constructor stores the result once in
     * overrideUrlManager.
     */
    public OverrideUrlHandler getOverrideUrlManager() {
        return (OverrideUrlHandler) ServiceLocator.getInstance().getService("OVERRIDE_URL");
    }

    @Override
    public String getPageOriginUrl() {
        return this.pageOriginUrl;
    }

    @Override
    public String getUrl() {
        return this.currentUrl;
    }

    /**
     * destroyWebView clears the cached client, so each rebuilt web view gets a new one.
     */
    public JsWebChromeClient getWebChromeClient() {
        if (this.webChromeClient == null) {
            this.webChromeClient = new JsWebChromeClient(getActivity(), getFragmentWebManager(), new WebUploadHelper(getActivity()));
        }
        return this.webChromeClient;
    }

    @Override
    public WebView getWebView() {
        return this.webView;
    }

    @Override
    public boolean isAdded() {
        // Attachment to a window stands in for being added, and it gates whether throttled scripts
        // run.
        return isAttachedToWindow();
    }

    public String buildUserAgent(WebSettings webSettings) {
        return WebUserAgent.buildUserAgent(webSettings);
    }

    /**
     * Goes through the full loadUrl path, so settings, user agent and delegate are rebuilt.
     */
    public void reloadCurrentUrl() {
        loadUrl(this.currentUrl);
    }

    public void loadUrl(String url) {
        loadUrlInternal(url, false);
    }

    /**
     * Rebuilds the per-URL configuration before each load: a new UrlParseHelper decides dark
     * handling and the background, settings and user agent are reapplied, and a fresh delegate
     * replaces the old one. A true flag restarts loadStartTime; loadUrl passes false. webView must
     * be non-null.
     */
    public void loadUrlInternal(String url, boolean flag) {
        if (flag) {
            loadStartTime = System.currentTimeMillis();
        }
        requestTime = System.currentTimeMillis();
        currentUrl = url;
        pageOriginUrl = url;
        if (TextUtils.isEmpty(originUrl)) {
            originUrl = url;
        }
        createResourceLoader(currentUrl);
        webView.updateBackgroundColor(resourceLoader.isIgnoreDark());
        WebSettings webSettings = FragmentWebLoadingBase.configureWebSettings(webView);
        userAgent = buildUserAgent(webSettings);
        webSettings.setUserAgentString(userAgent);
        Logger.info("TAG", "ua=" + webSettings.getUserAgentString());
        // Zoom is pinned at 100% unless the URL is a big-font page and the device language tag is
        // zh-CN; only when both hold is the existing zoom left alone.
        if (!FragmentWebLoadingBase.isBigFont(currentUrl) || !"zh-CN".equalsIgnoreCase(DeviceUtils.getLanguageTag(AppUtils.getAppContext()))) {
            webSettings.setTextZoom(100);
        }
        initDelegate();
        // setForceDarkAllowed exists only from Android 10 (Q), hence the version check.
        if (resourceLoader.isAllowForceDark() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && DarkModeUtils.isDarkMode(getContext())) {
            webView.setBackgroundColor(0);
            webView.setForceDarkAllowed(true);
        }
        countryCode = Locale.getDefault().getCountry();
        localeInfo = DeviceUtils.getRegionCode() + "/" + DeviceUtils.getLanguageTag(AppUtils.getAppContext());
        requestUrl(currentUrl);
        startSessionTracking();
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    public boolean onRenderProcessGone(WebView view, boolean crashed) {
        if (!crashed || webView == null || webView != view) {
            return false;
        }
        // Recreate the WebView a limited number of times before giving up with an error.
        if (renderRetryCount < MAX_RENDER_RETRIES) {
            renderRetryCount++;
            destroyWebView();
            initWebView();
            onWebViewReady();
            reloadCurrentUrl();
        } else {
            // Past the limit the web view is still rebuilt, so the error page and later loads have
            // a live view, but the URL is not reloaded.
            destroyWebView();
            initWebView();
            onWebViewReady();
            showLoadError(getActivity(), "Html load onRenderProcessGone");
        }
        return true;
    }

    public void createResourceLoader(String url) {
        // Each load gets fresh JSBackControlParams; nothing carries over from the previous URL.
        this.resourceLoader = new UrlParseHelper(url, new JSBackControlParams());
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        getFragmentWebManager().setActivity(getActivity());
        getFragmentWebManager().setEvaluator(this);
        if (this.webView == null) {
            initWebView();
            onWebViewReady();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (!this.temporaryDetach) {
            onBackPressed(0L);
            getFragmentWebManager().clearActivity();
            getFragmentWebManager().clearEvaluator();
            destroyWebView();
        }
    }

    @Override
    public void onUrl(String str) {
        this.htmlUrlFinType = str;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        Uri.parse(url);
        this.pageFinished = true;
        Logger.info(this.tag, String.format("onPageFinished: loadTime = %s, url = %s", Long.valueOf(System.currentTimeMillis() - this.requestTime), url));
        if (this.overrideUrlManager != null) {
            this.overrideUrlManager.onPageFinished(webView, url, isOverrideEnabled());
        }

        onPageLoadComplete(url);
    }

    /**
     * Base value false, passed to the override handler on page start and finish.
     */
    public boolean isOverrideEnabled() {
        return false;
    }

    @Override
    public void runJavascript(String js) {
        runJsThrottled(js, s -> {});
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setForeground(boolean foreground) {
        this.foreground = foreground;
    }

    public void setSubDelegate(WalletWebViewClient.WebViewCallback subDelegate) {
        this.subDelegate = subDelegate;
    }

    /**
     * Must be set before the view is detached to keep the web view alive.
     */
    public void setTemporaryDetach(boolean temporaryDetach) {
        this.temporaryDetach = temporaryDetach;
    }

    @Override
    public void setUrl(String url) {
        this.currentUrl = url;
        this.webChromeClient.setUrl(this.currentUrl);
    }

    public boolean isPaused() {
        return this.paused;
    }

    public boolean isTemporaryDetach() {
        return this.temporaryDetach;
    }

    @Override
    public void onLoadFinished(String url) {
        runJavascript(String.format("javascript:window.winit=%s", Long.valueOf(System.currentTimeMillis() - loadStartTime)));
        if (bridgeHelper == null) {
            bridgeHelper = new LoadTimeoutHelper();
        }
        bridgeHelper.startTiming(url, userAgent);
    }

    /**
     * Once a URL and a delegate exist, loads directly through requestUrl with the current
     * settings. Otherwise it takes the loadUrl path, which builds them first.
     */
    public void setUrlAndLoad(String url) {
        if (this.currentUrl != null && this.delegate != null) {
            requestUrl(url);
            return;
        }
        loadUrl(url);
    }

    /**
     * Reports whether any page finished, along with the given wait; detach passes 0.
     */
    public void onBackPressed(long duration) {
        Logger.warn(this.tag, "onBackPressed: wait duration = " + duration);
        new StatisticsReporter().reportPageReady(this.currentUrl, this.pageFinished, duration);
    }

    public WebViewContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All three constructors end here. Defaults are set before init because init builds the web
     * view and registers this container as listener and URL provider. activity is taken from an
     * Activity context; otherwise it stays null until setActivity.
     */
    public WebViewContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.tag = "WebViewContainer";
        this.loadStartTime = 0L;
        this.pageStartTimes = new HashMap<>();
        this.pageOriginUrl = "";
        this.renderRetryCount = 0;
        this.userAgent = "";
        this.overrideUrlManager = null;
        this.subDelegate = null;
        this.temporaryDetach = false;
        // This default checker has no suffixes loaded; each load replaces it through
        // startSessionTracking.
        this.sessionTracker = new DownloadFileChecker();
        this.foreground = true;
        this.pageFinished = false;
        this.paused = false;
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
        this.overrideUrlManager = getOverrideUrlManager();
        // init runs inside the constructor, so subclass overrides of onWebViewCreated and
        // onWebViewReady run before the subclass's own fields are initialized.
        init();
    }
}
