/*
 * Chooses, per page, between a LoadStatusView loading or error image and a thin progress bar,
 * inflating each from its ViewStub at most once. onPageStarted fixes statusMode from the URL's
 * host or from JsCallMethodCheck, and onProgressUpdate and showError branch on it. hasError keeps
 * an error image from being reset by later progress or the auto-close timer. bindViews must run
 * before onPageStarted or showError, because inflation goes through the stubs it stores. Retry,
 * network-online and time-zone events all lead back to the fragment's onNetworkChanged.
 */
package com.cyvonia.webview.ui

import android.view.View
import android.view.ViewStub
import android.webkit.WebView

import com.coui.appcompat.progressbar.COUIHorizontalProgressBar
import com.jalrovik.jsbridge.JsCallMethodCheck
import com.cyvonia.baseui.base.BaseObserver
import com.cyvonia.baseui.widget.LoadStatusView
import com.cyvonia.webview.R

import app.event.AnalyticsReporter
import app.event.KeyValueStore
import eventbus.EventBus
import account.session.NetworkEvents
import urlutil.HostWhitelist
import urlutil.UrlHostExtractor
import app.util6.Logger

/**
 * WebViewFragment 的页面加载状态逻辑。
 *
 * Observer 负责的内容：
 *   - 判断当前页使用 LoadStatusView 加载状态图还是进度条；
 *   - 管理 progressBar / LoadStatusView 两套 UI 的显隐；
 *   - 订阅重试、网络状态、时区时间变更事件，触发重新加载；
 *   - 根据错误类型 + 网络状态决定显示哪张错误图（3/4/5/6）。
 */
class WebViewLoadingObserver(private val fragment: WebViewFragment) : BaseObserver() {

    /**
     * Null until onPageStarted inflates it in progress mode; checking for null prevents a second
     * inflate, which ViewStub does not allow.
     */
    private var progressBar: COUIHorizontalProgressBar? = null
    /**
     * Null until ensureStatusView runs; in progress mode that happens only on the first error.
     */
    private var statusView: LoadStatusView? = null
    private var errorViewStub: ViewStub? = null
    private var progressViewStub: ViewStub? = null

    /** 是否使用 LoadStatusView 展示加载状态（否则使用进度条） */
    private var statusMode: Boolean = false
    /** 错误已展示 —— 此状态下不会自动复位 statusView */
    private var hasError: Boolean = false

    init {
        // 注册为 Fragment 的生命周期观察者
        fragment.lifecycle.addObserver(this)
    }

    /**
     * 订阅重试、网络状态、时区时间变更事件，均触发重试加载（网络状态仅在联网时）。
     */
    private fun observeEvents() {
        // Every handler is bound to the fragment's lifecycle, and each call to this method adds
        // another set.
        val retry = { retryLoad() }

        EventBus.getDefault().with("event_try_again").observe(fragment) { _: Unit ->
            retry()
        }
        EventBus.getDefault().with("event_net_dorraro").observe(fragment) { event: NetworkEvents.NetworkStatusEvent ->
            if (event.isOnline) retry()
        }
        EventBus.getDefault().with("event_timezone_date_time_changed").observe(fragment) { _: Unit ->
            retry()
        }
    }

    /** 重试加载：重置错误状态 + 交给 Fragment.onNetworkChanged 重新加载，并更新状态图。 */
    private fun retryLoad() {
        // hasError is cleared first so that hideStatusView can reset the view later. In progress
        // mode statusView is null unless an error was shown, so reset is then a no-op.
        hasError = false
        fragment.onNetworkChanged()
        if (statusMode) {
            statusView?.showLoading()
        } else {
            statusView?.reset()
        }
    }

    /**
     * 页面开始加载时调用 —— 由 Fragment.initFromArguments 触发。
     * 负责判断显示模式（加载状态图 vs 进度条）并订阅事件。
     */
    fun onPageStarted() {
        // url is forced non-null here, so a null URL throws.
        val url = fragment.url
        // 从 URL 里抽 host，拿它和 HostWhitelist / 白名单 URL 双重匹配
        val host = UrlHostExtractor.extractHost(url!!)
        // Either test is enough: a listed host or a URL that passes JsCallMethodCheck selects
        // status mode.
        statusMode = HostWhitelist.isWhitelistedHost(host) || isAllowedUrl(url)

        if (statusMode) {
            // 懒 inflate 一次 statusView，显示"加载中"图标
            ensureStatusView()
            statusView?.showLoading()

            // 延迟后若状态图仍在显示则复位；此时尚无错误则上报。
            // 延迟时长由 KeyValueStore 读取，默认 3000ms。
            val delay =
                KeyValueStore.get(DELAY_CLOSE_TIME_KEY, Int::class.java, DEFAULT_DELAY_MS)
                    ?.toLong()
            // A null stored value skips the timer. With the default 3000, if the status view is
            // still visible 3000 ms later and no error arrived, it is reset and the auto-close
            // event is reported. If an error arrived, the error image stays and nothing is
            // reported.
            if (delay != null) {
                statusView?.postDelayed({
                    // Visibility is read before hideStatusView, so the report reflects the state
                    // at the timeout.
                    val isLoading = statusView?.visibility == View.VISIBLE
                    hideStatusView()
                    if (isLoading && !hasError) {
                        Logger.debug("FragmentWebLoadingBase", "client auto close mid loading")
                        reportAutoClose()
                    }
                }, delay)
            }
        } else if (progressBar == null) {
            // 进度条模式：懒 inflate 一次 webview_progress（COUIHorizontalProgressBar）
            progressViewStub?.run {
                setLayoutResource(R.layout.layout_webview_progress)
            }
            progressBar = progressViewStub?.inflate()?.findViewById(
                R.id.progressbar_webview
            )
        }

        observeEvents()
    }

    /** view 绑定后在 Fragment.initView 里调用，记录两个 ViewStub 引用。 */
    fun bindViews(view: View?) {
        errorViewStub =
            view?.findViewById(R.id.vs_load_status_view)
        progressViewStub =
            view?.findViewById(R.id.vs_progress)
    }

    /**
     * 懒 inflate statusView。
     */
    fun ensureStatusView() {
        // ViewStub.inflate can run only once, so the null check guards repeated calls from
        // onPageStarted and showError.
        if (statusView == null) {
            errorViewStub?.setLayoutResource(R.layout.layout_webview_loading_status_view)
            statusView = errorViewStub?.inflate()?.findViewById(R.id.load_status_view)
        }
    }

    /**
     * 白名单检查 —— 通过 JsCallMethodCheck 判断该 URL 是否放行。
     * 返回 true 时使用加载状态图（不显示进度条）。
     */
    fun isAllowedUrl(url: String?): Boolean =
        JsCallMethodCheck.getInstance().isInvokeNativeMethod(url, URL_CHECK_TIMEOUT_MS)

    /**
     * WebChromeClient.onProgressChanged 回调入口。负责决定哪个 view 更新、以及在 100% 时如何收尾。
     */
    fun onProgressUpdate(view: WebView?, newProgress: Int) {
        Logger.debug("FragmentWebLoadingBase", "newProgress:$newProgress")
        // In status mode only 100 matters: it resets the view unless an error is showing.
        if (statusMode) {
            if (newProgress == 100) hideStatusView()
            return
        }

        // For example, 40 shows the bar at 40, and 100 fills it and hides it 100 ms later.
        progressBar?.progress = newProgress
        if (newProgress == 100) {
            // 延迟 100ms 再隐藏进度条
            view?.postDelayed({ progressBar?.visibility = View.GONE }, 100)
        } else {
            progressBar?.visibility = View.VISIBLE
        }
    }

    /** 自动关闭时上报一条埋点，webUrl 取当前 Fragment 的 URL。 */
    fun reportAutoClose() {
        // A null fragment url is reported as an empty string.
        val params = HashMap<String, String>()
        params["webUrl"] = fragment.url ?: ""
        AnalyticsReporter.recordEvent(STAT_EVENT_ID, "", params)
    }

    /** 无错误时复位 statusView；有错误时保留错误图。 */
    fun hideStatusView() {
        if (!hasError) {
            statusView?.reset()
        }
    }

    /**
     * Fragment.onErrorShown 回调入口。
     * statusView 的 inflate / 错误态字符串映射全部在这里完成；Fragment 只透传
     * 三个原始字段。
     */
    fun showError(isNetAvailable: Boolean, errorTypeInt: Int, errorTypeString: String?) {
        // Set first, so the pending auto-close timer and later progress at 100 leave the error
        // image in place.
        hasError = true
        if (!statusMode) {
            // 进度条模式下 statusView 可能尚未 inflate，这里现场 inflate
            ensureStatusView()
        }
        val statusInfo = resolveErrorType(isNetAvailable, errorTypeInt)
        // The two modes call different LoadStatusView methods; a null info string is passed as
        // empty.
        if (statusMode) statusView?.showStatus(statusInfo, errorTypeString ?: "")
        else statusView?.showStatusView(statusInfo, errorTypeString ?: "")
    }

    /**
     * 根据网络状态和错误码决定错误图类型：
     *   - 网络不可用 → 3
     *   - 1102 / 1103 / 1105 → 6
     *   - 1100 / 1101 / 1104 → 4
     *   - 其它 → 5
     */
    fun resolveErrorType(isNetAvailable: Boolean, errorTypeInt: Int): String {
        // Network state is checked before the code. (false, 1102) gives STATUS_GENERIC, (true,
        // 1102) gives STATUS_CERT_ILLEGAL, and (true, 0) gives STATUS_NETWORK_ERROR.
        if (!isNetAvailable) return LoadStatusView.STATUS_GENERIC
        return when (errorTypeInt) {
            1105, 1102, 1103, -> LoadStatusView.STATUS_CERT_ILLEGAL
            1100, 1101, 1104 -> LoadStatusView.STATUS_TIME_INACCURATE
            else -> LoadStatusView.STATUS_NETWORK_ERROR
        }
    }

    /** 当前是否使用加载状态图模式。 */
    fun isStatusMode(): Boolean = statusMode

    /**
     * True from showError until retryLoad clears it.
     */
    fun hasErrorState(): Boolean = hasError

    companion object {
        /** 自动关闭埋点事件 id */
        const val STAT_EVENT_ID = "t7680"
        /** 自动关闭延迟时长的配置 key */
        const val DELAY_CLOSE_TIME_KEY = "webview_loading_delay_close_time_1114"
        /** 默认自动关闭延迟时长（毫秒） */
        const val DEFAULT_DELAY_MS = 3000
        /**
         * Passed as the second argument of isInvokeNativeMethod in isAllowedUrl.
         */
        const val URL_CHECK_TIMEOUT_MS = 20000
    }
}
