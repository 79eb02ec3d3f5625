/*
 * A WebView that adds four behaviours to the platform view: each header-carrying loadUrl first
 * tries, within a short bounded wait, to swap the URL's host for an IP from HttpDnsManager; loads
 * requested before the view is attached are held and replayed from onAttachedToWindow; scroll
 * callbacks are classified as touch, fling or idle, with idle found by repeated delayed checks;
 * and, when needRebound is set, pulls past the top or bottom edge move the whole view and spring
 * back. The touch fields isTouching, downY, lastTouchY, lastMoveY and isClampedY are shared by the
 * touch, scroll and rebound methods, so their update order matters.
 */
package com.jalrovik.webview.web;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.jalrovik.jsbridge.JsApiLookup;
import com.jalrovik.jsbridge.JsCallMethodCheck;
import com.jalrovik.jsbridge.JsMethodInfo;
import com.jalrovik.webview.R;
import com.pririvan.domain.model.LocalDomainIpInfo;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.util6.Logger;
import app.statistics.StatisticsReporter;
import app.httpdns.HttpDnsManager;
import app.web.DarkModeUtils;
import com.jalrovik.common.worker.BackgroundExecutor;
import net.zalrorix.IpAddressUtil;
import webview.cdn.CdnDegradeManager;
import app.net.header.HeaderHelper;
import prefs.PrefsStore;

public class TimeoutCheckWebView extends WebView {

    public static final String TAG = "TimeoutCheckWebView";

    /**
     * True between ACTION_DOWN and ACTION_UP or ACTION_CANCEL, as set by updateTouchState;
     * onScrollChanged and ScrollCheckHandler read it to tell a finger-driven scroll from a fling.
     */
    public boolean isTouching = false;
    /**
     * Holds one of the ScrollState values; it changes only through setScrollState, which notifies
     * scrollListener only when the value actually differs.
     */
    public int scrollState = 0;

    public OnScrollListener scrollListener;
    public OnContentChangeListener contentChangeListener = null;
    public OnDynamicUrlListener dynamicUrlListener;
    public OnLoadFinishListener loadFinishListener;
    public OnWebReboundListener reboundListener;
    public WebHeaderManager webHeaderManager;

    public interface OnScrollListener {
        void onScrollStateChanged(TimeoutCheckWebView webView, int scrollState);
        void onScrolled(int dx, int dy, int oldX, int oldY);
    }

    public interface OnDynamicUrlListener {
        void onUrlChanged(String url);
    }

    public interface OnLoadFinishListener {
        void onLoadFinished(String url);
    }

    public interface OnWebReboundListener {
        /**
         * @param ry 回弹y偏移
         */
        void onReboundOffset(int ry);

        void onReboundStart();

        void onReboundEnd();
    }

    /**
     * Posts MSG_CONTENT_CHANGED from onDraw to the main thread, where it reaches
     * contentChangeListener; its queue is emptied in onDetachedFromWindow.
     */
    public final Handler reboundHandler;
    public final String reboundTag = "webviewRebound";
    /**
     * URL held back by loadUrlWithStats while the view is unattached; a non-empty value means a
     * load is pending, and it is set to an empty string once a load really runs.
     */
    public String webHeaderUrl;
    public boolean supportUnAttachLoadUrl = false;
    /**
     * Method id of the useNativeHeaderResource JS API, read once in the constructor; it stays 0
     * when the lookup returns null, and loadUrlWithHeaders passes it to JsCallMethodCheck.
     */
    public int nativeHeaderMode;
    /**
     * Start time and reload flag saved with a deferred URL, so the replay in onAttachedToWindow
     * reports the original start time to StatisticsReporter.
     */
    public long pendingStartTime = 0;
    public boolean pendingReload = false;
    /**
     * Result of the host lookup of the most recent loadUrl call; null when the lookup did not
     * finish within the wait.
     */
    public String replaceUrl = null;
    /**
     * Set at the start of every header-carrying loadUrl call; resetStartLoadUrlTime sets it to -1
     * until the next load.
     */
    public long startLoadUrlTime = 0;

    public static final class ScrollState {
        /**
         * 滚动闲暇状态
         */
        public static final int SCROLL_STATE_IDLE = 0;

        /**
         * 触摸状态滚动
         */
        public static final int SCROLL_STATE_TOUCH = 1;

        /**
         * 惯性滑行状态滚动
         */
        public static final int SCROLL_STATE_FLING = 2;
    }

    /**
     * 返回真正开始加载 URL 的时刻
     */
    public long getStartLoadUrlTime() {
        return startLoadUrlTime;
    }

    /**
     * Preferences key whose string value, parsed as an int, replaces DEFAULT_REPLACE_TIMEOUT as
     * the lookup wait in milliseconds.
     */
    public static final String KEY_URL_REPLACE_TIMEOUT = "url_re_time_out_0819";

    public static final int MSG_CONTENT_CHANGED = 1;

    @Override
    public void loadUrl(final String url, final Map<String, String> additionalHttpHeaders) {
        // 记录真正开始加载 URL 的时刻
        startLoadUrlTime = System.currentTimeMillis();
        // Counted down once by the background task, so await returns as soon as the lookup ends
        // instead of always waiting the full timeout.
        final CountDownLatch latch = new CountDownLatch(1);
        // 每次loadUrl时，都要重置replaceUrl为null
        replaceUrl = null;
        // A lookup that ends after the wait writes only its own holder, so it cannot change the
        // URL picked by this or any later call.
        final AtomicReference<String> lookupResult = new AtomicReference<>();
        BackgroundExecutor.executeCpu(new Runnable() {

            @Override
            public void run() {
                Logger.debug(TAG, "loadUrl: replace start, url = " + url);
                lookupResult.set(resolveHostToIp(url));
                latch.countDown();
            }
        });

        // An empty preference keeps the 50 ms default and an unparsable one is logged and also
        // keeps it; a value of 0 or less makes the await below return at once, so the lookup
        // result is used only if it had already finished.
        int timeout = DEFAULT_REPLACE_TIMEOUT;
        String timeoutStr = PrefsStore.getInstance().getString(getContext(), KEY_URL_REPLACE_TIMEOUT, "");
        if (!TextUtils.isEmpty(timeoutStr)) {
            try {
                timeout = Integer.parseInt(timeoutStr);
            } catch (NumberFormatException e) {
                Logger.debug(TAG, "loadUrl: number error msg = " + e.getMessage());
            }
        }

        try {
            Logger.debug(TAG, "loadUrl: await replace");
            // The boolean from await is not checked: after a timeout or an interruption the holder
            // is read anyway and is simply still null.
            latch.await(timeout, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            Logger.debug(TAG, "loadUrl: await error msg = " + e.getMessage());
        }
        replaceUrl = lookupResult.get();

        Logger.debug(TAG, "loadUrl: replace end, real loadUrl, url = " + url + ", replaceUrl = " + replaceUrl);

        String realLoadUrl = null;
        // A finished lookup gives a non-empty string here for any non-empty url, because
        // resolveHostToIp returns its input when it makes no swap; the else branch therefore means
        // the lookup had not finished in time or the url was empty.
        if (!TextUtils.isEmpty(replaceUrl)) {
            realLoadUrl = replaceUrl;
        } else {
            BackgroundExecutor.executeCpu(new Runnable() {

                @Override
                public void run() {
                    StatisticsReporter reporter = new StatisticsReporter();
                    reporter.reportPageClose(url);
                }
            });
            realLoadUrl = url;
        }

        // Fires only when the loaded URL differs from the requested one, that is when an IP was
        // swapped in.
        if (dynamicUrlListener != null && !TextUtils.equals(realLoadUrl, url)) {
            dynamicUrlListener.onUrlChanged(realLoadUrl);
        }

        // Called with the chosen URL before super.loadUrl starts the load, not after the page has
        // finished.
        if (loadFinishListener != null) {
            loadFinishListener.onLoadFinished(realLoadUrl);
        }

        super.loadUrl(realLoadUrl, additionalHttpHeaders);
    }

    /**
     * 每个H5页面都会调用到loadUrl方法，在此进行H5域名的IP替换
     * @param url 待加载的H5页面URL
     * @return 将URL中的域名替换为IP
     */
    public String resolveHostToIp(String url) {
        try {
            Uri loadUri = Uri.parse(url);
            String host = loadUri.getHost();
            // URLs without a host, such as a bare path, are returned untouched and never added to
            // the downgrade list.
            if (TextUtils.isEmpty(host)) {
                return url;
            }
            // 判断域名是否被降级，降级域名则不进行IP替换
            if (CdnDegradeManager.getInstance().isDowngradeUrl(host)) {
                return url;
            }
            // Only the first entry of the lookup result is used; a null or empty list, or a null
            // first entry, downgrades the host so later calls stop at the downgrade check above.
            List<LocalDomainIpInfo> domainIpInfos = HttpDnsManager.getInstance().lookup(host);
            if (domainIpInfos != null && domainIpInfos.size() > 0 && domainIpInfos.get(0) != null) {
                String ip = domainIpInfos.get(0).ip;
                // The IP must be non-empty and pass IpAddressUtil.isIpAddress before it is used;
                // otherwise the host is downgraded just as when no entry exists.
                if (!TextUtils.isEmpty(ip) && IpAddressUtil.isIpAddress(ip)) {
                    // String.replaceFirst swaps only the first occurrence of the host text, in the
                    // authority; the path and query are left as they are.
                    url = url.replaceFirst(Pattern.quote(host), Matcher.quoteReplacement(ip));
                }
                else {
                    // 将域名加入到降级域名列表
                    CdnDegradeManager.getInstance().addDowngradeUrl(host);
                }
            }
            //域名没有对应的IP
            else {
                // 将域名加入到降级域名列表
                CdnDegradeManager.getInstance().addDowngradeUrl(host);
            }
        } catch (Exception e) {
            // Any exception is logged and url is returned as it stood, which is the input unless
            // the swap had already been applied.
            Logger.debug(TAG, e.toString());
        }
        return url;
    }

    /**
     * The flag is passed as isReload when a deferred URL is replayed from onAttachedToWindow; a
     * later loadUrlWithStats call that defers overwrites it.
     */
    public void markNeedReload() {
        pendingReload = true;
    }

    public interface OnPageUrlListener {
        void onPageUrl(String url);
    }

    public interface OnContentChangeListener {
        void onContentChanged();
    }

    public interface OnUrlListener {
        void onUrl(String url);
    }

    /**
     * When none is set, loadUrlWithHeaders falls back to HeaderHelper.getHeaders.
     */
    public interface WebHeaderManager {
        /**
         * 获取H5URL中需要的HTTP Header
         * @param url H5的URL
         * @param useNative 是否使用本地native资源
         */
        Map<String, String> getHeaders(String url, boolean useNative);
    }

    /**
     * Content height seen at the previous onDraw, so a change is reported once per new height
     * rather than on every frame.
     */
    public int lastContentHeight = 0;

    /**
     * Holds the view only weakly, so messages still queued after the view is dropped do nothing;
     * it runs on the main looper whatever thread creates it.
     */
    public static class ReboundHandler extends Handler {
        public final WeakReference<TimeoutCheckWebView> webViewRef;

        public ReboundHandler(TimeoutCheckWebView webView) {
            super(Looper.getMainLooper());
            this.webViewRef = new WeakReference<>(webView);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (webViewRef.get() == null) {
                return;
            }

            if (msg.what == MSG_CONTENT_CHANGED) {
                if (webViewRef.get().getContentChangeListener(webViewRef.get()) != null) {
                    webViewRef.get().getContentChangeListener(webViewRef.get()).onContentChanged();
                }
            }
        }
    }

    private OnContentChangeListener getContentChangeListener(TimeoutCheckWebView webView) {
        return webView.contentChangeListener;
    }

    public void setOnContentChangeListener(OnContentChangeListener listener) {
        contentChangeListener = listener;
    }

    public void setDynamicUrlListener(OnDynamicUrlListener listener) {
        dynamicUrlListener = listener;
    }

    public void setLoadFinishListener(OnLoadFinishListener listener) {
        loadFinishListener = listener;
    }

    public void setSupportUnAttachLoadUrl(boolean supportUnAttachLoadUrl) {
        this.supportUnAttachLoadUrl = supportUnAttachLoadUrl;
    }

    public void setWebHeaderManager(WebHeaderManager manager) {
        webHeaderManager = manager;
    }

    public static final int DEFAULT_REPLACE_TIMEOUT = 50;

    public static final int HAPTIC_FEEDBACK_ID = 307;

    /**
     * Same value as MSG_CONTENT_CHANGED; each is sent only to its own handler, so the two never
     * meet.
     */
    public static final int MSG_SCROLL_CHECK = 1;

    public ScrollCheckHandler scrollCheckHandler;

    /**
     * Milliseconds between idle checks; a scroll position unchanged across one interval with no
     * finger down counts as idle.
     */
    public static final int SCROLL_CHECK_DELAY = 80;

    /**
     * Set in onAttachedToWindow; loadUrlWithStats defers loads while it is false unless
     * supportUnAttachLoadUrl is set.
     */
    public boolean isAttached = false;

    public boolean needVibrator = false;

    /**
     * Finds the end of a fling by polling: each check compares getScrollY with the value from the
     * previous check. Example: after the finger lifts, a check reading 1100 stores it and
     * reschedules; the next one reading 1100 again, with no finger down, sets SCROLL_STATE_IDLE
     * and resets lastScrollY to Integer.MIN_VALUE so the first check of the next scroll can never
     * match.
     */
    public static class ScrollCheckHandler extends Handler {

        public int lastScrollY = Integer.MIN_VALUE;

        public WeakReference<TimeoutCheckWebView> webViewRef;

        /**
         * The no-argument Handler constructor binds to the looper of the creating thread, which is
         * the thread that first calls scheduleScrollCheck.
         */
        public ScrollCheckHandler(TimeoutCheckWebView webView) {
            this.webViewRef = new WeakReference<>(webView);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_SCROLL_CHECK && webViewRef != null && webViewRef.get() != null) {
                int currentScrollY = webViewRef.get().getScrollY();
                if (!webViewRef.get().isTouching() && lastScrollY == currentScrollY) {
                    lastScrollY = Integer.MIN_VALUE;
                    webViewRef.get().setScrollState(ScrollState.SCROLL_STATE_IDLE);
                } else {
                    lastScrollY = currentScrollY;
                    webViewRef.get().scheduleScrollCheck();
                }
            }
        }
    }

    /**
     * Background colour is set before any content loads, and nativeHeaderMode is resolved once
     * here for every later loadUrlWithHeaders call.
     */
    public TimeoutCheckWebView(Context context) {
        super(context, null);
        reboundHandler = new ReboundHandler(this);
        // 适配暗黑模式
        updateBackgroundColor(false);
        JsMethodInfo apiInfo = JsApiLookup.getInstance().getApiInfo("useNativeHeaderResource");
        if (apiInfo != null) {
            nativeHeaderMode = apiInfo.getMethodId();
        }
    }

    /**
     * 适配暗黑模式
     */
    public final void updateBackgroundColor(boolean usNightMode) {
        // Dark mode on Android 9 always gives white. On API 29 and later in dark mode the colour
        // is white, or black when usNightMode is true; in every other case the background is left
        // as it was. The constructor passes false, so a new view in dark mode starts white.
        if (DarkModeUtils.isDarkModeOnAndroid9()) {
            setBackgroundColor(getContext().getResources().getColor(R.color.white));
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (DarkModeUtils.isDarkMode(getContext())) {
                setBackgroundColor(getContext().getResources().getColor(R.color.white));
                if (usNightMode) {
                    setBackgroundColor(getContext().getResources().getColor(R.color.black));
                }
            }
        }
    }

    /**
     * 封装了webView的loadUrl处理，包含统计信息
     */
    public void loadUrlWithStats(String url, long start, boolean isReload) {

        // 未附加到窗口且不支持未附加加载时，先缓存，附加后再加载
        if (!isAttached && !supportUnAttachLoadUrl) {
            // Only the last deferred call is kept, since each one overwrites webHeaderUrl,
            // pendingStartTime and pendingReload.
            webHeaderUrl = url;
            pendingStartTime = start;
            pendingReload = isReload;
            return;
        }
        loadUrlWithHeaders(url);
        webHeaderUrl = "";
        // The reported time runs from start until loadUrlWithHeaders returns, so it includes the
        // blocking host lookup wait inside loadUrl.
        long loadTime = System.currentTimeMillis() - start;
        StatisticsReporter reporter = new StatisticsReporter();
        reporter.reportPageResume(url, loadTime, isReload);
    }

    public final void loadUrlWithHeaders(String url) {
        // useNative comes from JsCallMethodCheck for this url and nativeHeaderMode; it picks the
        // header set and decides whether reportJsResult is sent after the load call.
        boolean useNative = JsCallMethodCheck.getInstance().isInvokeNativeMethod(url, nativeHeaderMode);
        Map<String, String> headers;
        if (webHeaderManager != null) {
            headers = webHeaderManager.getHeaders(url, useNative);
        } else {
            headers = HeaderHelper.INSTANCE.getHeaders(url, useNative);
        }

        loadUrl(url, headers);
        if(!useNative) {
            StatisticsReporter reporter = new StatisticsReporter();
            reporter.reportJsResult(url, "useNativeHeaderResource");
        }
    }

    /**
     * -1 marks that no load start is recorded; the next header-carrying loadUrl replaces it.
     */
    public void resetStartLoadUrlTime() {
        startLoadUrlTime = -1;
    }

    @Override
    public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        // Remembers whether the last over-scroll hit the vertical limit; canConsumeMove treats the
        // view as at an edge only while this is true, and handleTouchUp and restoreView clear it.
        this.isClampedY = clampedY;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        isAttached = true;

        // isAttached is already true here, so the replayed call loads at once and clears
        // webHeaderUrl instead of deferring again.
        if (!TextUtils.isEmpty(webHeaderUrl)) {
            loadUrlWithStats(webHeaderUrl, pendingStartTime, pendingReload);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Every listener and the header manager are dropped on detach, so a view attached again
        // needs them set anew; queued scroll and content messages are also discarded.
        this.scrollListener = null;
        this.contentChangeListener = null;
        this.dynamicUrlListener = null;
        this.loadFinishListener = null;
        this.webHeaderManager = null;
        this.reboundListener = null;

        if (scrollCheckHandler != null) {
            scrollCheckHandler.removeCallbacksAndMessages(null);
        }
        reboundHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The listener is reached through a posted message rather than called from inside drawing.
        if (this.getContentHeight() != lastContentHeight){
            reboundHandler.sendEmptyMessage(MSG_CONTENT_CHANGED);
            lastContentHeight = this.getContentHeight();
        }
    }

    @Override
    public void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        super.onScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY);
        // With a finger down the state is TOUCH; otherwise the view is moving on its own, so it
        // becomes FLING and an idle check is scheduled again.
        if (isTouching()) {
            setScrollState(ScrollState.SCROLL_STATE_TOUCH);
        } else {
            setScrollState(ScrollState.SCROLL_STATE_FLING);
            scheduleScrollCheck();
        }

        if (scrollListener != null) {
            scrollListener.onScrolled(scrollX, scrollY, oldScrollX, oldScrollY);
        }
    }

    private void setScrollState(int scrollState) {
        if (this.scrollState != scrollState) {
            this.scrollState = scrollState;
            if (scrollListener != null) {
                scrollListener.onScrollStateChanged(this, scrollState);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        updateTouchState(ev);
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        updateTouchState(event);
        return super.onTouchEvent(event);
    }

    public final void updateTouchState(MotionEvent ev) {
        int action = ev.getAction();
        // Switches on getAction rather than getActionMasked, so pointer-down and pointer-up
        // actions of a second finger fall to default and leave isTouching unchanged.
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_DOWN:
                isTouching = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isTouching = false;
                // Lifting the finger starts idle detection even if no scroll event follows.
                scheduleScrollCheck();
                break;
            default:
                break;
        }
    }

    private boolean isTouching() {
        return isTouching;
    }

    public final void scheduleScrollCheck() {
        if (scrollCheckHandler == null) {
            scrollCheckHandler = new ScrollCheckHandler(this);
        }
        // Any pending check is removed first, so at most one is queued and a stream of scroll
        // events keeps pushing the check 80 ms ahead.
        scrollCheckHandler.removeMessages(MSG_SCROLL_CHECK);
        scrollCheckHandler.sendEmptyMessageDelayed(MSG_SCROLL_CHECK, SCROLL_CHECK_DELAY);
    }

    public void setOnScrollListener(OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    public void setOverScrollMode(int mode) {
        try {
            super.setOverScrollMode(mode);
            if (getContext() instanceof Activity) {
                Activity activity = (Activity) getContext();
            }
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage());
        }
    }

    /**
     * Touch positions for the rebound: downY is the Y at ACTION_DOWN and the base of the pull
     * distance, lastTouchY the Y of the previous move, and lastMoveY the Y of the last move that
     * was not consumed.
     */
    public int downY = 0;
    public int lastTouchY = 0;
    public int lastMoveY = 0;

    /**
     * 是否可以消费Move事件
     */
    public final boolean canConsumeMove(MotionEvent event) {
        // strech is the scaled content height in pixels. Top means scrollY is 0 and the finger
        // moves down; bottom means fewer than 10 pixels remain below the viewport and the finger
        // moves up. Example: content 2000 at scale 1, scrollY 1195 and height 800 leave 5 px, so
        // an upward move counts as bottom. The move is consumed only if isClampedY is also true.
        boolean consume = false;
        int strech = (int)(getContentHeight() * getScale());
        int scroll = getScrollY();
        int height = getHeight();
        int dy = (int) (event.getY() - lastMoveY);

        final boolean torp = (getScrollY() == 0 && dy > 0); //顶部
        final boolean botom = (strech - scroll - height < 10 && dy < 0);//底部
        Logger.debug("ACTION_MOVE", "ACTION_MOVE,atTop:" + torp + ",atBottom=" + botom + ",isClampedY=" + this.isClampedY);

        // Only bottom pulls report an offset, and the value is the raw dy since lastMoveY, not the
        // distance the view moves.
        if (this.reboundListener != null && !torp && botom) {
            this.reboundListener.onReboundOffset(dy);
        }

        consume = this.isClampedY && (torp || botom);
        return consume;
    }

    public final Rect originalBounds = new Rect(); // 用于存放初始的widget坐标
    public boolean isClampedY = false;
    /**
     * False by default, in which case dispatchTouchEvent passes every event straight to WebView.
     */
    public boolean needRebound = false; // 是否需要弹性动画
    public boolean isRebounding = false; // 是否在回弹中

    /**
     * A consumed move returns false without calling super, so WebView never sees that move and
     * does not scroll. For ACTION_UP, handleTouchUp may change the event to ACTION_CANCEL before
     * it reaches super.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!needRebound) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getAction()) {

            case MotionEvent.ACTION_DOWN:
                onTouchDown(ev);
                break;

            case MotionEvent.ACTION_MOVE:
                if (handleMoveEvent(ev)) {
                    return false; // 禁止继续分发给child
                }
                break;

            case MotionEvent.ACTION_UP:
                handleTouchUp(ev);
                break;

            case MotionEvent.ACTION_CANCEL:
                Logger.debug(reboundTag, "ACTION_CANCEL，restoreView");
                restoreView();
                break;
            default:
                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * 设置到达边缘时，是否需要震动
     * 默认不震动
     */
    public void setNeedVibrator(boolean needVibrator) {
        this.needVibrator = needVibrator;
    }

    public void setNeedRebound(boolean needRebound) {
        this.needRebound = needRebound;
    }

    public void setOnWebReboundListener(OnWebReboundListener webReboundListener) {
        this.reboundListener = webReboundListener;
    }

    /**
     * 处理Down事件
     */
    public final void onTouchDown(MotionEvent ev) {

        // Saves the current layout bounds as the place to return to, and sends onReboundStart on
        // every finger down, even if no rebound follows.
        downY = (int) ev.getY();
        lastTouchY = downY;
        lastMoveY = downY;
        originalBounds.set(getLeft(), getTop(), getRight(), getBottom());

        if (this.reboundListener != null) {
            this.reboundListener.onReboundStart();
        }
    }

    /**
     * 处理move事件
     *
     * @return true：不继续分发给子view并消费事件
     */
    public final boolean handleMoveEvent(MotionEvent ev) {

        // lastTouchY moves on every event, so applyRebound shifts by the step since the previous
        // move; lastMoveY moves only on unconsumed events, so the direction test keeps measuring
        // from where the edge was reached.
        boolean consume = canConsumeMove(ev); // 是否可以消费该事件
        Logger.debug("ACTION_MOVE", "ACTION_MOVE,consume:" + consume);
        if (consume) {
            applyRebound(ev);
        } else {
            lastMoveY = (int)ev.getY();
        }
        lastTouchY = (int) ev.getY();
        return consume;
    }

    /**
     * 产生回弹效果
     */
    public final boolean applyRebound(MotionEvent event) {
        // The per-move step is scaled by a factor from the pull distance d = |Y - downY| against
        // the view height h. Pulling down the factor is 0.5 + 0.5(h - d)/h, falling from 1 to 0.5;
        // pulling up it is 1.5 - (h - d)/h, rising from 0.5 to 1.5; beyond h it stays at the
        // limit. Example: h 1000, pull down 200 and step 10 give 0.9 and a 9 px shift. Height 0
        // uses 0.5 before the direction adjustment.
        float deltaY = event.getY() - downY;
        if(deltaY < 0) {
            deltaY = -1 * deltaY;
        }

        float factor = 0.5f;
        float height = getHeight();
        if(height != 0) {
            factor = deltaY > height ? 0 : (height - deltaY) / height;
        }
        if((event.getY() - downY) < 0) {
            factor = 1 - factor;
        } else {
            factor = (float)(0.5 * factor);
        }
        factor += 0.5f;
        // The step is cut to whole pixels before scaling and the product is truncated again, so
        // scaled steps shorter than one pixel move nothing.
        float curY = (int) (event.getY() - lastTouchY) * factor; // 滚动距离
        int curTop = (int) curY;
        if (Math.abs(curTop) > 0) {
            // layout shifts the current bounds, so shifts add up over the gesture; originalBounds
            // keeps the place to return to.
            this.layout(getLeft(), getTop() + curTop, getRight(), getBottom() + curTop);
            isRebounding = true;
        }
        return true;
    }

    /**
     * 处理Touch up事件
     */
    public final void handleTouchUp(MotionEvent event) {
        Logger.debug(reboundTag, "onOverScrolled,onActionMotionUp");
        downY = 0;
        isClampedY = false;
        // When the view had moved, it springs back and the up event is delivered to WebView as
        // ACTION_CANCEL; onReboundEnd is sent only in this case.
        if (isRebounding) {
            isRebounding = false;
            resetPositionWithAnimation();
            event.setAction(MotionEvent.ACTION_CANCEL);

            if (this.reboundListener != null) {
                this.reboundListener.onReboundEnd();
            }
        }
    }

    public static class ElasticInterpolator implements Interpolator {
        /**
         *  x是[0,1]的坐标
         */
        @Override
        public float getInterpolation(float input) {
            // Returns 1 - (1 - x)^5: fast at first and flat at the end, giving 0 at 0 and 1 at 1;
            // for x 0.5 it gives 0.96875.
            float y = 1 - input;
            y = y * y * y * y * y;
            y = 1 - y;
            return y;
        }
    }

    /**
     * 回弹效果
     */
    public final void resetPositionWithAnimation() {
        // getTop() is read before the layout below restores originalBounds. The view starts drawn
        // shifted by its distance from originalBounds.top and eases to no shift over 600 ms.
        TranslateAnimation anim = new TranslateAnimation(0, 0,
                getTop() - originalBounds.top, 0);
        anim.setDuration(600);
        // fillAfter keeps the final frame, which is zero offset, after the 600 ms end.
        anim.setFillAfter(true);

        anim.setInterpolator(new ElasticInterpolator());
        startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

                // Vibration happens only when setNeedVibrator(true) was called.
                if (TimeoutCheckWebView.this.isNeedVibrator(TimeoutCheckWebView.this)) {
                    TimeoutCheckWebView.this.performHapticFeedback(307);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        Rect rect = originalBounds;

        // The layout jumps back to the saved bounds while the animation above draws the view at
        // its old offset, so the jump is not seen and the view eases back instead.
        layout(rect.left, rect.top, rect.right, rect.bottom);
    }

    private boolean isNeedVibrator(TimeoutCheckWebView webView) {
        return webView.needVibrator;
    }

    /**
     * 外部可调用此接口恢复到最初状态
     */
    public void restoreView() {
        // Does nothing unless a rebound is in progress; unlike handleTouchUp it does not send
        // onReboundEnd. dispatchTouchEvent calls it on ACTION_CANCEL.
        if (isRebounding) {
            Logger.debug(reboundTag, "restoreView");
            downY = 0;
            isClampedY = false;
            isRebounding = false;
            resetPositionWithAnimation();
        }
    }
}
