/*
 * Turns web page and WebView lifecycle events into statistics records: page start, load, ready,
 * resume, close and restore, plus resource, CDN, URL and timeout errors and JS bridge calls. Each
 * report method fills a string map with its own fields and passes it to report with a module code
 * and an event code. report merges in the app, device and session fields from buildCommonParams.
 * It then hands a copy of the map to the EventLogger registered as "STATISTIC", falling back to
 * the StatisticHelper singleton. Any Exception raised inside report is logged and dropped.
 */
package app.statistics;

import app.util6.Logger;

import app.util2.DeviceMacEncoder;
import app.util2.AppUtils;
import app.util2.DeviceUtils;

import app.statistic.StatisticHelper;

import app.mime.MimeTypes;

import app.reporting.EventLogger;

import app.stat.StatEventManager;

import app.webview2.WebManager;
import app.webview2.WebConfig;

import service.ServiceLocator;
import config.ConfigProvider;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

public class StatisticsReporter extends StatEventManager {
    public static final String ERR_TYPE_KEY = "errType";
    public static final String RESTORE_KEY = "restore";
    /**
     * Event codes; each report method pairs one with a module code, and the module can't be read
     * off the code's form (EVENT_TIMEOUT, though "t"-prefixed, goes out under MODULE_ERROR).
     */
    public static final String EVENT_PAGE_RESTORE = "7602";
    public static final String EVENT_PAGE_LOAD = "7605";
    public static final String EVENT_RESOURCE_ERROR = "7604";
    public static final String EVENT_PAGE_READY = "7606";
    public static final String EVENT_WEBVIEW_STATUS = "7609";
    public static final String EVENT_USER_AGENT_STATUS = "7610";
    public static final String EVENT_PAGE_START = "t7103";
    public static final String EVENT_PAGE_RESUME = "t7102";
    public static final String EVENT_PAGE_CLOSE = "t7106";
    public static final String EVENT_CDN_ERROR = "t7101";
    public static final String EVENT_ACTION = "t7201";
    public static final String EVENT_TIMEOUT = "t7301";
    public static final String EVENT_JS_CALL = "t8201";
    public static final String EVENT_JS_RESULT = "t8203";
    public static final String EVENT_ERROR_MSG = "t8401";
    public static final String EVENT_URL_ERROR = "t6005";
    public static final String EVENT_RESOURCE_LOAD = "t180011";

    /**
     * Only reportUrlError and the two JS reporters send the page address under "url"; every other
     * method uses KEY_WEB_URL ("webUrl"), so the same address lands under different keys depending
     * on the event.
     */
    public static final String KEY_URL = "url";
    public static final String KEY_CDN = "cdn";
    public static final String KEY_SOURCE = "source";
    public static final String KEY_EXCEPTION = "exception";

    /**
     * The two moduleType values this class passes to report.
     */
    public static final String MODULE_PAGE = "100111";
    public static final String MODULE_ERROR = "901000";
    public static final String KEY_URL_PARAM = "url";
    public static final String KEY_JS_API_NAME = "jsAPIName";
    public static final String KEY_PAGE_FINISHED = "pageFinished";
    public static final String KEY_MSG = "msg";
    public static final String KEY_STATUS = "status";
    public static final String KEY_ACTION = "action";
    public static final String KEY_CONTAINER_READY = "containerReady";
    public static final String KEY_DURATION = "duration";
    public static final String KEY_ERROR_CODE = "errorCode";
    public static final String KEY_WEB_URL = "webUrl";
    public static final String KEY_TIMEOUT = "timeout";
    public static final String KEY_USER_AGENT = "userAgent";
    public static final String KEY_HYBRID_TYPE = "finHybridType";
    public static final String KEY_MIME_TYPE = "mimeType";
    public static final String KEY_HTML_URL = "htmlUrl";
    public static final String KEY_ERROR_MESSAGE = "error_msg";

    public void reportUrlError(String url, String msg) {
        Map<String, String> params = new HashMap<>();
        params.put(KEY_URL, url);
        params.put(KEY_MSG, msg);
        report(MODULE_PAGE, EVENT_URL_ERROR, params);
    }

    public void reportAction(String url, int action) {
        HashMap<String, String> params = new HashMap<>();
        // Concatenation renders the int in decimal, so action 3 is sent as "3".
        params.put(KEY_ACTION, action + "");
        params.put(KEY_WEB_URL, url);
        report(MODULE_PAGE, EVENT_ACTION, params);
    }

    public void reportCdnError(String cdn, String source, String exception) {
        HashMap<String, String> params = new HashMap<>();
        params.put(KEY_CDN, cdn);
        params.put(KEY_SOURCE, source);
        params.put(KEY_EXCEPTION, exception);
        report(MODULE_PAGE, EVENT_CDN_ERROR, params);
    }

    /**
     * Filed under MODULE_ERROR, not MODULE_PAGE; containerReady is always "true", and the flag and
     * duration go out as "true"/"false" and decimal text.
     */
    public void reportPageReady(String url, boolean pageFinished, long duration) {
        HashMap<String, String> params = new HashMap<>();
        params.put(KEY_WEB_URL, url);
        params.put(KEY_PAGE_FINISHED, String.valueOf(pageFinished));
        params.put(KEY_DURATION, String.valueOf(duration));
        params.put(KEY_CONTAINER_READY, String.valueOf(true));
        report(MODULE_ERROR, EVENT_PAGE_READY, params);
    }

    public void reportPageStart(String url) {
        HashMap<String, String> params = new HashMap<>();
        params.put(KEY_WEB_URL, url);
        report(MODULE_PAGE, EVENT_PAGE_START, params);
    }

    /**
     * The restore flag is sent as "true" or "false" under the key "restore".
     */
    public void reportPageRestore(String status, String url, boolean needRestore) {
        HashMap<String, String> params = new HashMap<>();
        params.put(KEY_STATUS, status);
        params.put(KEY_WEB_URL, url);
        params.put(RESTORE_KEY, String.valueOf(needRestore));
        report(MODULE_ERROR, EVENT_PAGE_RESTORE, params);
    }

    /**
     * finHybridType is stored as given, so a null value reaches the map as null.
     */
    public void reportPageLoad(long duration, String url, String finHybridType, boolean needRestore) {
        HashMap<String, String> params = new HashMap<>();
        params.put(KEY_DURATION, String.valueOf(duration));
        params.put(KEY_WEB_URL, url);
        params.put(KEY_HYBRID_TYPE, finHybridType);
        params.put(RESTORE_KEY, String.valueOf(needRestore));
        report(MODULE_ERROR, EVENT_PAGE_LOAD, params);
    }

    /**
     * Sends nothing when MimeTypes finds no MIME type for the URL. Otherwise mimeType is "html"
     * when the failing URL is the page itself (url equal to htmlUrl), and the URL's extension from
     * MimeTypes otherwise. This MimeTypes lookup runs before report, outside its exception
     * handling.
     */
    public void reportResourceError(String url, int errorCode, String htmlUrl) {
        if (TextUtils.isEmpty(MimeTypes.getMimeType(url))) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put(KEY_WEB_URL, url);
        params.put(KEY_ERROR_CODE, String.valueOf(errorCode));
        params.put(KEY_MIME_TYPE, TextUtils.equals(url, htmlUrl) ? "html" : MimeTypes.getExtension(url));
        params.put(KEY_HTML_URL, htmlUrl);
        report(MODULE_ERROR, EVENT_RESOURCE_ERROR, params);
    }

    public void reportWebViewStatus(String status, String url) {
        HashMap<String, String> params = new HashMap<>();
        params.put(KEY_STATUS, status);
        params.put(KEY_WEB_URL, url);
        report(MODULE_ERROR, EVENT_WEBVIEW_STATUS, params);
    }

    /**
     * Same event code as reportWebViewStatus, with the user agent added.
     */
    public void reportWebViewStatusWithAgent(String status, String url, String ua) {
        HashMap<String, String> params = new HashMap<>();
        params.put(KEY_STATUS, status);
        params.put(KEY_WEB_URL, url);
        params.put(KEY_USER_AGENT, ua);
        report(MODULE_ERROR, EVENT_WEBVIEW_STATUS, params);
    }

    /**
     * Same fields as reportWebViewStatusWithAgent, but filed as EVENT_USER_AGENT_STATUS.
     */
    public void reportUserAgentStatus(String status, String url, String ua) {
        HashMap<String, String> params = new HashMap<>();
        params.put(KEY_STATUS, status);
        params.put(KEY_WEB_URL, url);
        params.put(KEY_USER_AGENT, ua);
        report(MODULE_ERROR, EVENT_USER_AGENT_STATUS, params);
    }

    public void reportPageClose(String url) {
        HashMap<String, String> params = new HashMap<>();
        params.put(KEY_WEB_URL, url);
        report(MODULE_PAGE, EVENT_PAGE_CLOSE, params);
    }

    /**
     * Duration and restore flag are sent as decimal and "true"/"false" text.
     */
    public void reportPageResume(String url, long duration, boolean restore) {
        HashMap<String, String> params = new HashMap<>();
        params.put(KEY_WEB_URL, url);
        params.put(KEY_DURATION, String.valueOf(duration));
        params.put(RESTORE_KEY, String.valueOf(restore));
        report(MODULE_PAGE, EVENT_PAGE_RESUME, params);
    }

    /**
     * The timeout string is sent as given, without parsing.
     */
    public void reportTimeout(String url, String timeout) {
        HashMap<String, String> params = new HashMap<>();
        params.put(KEY_WEB_URL, url);
        params.put(KEY_TIMEOUT, timeout);

        report(MODULE_ERROR, EVENT_TIMEOUT, params);
    }

    /**
     * The error type goes under "errType" and the message under "error_msg".
     */
    public void reportErrorMessage(String url, String errType, String errorMessage) {
        HashMap<String, String> params = new HashMap<>();
        params.put(KEY_WEB_URL, url);
        params.put(KEY_ERROR_MESSAGE, errorMessage);
        params.put(ERR_TYPE_KEY, errType);

        report(MODULE_PAGE, EVENT_ERROR_MSG, params);
    }

    /**
     * A null params map is replaced with an empty one, so the event still carries the common
     * fields.
     */
    public final void report(String moduleType, String eventCode, @Nullable Map<String, String> params) {
        try {
            if (params == null) {
                params = new HashMap<>();
            }
            // 将通用的参数加到统计参数中
            Map<String, String> commonParams = buildCommonParams();
            // putAll writes into the caller's map and overwrites any key it shares with the common
            // fields; a caller-supplied "uuid", for example, is replaced.
            params.putAll(commonParams);

            // The logger receives this copy, not the caller's map.
            HashMap<String, String> map = new HashMap(params);

            // A missing "STATISTIC" service sends the event through StatisticHelper instead. A
            // registered service that is not an EventLogger throws ClassCastException, which the
            // catch below absorbs.
            EventLogger statisticsHelper = (EventLogger) ServiceLocator.getInstance().getService("STATISTIC");
            if (statisticsHelper != null) {
                statisticsHelper.onStatistic(moduleType, eventCode, map, true);
            } else {
                StatisticHelper.getInstance().reportWithFlag(moduleType, eventCode, map, true);
            }
        } catch (Exception e) {
            // Failures here, including those from buildCommonParams, never reach the caller; the
            // event is dropped and only a log line remains.
            Logger.error(tag, "statistic error: " + e.getMessage());
        }
    }

    /**
     * Builds a fresh map on each call. A null WebManager config throws at getSessionId, which
     * report catches, so the event is lost.
     */
    public final Map<String, String> buildCommonParams() {
        WebConfig webConfig = WebManager.getInstance().getConfig();
        ConfigProvider configProvider = (ConfigProvider) ServiceLocator.getInstance().getService("CONFIG_URL");

        Map<String, String> commonParams = new HashMap<>();
        commonParams.put("reqpkg", AppUtils.getPackageName(AppUtils.getAppContext()));
        String sessionId = webConfig.getSessionId();
        // isLogin is "true" exactly when the session ID is non-empty.
        commonParams.put("isLogin", String.valueOf(!TextUtils.isEmpty(sessionId)));
        commonParams.put("vCode", AppUtils.getVersionCode(AppUtils.getAppContext()) + "");
        // Without a registered "CONFIG_URL" provider, uuid and oaid are sent as empty strings
        // rather than left out.
        commonParams.put("uuid", configProvider == null ? "" : configProvider.getUuid());
        commonParams.put("oaid", configProvider != null ? configProvider.getOaid() : "");
        commonParams.put("mac", DeviceMacEncoder.encode(DeviceUtils.getMacAddress(AppUtils.getAppContext())));
        commonParams.put("chan", webConfig.getAppId());
        // sysid is the same fixed value on every event.
        commonParams.put("sysid", "20175");

        // sessionId存在状态才去填充
        if (!TextUtils.isEmpty(sessionId)) {
            commonParams.put("gc30", sessionId);
        }
        return commonParams;
    }

    /**
     * Shares its fields with reportJsCall and differs only in the event code.
     */
    public void reportJsResult(String url, String jsAPIName) {
        HashMap<String, String> params = new HashMap<>();
        params.put(KEY_URL, url);
        params.put(KEY_JS_API_NAME, jsAPIName);
        report(MODULE_PAGE, EVENT_JS_RESULT, params);
    }

    public void reportJsCall(String url, String jsAPIName) {
        HashMap<String, String> params = new HashMap<>();
        params.put(KEY_URL, url);
        params.put(KEY_JS_API_NAME, jsAPIName);
        report(MODULE_PAGE, EVENT_JS_CALL, params);
    }
}
