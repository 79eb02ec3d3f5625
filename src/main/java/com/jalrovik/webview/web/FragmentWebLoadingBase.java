/*
 * Hosts a web page inside a Fragment: it loads a URL taken from its arguments, reads behaviour
 * flags from that URL's query string, and turns WebView load, error, crash, scroll and back-key
 * events into view changes, statistics reports and calls on the host activity. onAttach builds the
 * JS bridge, then onCreateView runs initContent, which builds the views (initView, initTitleBar,
 * initWebView), attaches listeners and ends in initData, which configures WebSettings and the
 * client and starts the load. Client callbacks update the shared url, originUrl and timing fields
 * and switch between the web container and a lazily inflated error view. backConfig carries the
 * parsed navigation flags that handleBackPressed and customShouldOverrideUrlLoading read, and
 * releaseWebView tears the WebView down before the bridge is cleared.
 */
package com.jalrovik.webview.web;

import app.util6.Logger;

import app.util2.AppUtils;
import app.util2.BuildUtils;
import app.util2.DeviceUtils;
import app.util2.NetworkUtils;

import ui.statusbar.StatusBarUtils;

import webview.cdn.CdnDegradeManager;

import app.webview2.WebManager;

import service.ServiceLocator;

import urloverride.OverrideUrlHandler;

import app.statistics.StatisticsReporter;

import thirdparty.ThirdPartyPageHelper;

import app.webview.JSBackControlParams;

import ui.page.PageController;
import ui.page.ScreenListeners;

import app.web.DarkModeUtils;
import app.web.DividerBehavior;
import app.web.FragmentParams;
import app.web.JsHandlerRegistry;
import app.web.LoadTimeoutHelper;
import app.web.PageExposureScript;
import app.web.UrlParseHelper;
import app.web.ScreenUtil;
import webutil.UrlUtils;
import app.web.WebUploadHelper;
import app.web.WebUserAgent;
import app.web.WebViewTitleUtil;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.UrlQuerySanitizer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;

import com.jalrovik.jsbridge.FragmentWebManager;
import com.jalrovik.jsbridge.JsEvaluator;
import com.jalrovik.webview.R;
import com.jalrovik.webview.delegate.JsWebChromeClient;
import com.jalrovik.webview.delegate.OkWebViewClient;
import com.jalrovik.webview.proxy.tx.WBH5faceDetectDelegate;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The fragment implements the client, load, URL and JS-evaluator callbacks itself, so the WebView,
 * its client and the bridge all report back into the same url, originUrl and state fields of this
 * one object.
 */
public class FragmentWebLoadingBase extends Fragment
        implements WalletWebViewClient.WebViewCallback,
        TimeoutCheckWebView.OnDynamicUrlListener,
        TimeoutCheckWebView.OnLoadFinishListener,
        TimeoutCheckWebView.OnUrlListener,
        TimeoutCheckWebView.OnPageUrlListener,
        JsEvaluator,
        ScreenListeners.ErrorPageHost {

    /**
     * Argument key for the page title read in initData; it is not final, so assigning it changes
     * the key for every instance.
     */
    public static String TITLE_KEY = "title";
    /**
     * Same limit as the literal in onRenderProcessGone: with reloadCount 0 and 1 a crashed
     * renderer is rebuilt, and the third crash shows the error page instead.
     */
    public static final int MAX_RELOAD_COUNT = 2;
    /**
     * Matches the code that showError passes to showErrorPage when no real load error code exists.
     */
    public static final int DEFAULT_ERROR_CODE = -1;
    /**
     * Query parameter names read from the page URL; the parse methods below use the same strings
     * as literals.
     */
    public static final String RETURN_TO_WALLET_TAB_PARAM = "returnToWalletTab";
    public static final String INTERRUPT_BACK_KEY_PARAM = "interruptbackkey";
    public static final String IS_BIG_FONT_PARAM = "isbigfont";
    public static final String TRANSLUCENT_BG_PARAM = "isTranslucentBg";
    public static final String IGNORE_DARK_PARAM = "ignoreDark";
    public static final String INTERCEPT_BACK_PARAM = "intercept_back";
    public static final String CAN_GO_BACK_PARAM = "canGoBack";
    public static final String ON_BACK_REFRESH_PARAM = "onBackRefresh";
    public static final String RETURN_TO_WALLET_INDEX_PARAM = "returnToWalletIndex";
    public static final String IFRAME_FLAG_PARAM = "iFrameFlag";
    /**
     * Process-wide cache of the WebView's default user agent, stored once by cacheUserAgent before
     * initData replaces the string with a custom one.
     */
    public static String userAgent;
    /**
     * Same values as the literals in handleScroll: the gradient range is 300 px unless the
     * measured content overflow is more than 10 px.
     */
    public static final int DEFAULT_MAX_PROGRESS = 300;
    public static final int MIN_PROGRESS_THRESHOLD = 10;
    /**
     * Format for a script that sets window.finType to the given string.
     */
    public static final String FIN_TYPE_SCRIPT = "javascript:window.finType='%s'";
    public static final String TAG = "FragmentWebLoadingBase";
    public static final String DELEGATE_KEY = "KEY_DELEGATE";
    public static String URL_KEY = "url";
    /**
     * Measured content height minus visible WebView height, written by updateContentHeight and
     * used by handleScroll as the scroll range for the background gradient.
     */
    public int contentHeightDelta;
    public WebUploadHelper uploadHelper;
    public JsWebChromeClient webChromeClient;
    /**
     * Set in onPageStarted and cleared in showErrorPage; onPageFinished hides the error view only
     * while this is true.
     */
    public boolean pageStarted;
    public long initTime;
    public View rootView;
    public RelativeLayout titleLayout;
    public TextView titleView;
    public TextView subTitleView;
    public LinearLayout menuLayout;
    public View emptyLayout;
    public TextView errorOperateView;
    public TextView emptySettingButton;
    public ImageView errorImage;
    /**
     * Null before initWebView and again after releaseWebView, so callers check it before use.
     */
    public TimeoutCheckWebView webView;
    public LinearLayout webContainer;
    public LinearLayout errorView;
    /**
     * 含Layouts的ViewRoot
     */
    public ViewGroup rootGroup;
    public View placeholderView;
    public String countryCode;
    public String platformInfo;
    public String pageTitle;
    public FrameLayout riskTipsLayout;
    public WalletWebViewClient webViewClient;
    /**
     * URL first requested for the page; loadUrl, initData and onUrlChanged set it, while
     * onPageStarted updates only url.
     */
    public volatile String originUrl;
    public LinearLayout thirdPartyLoadingLayout;
    /**
     * URL of the page currently loading or shown; onPageStarted, setUrl, onUrlChanged, loadUrl and
     * initData all overwrite it, so after redirects it differs from originUrl.
     */
    public volatile String url;
    public FragmentWebManager jsBridge;
    public LoadStateListener loadStateListener;
    /**
     * Set by onUrl; getBridgeUrl returns it, or an empty string while it is null.
     */
    public String bridgeUrl;
    public JsHandlerRegistry launchParams;
    public TimeoutCheckWebView.OnWebReboundListener webReboundListener;
    public View dividerLine;
    /**
     * Time of the last script accepted by evaluateJsSafely, paired with lastJs for its 200 ms
     * repeat filter.
     */
    public long lastRequestTime;
    public String lastJs;
    /**
     * Created lazily in onLoadFinished; timing started there is stopped in onPageStarted and
     * onPageUrl.
     */
    public LoadTimeoutHelper netRequestTracker;
    /**
     * Set in initContent, passed into loadUrlWithStats and reset to 0 in onDestroy.
     */
    public long createTime = 0L;
    public String pageOriginUrl = "";
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment;
     * onPageFinished posts its view changes through it.
     */
    public Handler mainHandler = new Handler();
    public boolean pageFinished = false;
    /**
     * Counts render-process rebuilds; reset only in onCreateView and onDestroy, so it persists
     * across rebuilds within one view.
     */
    public int reloadCount = 0;
    public boolean translucentBg = false;
    public boolean ignoreDark = false;
    public boolean allowForceDark = false;
    /**
     * Holds the back-key and navigation flags filled by the parse methods and initData;
     * setBackConfig can swap in another instance.
     */
    public JSBackControlParams backConfig = new JSBackControlParams();
    /**
     * tryCdnDegrade returns false for any URL in this list without asking CdnDegradeManager.
     */
    public final List<String> cndUrls = new ArrayList<>();
    /**
     * Page start times keyed by URL; onPageStarted puts, reportLoadTime reads and removes, and a
     * second start of the same URL overwrites the first.
     */
    public final Map<String, Long> pageStartTimes = new HashMap<>();
    public boolean titleHidden = false;
    //是否恢复到前台，即处于活动状态
    public boolean resumed = true;
    public String userAgentString = "";
    public boolean activityRestored = false;
    /**
     * Looked up once when the fragment is constructed and may be null;
     * customShouldOverrideUrlLoading performs its own lookup each call.
     */
    public final OverrideUrlHandler overrideUrlProxy =
            (OverrideUrlHandler) ServiceLocator.getInstance().getService("OVERRIDE_URL");
    /**
     * Set in onPause and cleared in initData or in onResume when the fragment is visible, so
     * onResumeAfterJump runs only on a return after a pause.
     */
    public boolean pausedFlag = false;
    public boolean errorIconVisible = true;
    /**
     * Same format string that handleBackPressed passes to String.format as a literal.
     */
    public final String backPressLogFormat;
    public BgGradualListener bgGradualListener;

    public FragmentWebLoadingBase() {
        backPressLogFormat = "onBackPressed: wait duration = %s";
        bgGradualListener = null;
    }

    /**
     * Chooses between two parsers: a URL without '#' is read flag by flag from its own query,
     * while a URL with '#' is handed to the shared FragmentParams instance, which parses it and
     * applies the same flags. An empty or null URL skips both branches.
     */
    private void parseUrlParams(String url) {
        if (!TextUtils.isEmpty(url) && !url.contains("#")) {
            parseInterruptBackKey(url);
            parseTranslucentBg(url);
            parseIgnoreDark(url);
            parseAllowForceDark(url);
            parseInterceptBack(url);
            parseCanGoBack(url);
            parseOnlyForegroundLoad(url);
            parseOnBackRefresh(url);
        }
        // 带 # 的地址由 FragmentParams 统一解析
        if (!TextUtils.isEmpty(url) && url.contains("#")) {
            // FragmentParams is a single shared instance, so parseParams must run before its
            // getters for them to describe this URL and not one parsed earlier.
            FragmentParams instance = FragmentParams.INSTANCE;
            instance.parseParams(url);
            instance.applyInterruptBackKey(backConfig);
            translucentBg = instance.isTranslucentBg();
            ignoreDark = instance.isIgnoreDark();
            allowForceDark = instance.isAllowForceDark();
            instance.applyInterceptBack(backConfig);
            instance.applyCanGoBack(backConfig);
            instance.applyOnlyForegroundLoad(backConfig);
            instance.applyOnBackRefresh(backConfig);
        }
        // These two parsers run for both URL forms; each returns without change when the URL lacks
        // its parameter name.
        parseReturnToWalletIndex(url);
        parseReturnToWalletTab(url);
    }

    /**
     * True only for non-empty strings with this exact lowercase prefix, for example
     * "javascript:foo()"; null and empty give false.
     */
    public static boolean isJavascriptUrl(String url) {
        return !TextUtils.isEmpty(url) && url.startsWith("javascript:");
    }

    public static FragmentWebLoadingBase newInstance() {
        return new FragmentWebLoadingBase();
    }

    /**
     * Stores the params before the fragment is attached; nothing in this class reads launchParams
     * again.
     */
    public static FragmentWebLoadingBase newInstanceWithParams(JsHandlerRegistry params) {
        FragmentWebLoadingBase fragment = new FragmentWebLoadingBase();
        fragment.setLaunchParams(params);
        return fragment;
    }

    /**
     * Static accessors let the posted Runnables and the ScrollListener reach instance state
     * through a fragment reference.
     */
    public static LoadStateListener getLoadStateListener(FragmentWebLoadingBase fragment) {
        return fragment.loadStateListener;
    }

    public static void setContentHeightDelta(FragmentWebLoadingBase fragment, int delta) {
        fragment.contentHeightDelta = delta;
    }

    public static void dispatchScroll(FragmentWebLoadingBase fragment, int scrollX, int scrollY,
                                      int oldScrollX, int oldScrollY) {
        fragment.handleScroll(scrollX, scrollY, oldScrollX, oldScrollY);
    }

    /**
     * Applies one WebView's settings: JavaScript, DOM storage and database on; file and content
     * access, file-URL access and password saving off. It runs in initData on every load setup.
     * cacheUserAgent runs here before initData installs the custom user agent, so the static cache
     * receives the WebView's default string.
     */
    public static WebSettings configureWebSettings(WebView web_view) {
        WebSettings webSettings = web_view.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        webSettings.setSupportZoom(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        // getDir mode 0 is MODE_PRIVATE, so the database directory is private to the app.
        webSettings.setDatabasePath(
                AppUtils
                        .getAppContext()
                        .getDir("database", 0)
                        .getPath());
        // Compatibility mode lets an HTTPS page load some insecure subresources, such as images,
        // without allowing all mixed content.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // Removes these JavaScript interface names, if present, so page scripts cannot reach
        // objects under them.
        web_view.removeJavascriptInterface("searchBoxJavaBridge_");
        web_view.removeJavascriptInterface("accessibility");
        web_view.removeJavascriptInterface("accessibilityTraversal");
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowContentAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setSavePassword(false);
        cacheUserAgent(webSettings);
        WBH5faceDetectDelegate.INSTANCE.setWebSettings(webSettings);
        return webSettings;
    }

    /**
     * Maps a few known package names to short source tags; any other package name is returned
     * unchanged.
     */
    public static String getSourceName(Context context) {
        String pkgName = AppUtils.getPackageName(context);
        switch (pkgName) {
            case "com.jalrovik.wallet":
            case "com.coloros.wallet":
                return "wallet";
            case "com.jalrovik.finance":
                return "finance";
            case "com.heytap.tas":
                return "tas";
            default:
                return pkgName;
        }
    }

    /**
     * DeviceUtils.disableTheme overrides the caller's showTheme; the theme is applied only when
     * the activity is a WebviewLoadingActivity, but the client is set on the WebView in every
     * case.
     */
    public static void applyWebViewClient(WebView webView,
                                          OkWebViewClient webViewClient,
                                          boolean showTheme,
                                          Activity activityInstance) {
        if (DeviceUtils.disableTheme()) {
            showTheme = false;
        }
        if (activityInstance instanceof WebviewLoadingActivity) {
            ((WebviewLoadingActivity) activityInstance).initTheme(webView, showTheme);
        }
        webView.setWebViewClient(webViewClient);
    }

    /**
     * The delegate comes from the arguments under DELEGATE_KEY's value and must be a
     * WebViewCallback for the cast to succeed. translucentBg must already be parsed, which
     * initData ensures by calling parseUrlParams first.
     */
    private void initWebViewClient() {
        WalletWebViewClient.WebViewCallback delegate = getArguments() != null
                ? (WalletWebViewClient.WebViewCallback) getArguments().getSerializable("KEY_DELEGATE")
                : null;
        webViewClient = new WalletWebViewClient(this, delegate);
        webViewClient.setOnStartNetRequestListener(this);
        if (translucentBg) {
            // Translucent pages skip the theme and get a background of color 0, which is fully
            // transparent.
            applyClient(webView, webViewClient, false);
            webView.setBackgroundColor(0);
            return;
        }
        applyDefaultClient(webView, webViewClient);
    }

    /**
     * Only the first call with an empty cache stores the string and passes it to WebManager; later
     * calls change nothing.
     */
    public static void cacheUserAgent(WebSettings settings) {
        if (TextUtils.isEmpty(userAgent)) {
            WebManager.setWebUa(userAgent = settings.getUserAgentString());
        }
    }

    /**
     * For a URL with '#' it returns the flag held by the shared FragmentParams, which reflects
     * whichever URL was parsed last; in initData that is this URL because parseUrlParams runs
     * first.
     */
    public static boolean isBigFont(String url) {
        if (!TextUtils.isEmpty(url) && !url.contains("#")) {
            try {
                return "true".equalsIgnoreCase(new UrlQuerySanitizer(url).getValue("isbigfont"));
            } catch (Exception ex) {
                Logger.d("FragmentWebLoadingBase", ex.getLocalizedMessage());
            }
        }
        if (!TextUtils.isEmpty(url) && url.contains("#")) {
            return FragmentParams.INSTANCE.isBigFont();
        }
        return false;
    }

    /**
     * Only HTTP and HTTPS failures are handled. For the main URL, a CDN fallback is tried first
     * and the error page appears only if that fails. For any other URL the fallback is skipped and
     * the error page appears only if the URL contains iFrameFlag or showErrorForSubResources
     * returns true. Example: a failing image URL with the main URL unchanged and the default hook
     * shows nothing.
     */
    @Override
    public void onWebError(WebView view, int errorCode, String failingUrl, String description) {
        if (URLUtil.isHttpsUrl(failingUrl) || URLUtil.isHttpUrl(failingUrl)) {
            onLoadStarted();
            // The failure is reported before deciding, so it is recorded even when a CDN fallback
            // recovers the page.
            new StatisticsReporter().reportResourceError(failingUrl, errorCode, url);
            if ((!failingUrl.equals(url) || !tryCdnDegrade(failingUrl, view, errorCode))
                    && (failingUrl.equals(url) || failingUrl.contains("iFrameFlag") || showErrorForSubResources())) {
                showErrorPage(getContext(), errorCode);
                return;
            }
        }
    }

    /**
     * Any value other than a case-insensitive "true", including a missing parameter, sets the flag
     * to false; an empty URL leaves it unchanged.
     */
    public void parseInterruptBackKey(String url) {
        if (!TextUtils.isEmpty(url)) {
            try {
                boolean arg = "true".equalsIgnoreCase(new UrlQuerySanitizer(url).getValue("interruptbackkey"));
                backConfig.setInterceptBackKey(arg);
                return;
            } catch (Exception ex) {
                Logger.d("FragmentWebLoadingBase", ex.getLocalizedMessage());
                return;
            }
        }
    }

    /**
     * Reads the decoded query parameter first, then falls back to a raw substring search for the
     * plain or URL-encoded "returnToWalletIndex=true". This catches the flag nested inside another
     * encoded parameter, for example "?target=https%3A%2F%2Fh%3FreturnToWalletIndex%3Dtrue", where
     * the query has no such parameter of its own.
     */
    public final void parseReturnToWalletIndex(String url) {
        if (!TextUtils.isEmpty(url) && url.contains("returnToWalletIndex")) {
            try {
                boolean returnIndex = "true".equalsIgnoreCase(Uri.parse(url).getQueryParameter("returnToWalletIndex"));
                // If the decoded value is already true it is kept; otherwise either substring
                // match forces true.
                boolean arg = !returnIndex && (url.contains(Uri.encode("returnToWalletIndex=true"))
                        || url.contains("returnToWalletIndex=true")) ? true : returnIndex;
                backConfig.setReturnToWalletIndex(arg);
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
    }

    /**
     * Takes the query parameter if present, else the text after the encoded or plain
     * "returnToWalletTab=" in the raw URL, so a value nested inside an encoded parameter is still
     * found.
     */
    public final void parseReturnToWalletTab(String url) {
        if (!TextUtils.isEmpty(url) && url.contains("returnToWalletTab")) {
            try {
                String returnToWalletTab = Uri.parse(url).getQueryParameter("returnToWalletTab");
                if (TextUtils.isEmpty(returnToWalletTab)) {
                    if (url.contains(Uri.encode("returnToWalletTab="))) {
                        returnToWalletTab = UrlParseHelper.valueAfter(url, Uri.encode("returnToWalletTab="));
                    } else if (url.contains("returnToWalletTab=")) {
                        returnToWalletTab = UrlParseHelper.valueAfter(url, "returnToWalletTab=");
                    } else {
                        Logger.d("FragmentWebLoadingBase", "initReturnToWalletTab: not return To WalletTab");
                    }
                }
                // Called even when no value was found, so the back text may be replaced by null or
                // empty, overriding what initData set from the arguments.
                backConfig.setBackText(returnToWalletTab);
                return;
            } catch (Exception ex) {
                Logger.d("FragmentWebLoadingBase", ex.getLocalizedMessage());
                return;
            }
        }
    }

    /**
     * getTitleText returns an empty string here, which hides the bar and the divider; subclasses
     * return a title to show it. A visible bar is pushed below the status bar by a top margin, and
     * the title sits 12 dp down without a subtitle or 2 dp with one. initView finds dividerLine
     * before calling this, so hiding it works.
     */
    public final void initTitleBar(View root) {
        titleLayout = (RelativeLayout) root.findViewById(R.id.fragment_title_layout);
        titleView = (TextView) root.findViewById(R.id.fragment_title);
        subTitleView = (TextView) root.findViewById(R.id.sub_title);
        menuLayout = (LinearLayout) root.findViewById(R.id.llMenu);
        if (titleView != null && titleLayout != null) {
            String title = getTitleText();
            String subTitleText = getSubTitleText();
            if (TextUtils.isEmpty(title)) {
                titleLayout.setVisibility(View.GONE);
                titleView.setVisibility(View.GONE);
                View dividerLine = this.dividerLine;
                if (dividerLine != null) {
                    dividerLine.setVisibility(View.GONE);
                }
            } else {
                // The cast requires titleLayout's parent to be a RelativeLayout, since the layout
                // params type follows the parent.
                ViewGroup.MarginLayoutParams layoutParams =
                        (RelativeLayout.LayoutParams) titleLayout.getLayoutParams();
                layoutParams.setMargins(0,
                        StatusBarUtils.getStatusBarHeight(getContext()),
                        0,
                        0);
                titleLayout.setLayoutParams(layoutParams);
                titleLayout.setVisibility(View.VISIBLE);
                if (getContext() != null) {
                    RelativeLayout.LayoutParams textLayoutParams =
                            (RelativeLayout.LayoutParams) titleView.getLayoutParams();
                    if (TextUtils.isEmpty(subTitleText)) {
                        textLayoutParams.topMargin = ScreenUtil.dpToPx(getContext(), 12.0F);
                    } else {
                        textLayoutParams.topMargin = ScreenUtil.dpToPx(getContext(), 2.0F);
                    }
                    titleView.setLayoutParams(textLayoutParams);
                }
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(title);
            }
            if (subTitleView != null) {
                // A color of 0 means keep the subtitle's default color.
                if (getSubTitleColor() != 0) {
                    subTitleView.setTextColor(getSubTitleColor());
                }
                subTitleView.setText(subTitleText);
                subTitleView.setVisibility(
                        TextUtils.isEmpty(subTitleText) ? View.GONE : View.VISIBLE);
            }
        }
    }

    /**
     * A missing or non-"true" value sets translucentBg to false, which initWebViewClient reads
     * later.
     */
    public void parseTranslucentBg(String url) {
        if (!TextUtils.isEmpty(url)) {
            try {
                translucentBg = "true".equalsIgnoreCase(new UrlQuerySanitizer(url).getValue("isTranslucentBg"));
                return;
            } catch (Exception ex) {
                Logger.d("FragmentWebLoadingBase", ex.getLocalizedMessage());
                return;
            }
        }
    }

    /**
     * Builds and wires a WebView only when the container has none with this id, so a second call
     * with a view still attached does nothing. Needs jsBridge from onAttach and webContainer from
     * initView. Listeners, the bridge container id, layout, scrolling, chrome client, JS interface
     * and download handling are set here; the client and settings are applied later in initData.
     */
    public final void initWebView() {
        if ((webView = (TimeoutCheckWebView) webContainer.findViewById(R.id.fragement_webview_id)) == null) {
            try {
                webView = new TimeoutCheckWebView(getActivity());
            } catch (Exception e) {
                Logger.i("FragmentWebLoadingBase",
                        "initView:WebViewPool.INSTANCE.getWebView(getActivity()):exception:" + e);
                webView = new TimeoutCheckWebView(getActivity());
            }
            onWebViewCreated(webView);
            webView.setDynamicUrlListener(this);
            webView.setLoadFinishListener(this);
            // The container id comes from this WebView's hash code, so a rebuilt WebView gets a
            // new id on the bridge.
            jsBridge.setContainerId(webView.hashCode());
            webView.setLayoutParams(
                    new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
            webView.setId(R.id.fragement_webview_id);
            webContainer.addView(webView);
            webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            webView.setFadingEdgeLength(0);
            webView.setVerticalScrollBarEnabled(false);
            (webChromeClient = (JsWebChromeClient) createWebChromeClient()).setUrl(url);
            webView.setWebChromeClient(webChromeClient);
            // setWebContentsDebuggingEnabled is static and affects every WebView in the process.
            WebView.setWebContentsDebuggingEnabled(WebManager.getInstance().getConfig().isEnableDebug());
            // RainbowBridge wraps the bridge and this fragment under "RainbowBridgeEx";
            // releaseWebView removes the same name.
            webView.addJavascriptInterface(new RainbowBridge(jsBridge, this), "RainbowBridgeEx");
            webView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning true consumes the long press, so the WebView's default long-press
                    // handling runs only in debug builds.
                    return !BuildUtils.isDebugBuild();
                }
            });
            webView.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                            String mimetype, long contentLength) {
                    // Downloads are handed to any app that can VIEW the URL; when no app can, the
                    // exception is printed and nothing else happens.
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        FragmentWebLoadingBase.this.startActivity(intent);
                        return;
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        return;
                    }
                }
            });
            // Scripts the bridge asks to run reach the WebView through a weak reference.
            jsBridge.setResultCallback(new WebViewResultCallback(webView));
        }
    }

    protected boolean shouldHideDivider() {
        return false;
    }

    /**
     * A missing or empty parameter means true, and otherwise only the exact lowercase "true"
     * counts, so "intercept_back=TRUE" yields false. Parse failures, such as a non-hierarchical
     * URI, are caught and leave the flag unchanged.
     */
    public void parseInterceptBack(String url) {
        try {
            String interceptBack = Uri.parse(url).getQueryParameter("intercept_back");
            boolean arg = TextUtils.isEmpty(interceptBack) || "true".equals(interceptBack);
            backConfig.setInterceptBack(arg);
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    @Override
    public void onPageUrl(String url) {
        Logger.d("FragmentWebLoadingBase", "onStartNetRequest:" + url);
        LoadTimeoutHelper netRequestTracker = this.netRequestTracker;
        if (netRequestTracker != null) {
            netRequestTracker.stopTiming(url);
        }
    }

    /**
     * Only a case-insensitive "true" enables refresh on back; a missing parameter disables it.
     */
    public final void parseOnBackRefresh(String url) {
        try {
            boolean arg = "true".equalsIgnoreCase(Uri.parse(url).getQueryParameter("onBackRefresh"));
            backConfig.setOnBackRefresh(arg);
            return;
        } catch (Exception ex) {
            Logger.d("FragmentWebLoadingBase", ex.getLocalizedMessage());
            return;
        }
    }

    /**
     * Subclasses return true to keep initData from finishing the activity when no URL is given.
     */
    public boolean allowEmptyUrl() {
        return false;
    }

    public boolean isCustomBackEnabled() {
        return false;
    }

    /**
     * Runs the script at once with no throttling; does nothing once the WebView has been released.
     */
    public final void evaluateJs(String javascriptStr, ValueCallback mValueCallback) {
        Logger.v("FragmentWebLoadingBase", "run js method = " + javascriptStr);
        WebView webView = this.webView;
        if (webView != null) {
            webView.evaluateJavascript(javascriptStr, mValueCallback);
        }
    }

    public final void retryLoad(View v) {
        // Reloads url, which after redirects is the latest started page and not necessarily
        // originUrl.
        loadUrl(url, hashCode());
    }

    public boolean isRefreshEnabled() {
        return true;
    }

    /**
     * Reloads only when asked and when the error view exists and is showing.
     */
    public void reloadIfErrorShown(boolean reloadIfError) {
        if (reloadIfError) {
            View errorView = this.errorView;
            if (errorView != null && errorView.getVisibility() == View.VISIBLE) {
                loadUrl(url, hashCode());
            }
        }
    }

    /**
     * The flag is passed to loadUrlWithStats and reportPageLoad and returned by isTrackingEnabled;
     * the WebView is also marked for reload.
     */
    public void notifyActivityRestored() {
        Logger.i("FragmentWebLoadingBase", " notifyActivityRestore:");
        activityRestored = true;
        TimeoutCheckWebView webView = this.webView;
        if (webView != null) {
            webView.markNeedReload();
        }
    }

    /**
     * 返回按钮点击事件响应
     *
     * @return true 表示事件处理完成，不再走默认处理；否则，走默认处理
     */
    public boolean onBackPressed() {
        // Default back handling with no wait duration; passing false makes an offline back press
        // finish the activity instead of showing the error page.
        return handleBackPressedDefault(false);
    }

    public boolean onBackPressedWithDuration(long duration) {
        return handleBackPressed(duration, true);
    }

    /**
     * Three cases in order. With interceptBack on and web history present, it goes back inside the
     * WebView. With interceptBackKey on, it always returns true: an error page or offline state
     * ends or shows an error at once, and online the page's window.back decides. Otherwise it
     * reports and returns false so the host handles the key.
     */
    public boolean handleBackPressed(long duration, boolean finish) {
        // parseInterceptBack sets interceptBack true when the parameter is absent, so by default
        // back walks the web history first.
        if (backConfig.getInterceptBack() && getWebView().canGoBack()) {
            Logger.i("FragmentWebLoadingBase", "webview can goback = " + getWebView().canGoBack());
            new StatisticsReporter().reportPageReady(url, pageFinished, duration);
            getWebView().goBack();
            return true;
        }
        if (backConfig.getInterceptBackKey()) {
            View errorView = this.errorView;
            if (errorView != null && errorView.getVisibility() == View.VISIBLE) {
                finishActivity();
                Logger.i("FragmentWebLoadingBase", String.format("onBackPressed: wait duration = %s", Long.valueOf(duration)));
                new StatisticsReporter().reportPageReady(url, pageFinished, duration);
                return true;
            }
            if (!NetworkUtils.isNetworkAvailable(AppUtils.getAppContext())) {
                // finish true shows the error page while offline; finish false closes the
                // activity.
                if (finish) {
                    new StatisticsReporter().reportPageReady(url, pageFinished, duration);
                    showError(getActivity());
                } else {
                    finishActivity();
                    new StatisticsReporter().reportPageReady(url, pageFinished, duration);
                }
            } else {
                // 交给页面的 window.back 处理，页面未处理时关闭
                evaluateJsSafely("javascript:(function(){if(window.back){try{window.back();return true;}catch(e){return false;}}})()",
                        new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        Logger.i("FragmentWebLoadingBase",
                                String.format("onBackPressed: wait duration = %s", Long.valueOf(duration)));
                        new StatisticsReporter().reportPageReady(FragmentWebLoadingBase.this.url,
                                FragmentWebLoadingBase.this.pageFinished, duration);
                        if (!TextUtils.equals(value, "true")) {
                            FragmentWebLoadingBase.this.finishActivity();
                        }
                    }
                });
            }
            // Returns true before the script's callback arrives, so whether the activity closes is
            // decided asynchronously.
            return true;
        }
        // Reached only when neither back flag applies; the load duration is still reported before
        // the host handles the key.
        Logger.i("FragmentWebLoadingBase", String.format("onBackPressed: wait duration = %s", Long.valueOf(duration)));
        new StatisticsReporter().reportPageReady(url, pageFinished, duration);
        return false;
    }

    public boolean handleBackPressedDefault(boolean finish) {
        return handleBackPressed(0L, finish);
    }

    public boolean isSecondaryPage() {
        return false;
    }

    public void onWebViewCreated(WebView webView) {}

    /**
     * Only an explicit case-insensitive "false" disables going back; a missing parameter allows
     * it.
     */
    public final void parseCanGoBack(String url) {
        try {
            boolean arg = !"false".equalsIgnoreCase(Uri.parse(url).getQueryParameter("canGoBack"));
            backConfig.setCanGoBack(arg);
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    public void finishActivity() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public void onUrlChanged(String url) {
        // Sets both url and originUrl, so this counts as a new origin, unlike onPageStarted, which
        // sets only url.
        this.url = url;
        originUrl = this.url;
        webChromeClient.setUrl(this.url);
    }

    public void onLoadStarted() {}

    /**
     * Posting defers the measure until after pending layout. measure(0, 0) uses an UNSPECIFIED
     * spec, so the measured height is the content's full wanted height. Example: content 1800 px
     * in a 1500 px view gives a delta of 300. The WebView is checked again inside the Runnable
     * because it may be released before it runs.
     */
    public void updateContentHeight() {
        View webView = this.webView;
        if (webView != null) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    View webView = FragmentWebLoadingBase.this.webView;
                    if (webView != null) {
                        webView.measure(0, 0);
                        int webViewContentHeight = FragmentWebLoadingBase.this.webView.getMeasuredHeight();
                        FragmentWebLoadingBase fragment = FragmentWebLoadingBase.this;
                        FragmentWebLoadingBase.setContentHeightDelta(fragment,
                                webViewContentHeight - fragment.webView.getHeight());
                    }
                }
            });
        }
    }

    /**
     * Changes the divider only when a title is shown; its alpha and width follow the scroll
     * offset.
     */
    public final void animateDivider(int offsetY) {
        if (dividerLine != null && !TextUtils.isEmpty(getTitleText())) {
            dividerLine.setVisibility(shouldHideDivider() ? View.GONE : View.VISIBLE);
            DividerBehavior.getInstance().setLineAlpha(dividerLine, offsetY);
            DividerBehavior.getInstance().setLineWidth(dividerLine, offsetY);
        }
    }

    /**
     * Hook called from showErrorPage with the network state, shown message and error code.
     */
    public void onErrorShown(boolean networkAvailable, String message, int code) {}

    @Override
    public void showDefaultError() {
        showError(getActivity());
    }

    /**
     * The gradient range is the content overflow capped at 300 px, or 300 px when the overflow is
     * 10 px or less, so it is never zero. Example: overflow 120 gives a range of 120, scrollY 60
     * gives progress 0.5, and scrollY 200 gives 1.0. With overflow 5 the range is 300.
     */
    public final void handleScroll(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        animateDivider(scrollY);
        int delta = contentHeightDelta;
        int maxProgress = 300;
        if (delta > 10) {
            maxProgress = Math.min(delta, 300);
        }
        if (scrollY <= maxProgress) {
            BgGradualListener bgGradualListener = this.bgGradualListener;
            if (bgGradualListener != null) {
                bgGradualListener.onGradualChanged((double) scrollY / maxProgress, scrollY);
            }
        }
        if (scrollY > maxProgress) {
            BgGradualListener bgGradualListener = this.bgGradualListener;
            if (bgGradualListener != null) {
                bgGradualListener.onGradualChanged(1.0, scrollY);
            }
        }
    }

    /**
     * Only an explicit case-insensitive "false" turns this off; a missing parameter leaves
     * foreground-only loading on.
     */
    public final void parseOnlyForegroundLoad(String url) {
        try {
            boolean arg = !"false".equalsIgnoreCase(Uri.parse(url).getQueryParameter("onlyForegroundLoad"));
            backConfig.setOnlyForegroundLoad(arg);
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    @Override
    public boolean customShouldOverrideUrlLoading(WebView webView, String url, Bundle bundle) {
        OverrideUrlHandler proxy = (OverrideUrlHandler) ServiceLocator.getInstance().getService("OVERRIDE_URL");
        if (proxy == null) {
            Logger.d("FragmentWebLoadingBase", "not add override url Proxy");
            return false;
        }
        boolean onlyForegroundLoad = backConfig.getOnlyForegroundLoad();
        boolean refresh = backConfig.getOnBackRefresh();
        return proxy.customShouldOverrideUrlLoading(getActivity(), this, webView, url, resumed,
                onlyForegroundLoad, refresh, bundle);
    }

    public void onSpecialUrlLoaded() {}

    /**
     * Returns false while offline or for URLs in cndUrls. Otherwise it asks CdnDegradeManager for
     * a replacement and, if one exists, navigates with location.replace, which does not add a
     * history entry, then reports and returns true.
     */
    public boolean tryCdnDegrade(String failingUrl, WebView wv, int errorCode) {
        if (!NetworkUtils.isNetworkAvailable(AppUtils.getAppContext())) {
            return false;
        }
        if (cndUrls.contains(failingUrl)) {
            Logger.d("FragmentWebLoadingBase", "already contains cndUrl ========" + failingUrl + " just return");
            return false;
        }
        String updateUrl = CdnDegradeManager.getInstance().replaceCdnUrl(failingUrl);
        Logger.d("FragmentWebLoadingBase", "CdnDegradeManager get sourceUrl ========" + updateUrl);
        if (!TextUtils.isEmpty(updateUrl)) {
            // 转义后再放进 JS 字符串字面量
            String escapedUrl = updateUrl.replace("\\", "\\\\").replace("'", "\\'");
            // Goes through the 200 ms repeat filter, yet true is returned even if the script is
            // dropped.
            runJavascript(String.format("javascript:location.replace('%s')", escapedUrl));
            new StatisticsReporter().reportCdnError(failingUrl, updateUrl, String.valueOf(errorCode));
            return true;
        }
        return false;
    }

    @Override
    public void onSslError(int errorCode, String failingUrl, String errorDesc) {
        Logger.i("FragmentWebLoadingBase", "errorCode=" + errorCode + "failingUrl=" + failingUrl);
        if (failingUrl.equals(url)) {
            showErrorPage(getContext(), errorCode);
        }
        onLoadStarted();
        new StatisticsReporter().reportResourceError(failingUrl, errorCode, url);
    }

    /**
     * Expects a bare query string, not a full URL. Each '&' piece is split on '=' and only the
     * first two parts are kept, with no decoding. Example: "a=1&b&c=x=y" gives {a=1, c=x}, and "b"
     * is logged and skipped. A repeated key keeps its last value.
     */
    public Map<String, String> parseQueryParams(String url) {
        Map<String, String> queryMap = new HashMap<>();
        String[] params = url.split("&");
        for (String param : params) {
            String[] keyValue = param.split("=");
            if (keyValue.length > 1) {
                queryMap.put(keyValue[0], keyValue[1]);
            } else {
                Logger.i("FragmentWebLoadingBase", "array only one element");
            }
        }
        return queryMap;
    }

    /**
     * Resets url, originUrl and pageOriginUrl to the same string before loading; with no WebView
     * it only logs.
     */
    public void loadUrl(String url, int hashCode) {
        this.url = url;
        pageOriginUrl = originUrl = this.url;
        TimeoutCheckWebView webView = this.webView;
        if (webView != null) {
            webView.loadUrlWithStats(url, createTime, activityRestored);
            return;
        }
        Logger.i("FragmentWebLoadingBase", "requestUrl:mWebView is null");
    }

    @Override
    public void onPageStarted(WebView webview, String url) {
        LoadTimeoutHelper netRequestTracker = this.netRequestTracker;
        if (netRequestTracker != null) {
            netRequestTracker.stopTiming(url);
        }
        this.url = url;
        webChromeClient.setUrl(this.url);
        pageStarted = true;
        pageStartTimes.put(url, System.currentTimeMillis());
        OverrideUrlHandler overrideUrlProxy = this.overrideUrlProxy;
        if (overrideUrlProxy != null) {
            overrideUrlProxy.onPageStarted(webview, url, isSecondaryPage());
        }
    }

    /**
     * A script is dropped when it equals the last accepted one and less than 200 ms has passed; a
     * different script always passes. Example: "a" at 0 ms runs, "a" at 150 ms is dropped, and "a"
     * at 210 ms runs. The state updates before the javascript: prefix and isAdded checks, so a
     * rejected call still blocks an identical repeat.
     */
    public void evaluateJsSafely(String methodLine, ValueCallback<String> mValueCallback) {
        long time = System.currentTimeMillis();
        // message too fast. filter this msg.
        if (!TextUtils.equals(methodLine, lastJs) || time - lastRequestTime >= 200L) {
            lastRequestTime = time;
            lastJs = methodLine;
            if (isJavascriptUrl(methodLine) && isAdded()) {
                View webView = this.webView;
                if (webView != null) {
                    FragmentWebLoadingBase fragment = this;
                    // Posting queues the script on the WebView's own handler, so it runs on the UI
                    // thread after the current work.
                    webView.post(() -> fragment.evaluateJs(methodLine, mValueCallback));
                }
            }
        }
    }

    /**
     * Layout inflated into the error container by initErrorView; subclasses can supply another.
     */
    public int getErrorLayoutRes() {
        return R.layout.error_view;
    }

    /**
     * Read by the next showErrorPage; false uses INVISIBLE, which keeps the icon's space in the
     * layout.
     */
    public void setErrorIconVisible(boolean visible) {
        this.errorIconVisible = visible;
    }

    @Override
    public String getOriginUrl() {
        return originUrl;
    }

    @Override
    public String getPageOriginUrl() {
        return pageOriginUrl;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public WebView getWebView() {
        return webView;
    }

    public String getTitleText() {
        return "";
    }

    public void setBackConfig(JSBackControlParams config) {
        // A null config is ignored, so backConfig is never null.
        if (config != null) {
            backConfig = config;
        }
    }

    @Override
    public boolean isTrackingEnabled() {
        // Tracking is on only after notifyActivityRestored has run.
        return activityRestored;
    }

    public String getBridgeUrl() {
        String bridgeUrl = this.bridgeUrl;
        if (bridgeUrl != null) {
            return bridgeUrl;
        }
        return "";
    }

    public void setLaunchParams(JsHandlerRegistry params) {
        this.launchParams = params;
    }

    /**
     * dividerLine is found before initTitleBar, which may hide it, and uploadHelper is created
     * before initWebView because createWebChromeClient passes it to the chrome client.
     */
    @SuppressLint("JavascriptInterface")
    public void initView(View rootView) {
        initTime = System.currentTimeMillis();
        webContainer = (LinearLayout) rootView.findViewById(R.id.wv_container);
        rootGroup = (ViewGroup) rootView.findViewById(R.id.root);
        dividerLine = rootView.findViewById(R.id.fragment_divider_line);
        thirdPartyLoadingLayout = (LinearLayout) rootView.findViewById(R.id.ll_third_party_loading_page);
        riskTipsLayout = (FrameLayout) rootView.findViewById(R.id.frame_third_part_risk_tips);
        initTitleBar(rootView);
        uploadHelper = new WebUploadHelper(getActivity());
        initWebView();
    }

    public JSBackControlParams getBackConfig() {
        return backConfig;
    }

    /**
     * Must follow initWebView; a null WebView leaves nothing to wire. The scroll listener holds
     * the fragment only weakly.
     */
    public void initWebViewListeners() {
        TimeoutCheckWebView webView = this.webView;
        if (webView == null) {
            return;
        }
        webView.setOnContentChangeListener(this::updateContentHeight);
        this.webView.setOnScrollListener(new ScrollListener(this));
    }

    public int getLayoutRes() {
        return R.layout.activity_ref_webview;
    }

    public void setLoadStateListener(LoadStateListener listener) {
        this.loadStateListener = listener;
    }

    public void afterInitView() {}

    public int getBackgroundColor() {
        return 0;
    }

    /**
     * Default path applies the theme, unless DeviceUtils.disableTheme overrides it.
     */
    public void applyDefaultClient(WebView web_view, OkWebViewClient webview_client) {
        applyClient(web_view, webview_client, true);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    public boolean onRenderProcessGone(WebView view, boolean crashed) {
        // Only a crash of this fragment's own WebView is handled. The first two crashes rebuild it
        // by releasing it and rerunning the same steps as initContent; initData rereads the URL
        // from the arguments, so the original URL loads, not the page that crashed. The third
        // crash shows the error page. Returning true reports the loss as handled.
        onLoadStarted();
        if (crashed) {
            TimeoutCheckWebView webView = this.webView;
            if (webView != null && webView == view) {
                int reloadCount = this.reloadCount;
                if (reloadCount < 2) {
                    // 渲染进程崩溃后重建 WebView 并重新加载
                    this.reloadCount = reloadCount + 1;
                    releaseWebView();
                    uploadHelper = new WebUploadHelper(getActivity());
                    initWebView();
                    initWebViewListeners();
                    initData();
                } else {
                    showError(getActivity());
                }
                return true;
            }
        }
        return false;
    }

    public int getNavigationBarColor() {
        return 0;
    }

    public void applyClient(WebView web_view, OkWebViewClient webview_client, boolean showTheme) {
        applyWebViewClient(web_view, webview_client, showTheme, getActivity());
    }

    public String getSubTitleText() {
        return "";
    }

    /**
     * The bridge is created here, before onCreateView, because initWebView sets its container id
     * and result callback.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        (jsBridge = new FragmentWebManager(context)).setActivity(getActivity());
        jsBridge.setEvaluator(this);
        jsBridge.setFragment(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Applies pageTitle as the activity title only while the fragment is added and the title
        // is not empty.
        if (getActivity() != null && isAdded() && !TextUtils.isEmpty(pageTitle)) {
            getActivity().setTitle(pageTitle);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each new view starts with a fresh render-crash budget.
        reloadCount = 0;
        initContent(rootView = inflater.inflate(getLayoutRes(), container, false));
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Must precede jsBridge.clearActivity because releaseWebView clears the bridge's result
        // callback.
        releaseWebView();
        // After the WebView is released, the bridge drops its activity and evaluator, and the
        // listener and counters are reset.
        jsBridge.clearActivity();
        jsBridge.clearEvaluator();
        loadStateListener = null;
        reloadCount = 0;
        createTime = 0L;
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reports the page hidden or shown whenever the fragment's hidden state changes.
        PageExposureScript.getInstance().setPageExposure(this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        // resumed is passed to the override handler; pausedFlag marks that onResume follows a
        // pause.
        resumed = false;
        pausedFlag = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        if (!isHidden() && webView != null) {
            PageExposureScript.getInstance().exposePage(this);
            // Calls the page's resume() only if it defines one; the call goes through the 200 ms
            // repeat filter.
            runJavascript("javascript:if(window.resume){resume()}");
        }
        // Runs only after a pause and when the fragment is visible; exposePage may then be called
        // a second time in the same onResume.
        if (pausedFlag && isVisible()) {
            pausedFlag = false;
            PageExposureScript.getInstance().exposePage(this);
            onResumeAfterJump();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        WebView webView = this.webView;
        if (webView != null) {
            // Paired with webView.onPause in onStop, so the WebView is paused while the fragment
            // is stopped.
            webView.onResume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (webView != null) {
            PageExposureScript.getInstance().hidePage(this);
            // Calls the page's hidden() only if it defines one, before the WebView itself is
            // paused.
            runJavascript("javascript:if(window.hidden){hidden()}");
        }
        WebView webView = this.webView;
        if (webView != null) {
            webView.onPause();
        }
    }

    public int getSubTitleColor() {
        return 0;
    }

    @Override
    public void onUrl(String bridgeUrl) {
        this.bridgeUrl = bridgeUrl;
    }

    public String buildUserAgent(WebSettings settings) {
        // Overridable; initData installs the result as the user agent and keeps a copy in
        // userAgentString.
        return WebUserAgent.buildUserAgent(settings);
    }

    public final void showError(Context context) {
        // Uses -1, the same value as DEFAULT_ERROR_CODE, because no load error code exists.
        showErrorPage(context, -1);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Exposure is reported only when the fragment is visible and resumed.
        if (isVisible() && resumed) {
            PageExposureScript.getInstance().exposePage(this);
        }
        Uri.parse(url);
        // pageFinished is what handleBackPressed reports as page readiness.
        pageFinished = true;
        // Only a page start seen after the last error page hides the error view, so the finish
        // callback of the failed load does not hide it. The change is posted to mainHandler.
        if (errorView != null && pageStarted) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (FragmentWebLoadingBase.getLoadStateListener(FragmentWebLoadingBase.this) != null) {
                        FragmentWebLoadingBase.getLoadStateListener(FragmentWebLoadingBase.this).onLoadSuccess();
                    }
                    FragmentWebLoadingBase.this.errorView.setVisibility(View.GONE);
                    FragmentWebLoadingBase.this.webContainer.setVisibility(View.VISIBLE);
                }
            });
        }
        OverrideUrlHandler overrideUrlProxy = this.overrideUrlProxy;
        if (overrideUrlProxy != null) {
            overrideUrlProxy.onPageFinished(view, url, isSecondaryPage());
        }
        // Hides the third-party loading view shown by initThirdPartyTips, then records load time.
        ThirdPartyPageHelper.hideLoading(thirdPartyLoadingLayout);
        reportLoadTime(url);
    }

    public WebChromeClient createWebChromeClient() {
        // Supplies a fallback title only when no title came from the arguments and
        // WebViewTitleUtil judges the page an error page; a PageController host is also asked to
        // show the subtitle for the current url.
        return new JsWebChromeClient(getActivity(), jsBridge, uploadHelper) {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (FragmentWebLoadingBase.this.isAdded() && TextUtils.isEmpty(FragmentWebLoadingBase.this.pageTitle)
                        && WebViewTitleUtil.isErrorPageTitle(view, null)) {
                    WebViewTitleUtil.applyFallbackTitle(FragmentWebLoadingBase.this.getActivity(), title);
                }
                if (FragmentWebLoadingBase.this.isAdded() && FragmentWebLoadingBase.this.getActivity() instanceof PageController) {
                    ((PageController) FragmentWebLoadingBase.this.getActivity()).showSubTitle(FragmentWebLoadingBase.this.url);
                }
            }
        };
    }

    public final void showErrorPage(Context context, int errorCode) {
        // A null context returns early. Otherwise webView must not be null, since stopLoading is
        // called on it without a check.
        if (context == null) {
            Logger.d("FragmentWebLoadingBase", "showError context is null");
            return;
        }
        WebViewTitleUtil.applyFallbackTitle(context, null);
        // Clearing pageStarted keeps onPageFinished from hiding the error view until a new page
        // start is seen.
        pageStarted = false;
        webView.stopLoading();
        webContainer.setVisibility(View.GONE);
        if (errorView == null) {
            initErrorView();
        }
        if (errorView != null) {
            LoadStateListener loadStateListener = this.loadStateListener;
            if (loadStateListener != null) {
                loadStateListener.onLoadError();
            }
            errorImage.setVisibility(errorIconVisible ? View.VISIBLE : View.INVISIBLE);
            errorView.setVisibility(View.VISIBLE);
            String message = getString(R.string.load_failed);
            boolean networkAvailable = NetworkUtils.isNetworkAvailable(context);
            // Offline shows a button that opens the system wireless settings and makes the rest of
            // the layout unclickable; online hides that button and lets a tap anywhere retry the
            // load.
            if (!networkAvailable) {
                message = getString(R.string.network_status_tips_no_connect);
                emptySettingButton.setVisibility(View.VISIBLE);
                emptySettingButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This action string is the value of Settings.ACTION_WIRELESS_SETTINGS;
                        // NEW_TASK lets the settings screen start as its own task.
                        Intent intent = new Intent("android.settings.WIRELESS_SETTINGS");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        FragmentWebLoadingBase.this.startActivity(intent);
                    }
                });
                emptyLayout.setClickable(false);
            } else {
                emptySettingButton.setVisibility(View.GONE);
                emptyLayout.setClickable(true);
                FragmentWebLoadingBase fragment = this;
                emptyLayout.setOnClickListener(v -> fragment.retryLoad(v));
            }
            errorOperateView.setText(message);
            onErrorShown(networkAvailable, message, errorCode);
            Drawable drawable = errorImage.getDrawable();
            // Starts the icon's animation only when the drawable supports one.
            if (drawable instanceof Animatable) {
                ((Animatable) drawable).start();
            }
        }
    }

    @Override
    public void runJavascript(String script) {
        // Runs through the same 200 ms repeat filter and discards the result.
        evaluateJsSafely(script, value -> {});
    }

    /**
     * Subclasses return true so that subresource failures in onWebError also show the error page.
     */
    public boolean showErrorForSubResources() {
        return false;
    }

    public void setOnBgGradualListener(BgGradualListener listener) {
        this.bgGradualListener = listener;
    }

    public void setOnWebReboundListener(TimeoutCheckWebView.OnWebReboundListener listener) {
        this.webReboundListener = listener;
    }

    @Override
    public void setUrl(String url) {
        // Updates url and the chrome client only; originUrl stays unchanged.
        this.url = url;
        webChromeClient.setUrl(this.url);
    }

    /**
     * Hook run from onResume on the first visible resume after a pause.
     */
    public void onResumeAfterJump() {
        Logger.i("FragmentWebLoadingBase", "call onResume(), this fragment hasJump and rootView.VISIBLE");
    }

    public void addMenuItem(ViewGroup group, String text, String action) {}

    /**
     * createTime is set before the load starts so loadUrlWithStats receives it, and the start is
     * reported with the argument URL. initData runs last because it needs the WebView that
     * initView creates.
     */
    public void initContent(View view) {
        createTime = System.currentTimeMillis();
        if (getArguments() != null) {
            String openUrl = getArguments().getString(URL_KEY, "");
            new StatisticsReporter().reportPageStart(openUrl);
        }
        initView(view);
        afterInitView();
        initWebViewListeners();
        initData();
    }

    public void addMenuIcon(ViewGroup group, String icon) {}

    /**
     * 指定页面强制暗色模式的参数
     * @param url
     */
    public final void parseAllowForceDark(String url) {
        // Runs only when the URL contains the name, and only the exact lowercase "true" enables
        // it; initData also requires Android Q or later and dark mode before applying it.
        if (!TextUtils.isEmpty(url) && url.contains("allowForceDark")) {
            try {
                allowForceDark = TextUtils.equals("true", Uri.parse(url).getQueryParameter("allowForceDark"));
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
    }

    /**
     * Runs before loadUrl in initData; the loading view it may show is hidden in onPageFinished.
     */
    public void initThirdPartyTips() {
        ThirdPartyPageHelper.showRiskTips(this, url, riskTipsLayout);
        if (ThirdPartyPageHelper.isThirdPartyUrl(url)) {
            ThirdPartyPageHelper.showLoading(this, thirdPartyLoadingLayout);
        }
    }

    @Override
    public void onLoadFinished(String url) {
        runJavascript(String.format("javascript:window.winit=%s", Long.valueOf(System.currentTimeMillis() - initTime)));
        if (netRequestTracker == null) {
            netRequestTracker = new LoadTimeoutHelper();
        }
        netRequestTracker.startTiming(url, userAgentString);
    }

    /**
     * Reports only when a start time was recorded, is non-zero and lies in the past; start 5000
     * and now 5600 reports 600 ms. Removing the entry stops a second finish for the same URL from
     * reporting again. The page-finish report runs in every case.
     */
    public final void reportLoadTime(String url) {
        if (pageStartTimes.containsKey(url)) {
            long currentTimeMillis = System.currentTimeMillis();
            Long startTime = pageStartTimes.get(url);
            if (startTime != null && startTime.longValue() != 0L && currentTimeMillis > startTime) {
                new StatisticsReporter().reportPageLoad(currentTimeMillis - startTime, url, getBridgeUrl(), activityRestored);
            }
            pageStartTimes.remove(url);
        }
        LoadTimeoutHelper.reportPageFinish(webView, url, userAgentString);
    }

    /**
     * Argument values replace url, pageTitle and the two return flags. parseUrlParams runs
     * afterwards, so URL parameters can override the argument flags. Without a URL the activity is
     * finished unless allowEmptyUrl returns true. Settings, user agent, text zoom and the client
     * are applied before the load.
     */
    public void initData() {
        pausedFlag = false;
        if (getArguments() != null) {
            url = getArguments().getString(URL_KEY, "");
            pageOriginUrl = originUrl = url;
            pageTitle = getArguments().getString(TITLE_KEY);
            boolean returnToWalletIndex = getArguments().getBoolean("returnToWalletIndex");
            String returnToWalletTab = getArguments().getString("returnToWalletTab");
            backConfig.setReturnToWalletIndex(returnToWalletIndex);
            backConfig.setBackText(returnToWalletTab);
        }
        if (!allowEmptyUrl() && TextUtils.isEmpty(url)) {
            Logger.d("FragmentWebLoadingBase", "url is empty or null.");
            finishActivity();
            return;
        }
        setHasOptionsMenu(true);
        parseUrlParams(url);
        // ignoreDark comes from parseUrlParams just above, so this order is required.
        webView.updateBackgroundColor(ignoreDark);
        WebSettings settings = configureWebSettings(webView);
        // The custom user agent is set after configureWebSettings so the static cache keeps the
        // default string.
        settings.setUserAgentString(userAgentString = buildUserAgent(settings));
        Logger.d("TAG", "ua=" + settings.getUserAgentString());
        // Fixed 100 percent text zoom unless big font is requested and the language is zh-CN; for
        // example isbigfont=true with en-US still gives 100.
        if (!isBigFont(url) || !"zh-CN".equalsIgnoreCase(DeviceUtils.getLanguage(AppUtils.getAppContext()))) {
            settings.setTextZoom(100);
        }
        initWebViewClient();
        // setForceDarkAllowed exists from Android Q, hence the version check; the transparent
        // background lets the forced dark colors show.
        if (this.allowForceDark && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && DarkModeUtils.isDarkMode(getContext())) {
            webView.setBackgroundColor(0);
            webView.setForceDarkAllowed(true);
        }
        countryCode = Locale.getDefault().getCountry();
        platformInfo = DeviceUtils.getOsVersion() + "/" + DeviceUtils.getLanguage(AppUtils.getAppContext());
        initThirdPartyTips();
        loadUrl(url, hashCode());
        if (UrlUtils.isSpecialUrl(getUrl()) && AppUtils.isSpecialBuild()) {
            onSpecialUrlLoaded();
        }
    }

    /**
     * Color 0 is fully transparent; both views are checked because either may be absent.
     */
    public void setTransparentBackground() {
        View rootView = this.rootView;
        if (rootView != null) {
            rootView.setBackgroundColor(0);
        }
        View webView = this.webView;
        if (webView != null) {
            webView.setBackgroundColor(0);
        }
    }

    public void initErrorView() {
        // With a non-null root, View.inflate attaches the layout to errorView and returns that
        // root, so the lookups below search inside the error container.
        errorView = (LinearLayout) rootView.findViewById(R.id.ll_errorview);
        View view = View.inflate(getActivity(), getErrorLayoutRes(), errorView);
        errorOperateView = (TextView) view.findViewById(R.id.error_operate);
        errorImage = (ImageView) view.findViewById(R.id.error_image);
        emptySettingButton = (TextView) view.findViewById(R.id.empty_setting_btn);
        errorImage.setImageResource(R.drawable.web_ic_icon_no_net);
        emptyLayout = view.findViewById(R.id.empty_layout);
    }

    /**
     * Detaches every listener, client and JS interface before destroy, and removes the WebView
     * from its parent first so destroy is called on a detached view. webView is nulled last, so a
     * second call finds null and does nothing. The cleared fields keep late callbacks from
     * reaching the old WebView or its helpers.
     */
    public final void releaseWebView() {
        WebView current = webView;
        if (current != null) {
            current.stopLoading();
            webView.setDownloadListener(null);
            webView.setWebViewClient(null);
            webView.setWebChromeClient(null);
            webView.setOnLongClickListener(null);
            webView.setOnContentChangeListener(null);
            webView.setDynamicUrlListener(null);
            webView.setLoadFinishListener(null);
            webView.setOnWebReboundListener(null);
            webView.removeJavascriptInterface("RainbowBridgeEx");
            if (webView.getParent() != null) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.removeAllViews();
            webView.setTag(null);
            webView.destroy();
            OkWebViewClient client = webViewClient;
            if (client != null) {
                webViewClient.detachCallbacks();
            }
            webViewClient = null;
            webChromeClient = null;
            jsBridge.setResultCallback(null);
            uploadHelper = null;
            bgGradualListener = null;
            webReboundListener = null;
            webView = null;
        }
    }

    /**
     * 忽略暗色模式的参数解析
     * @param url
     */
    public final void parseIgnoreDark(String url) {
        // Runs only when the URL contains the name; a value other than a case-insensitive "true"
        // sets false.
        if (!TextUtils.isEmpty(url) && url.contains("ignoreDark")) {
            try {
                ignoreDark = "true".equalsIgnoreCase(Uri.parse(url).getQueryParameter("ignoreDark"));
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
    }

    public void refreshTitleBar() {}

    /**
     * progress runs from 0 to 1 over the range computed in handleScroll and stays at 1 beyond it.
     */
    public interface BgGradualListener {
        void onGradualChanged(double progress, int scrollY);
    }

    /**
     * onLoadError comes from showErrorPage and onLoadSuccess from onPageFinished, posted on
     * mainHandler.
     */
    public interface LoadStateListener {
        void onLoadError();

        void onLoadSuccess();
    }

    /**
     * Holds the fragment weakly, so the listener stored in the WebView does not keep the fragment
     * reachable.
     */
    public static class ScrollListener implements TimeoutCheckWebView.OnScrollListener {
        public final WeakReference<FragmentWebLoadingBase> fragmentRef;

        public ScrollListener(FragmentWebLoadingBase fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onScrollStateChanged(TimeoutCheckWebView view, int state) {}

        @Override
        public void onScrolled(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            if (fragmentRef.get() != null) {
                FragmentWebLoadingBase.dispatchScroll(fragmentRef.get(), scrollX, scrollY, oldScrollX, oldScrollY);
            }
        }
    }

    /**
     * Holds the WebView weakly; once it is collected, runScript does nothing, and script results
     * are always discarded.
     */
    public static class WebViewResultCallback implements FragmentWebManager.ResultCallback {
        public WeakReference<TimeoutCheckWebView> webViewRef;

        public WebViewResultCallback(TimeoutCheckWebView view) {
            webViewRef = new WeakReference<>(view);
        }

        @Override
        public void runScript(String script) {
            Reference ref = webViewRef;
            if (ref != null && ref.get() != null) {
                webViewRef.get().evaluateJavascript(script, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {}
                });
            }
        }
    }
}
