/*
 * Builds string maps of page-load and resource metrics and sends each one through the shared
 * StatisticHelper, always with an empty module name and the flag set to true. Each method makes a
 * fresh HashMap, fills it under the key constants below and passes an event name from this class.
 * Several keys and event names are empty strings, and the non-final ones can be reassigned by any
 * caller, which changes what later reports carry.
 */
package app.statistic;

import app.mime.MimeTypes;

import java.util.HashMap;
import java.util.Map;

public class StatisticReporter {
    public static final String pageFinishedKey = "pageFinished";
    /**
     * statusKey, durationKey and errorCodeKey are not final, unlike most of their neighbors, so
     * assigning them changes the map key used by every later report.
     */
    public static String statusKey = "status";
    public static final String exceptionKey = "exception";
    public static String durationKey = "duration";
    public static final String reservedEmptyA = "";
    public static String errorCodeKey = "errorCode";
    public static final String reservedEmptyC = "";
    public static final String reservedEmptyX = "";
    public static final String containerReadyKey = "containerReady";
    public static final String sourceKey = "source";
    public static final String webUrlKey = "webUrl";
    public static final String mimeTypeKey = "mimeType";
    public static final String reservedEmptyLowB = "";
    public static final String exceptionKeyAlt = "exception";
    public static final String reservedEmptyY = "";
    public static final String urlKey = "url";
    public static final String reservedEmptyZ = "";
    public static final String reservedEmptyV = "";
    public static final String reservedEmptyN = "";
    public static final String reservedEmptyUpperB = "";
    public static final String htmlUrlKey = "htmlUrl";
    public static final String EVENT_CODE_7602 = "7602";
    public static final String EVENT_CODE_7605 = "7605";
    public static final String EVENT_CODE_7603 = "7603";
    public static final String EVENT_CODE_7604 = "7604";
    public static final String EVENT_CODE_7606 = "7606";

    /**
     * These event names start empty and are not final, so until they are assigned, reports that
     * use them go out with an empty event name.
     */
    public static String EVENT_URL_LOAD = "";
    public static String EVENT_LOAD_END = "";
    public static String EVENT_LOAD_ERROR = "";
    public static String EVENT_RENDER = "";
    public static String EVENT_RESOURCE = "";
    public static String EVENT_TIMING = "";
    public static String EVENT_FAILURE = "";

    public void reportUrl(String url) {
        Map<String, String> params = new HashMap<>();
        params.put(webUrlKey, url);
        StatisticHelper.getInstance().report("", EVENT_CODE_7603, params);
    }

    public void reportEmptyEvent() {
        Map<String, String> params = new HashMap<>();
        StatisticHelper.getInstance().report("", "", params);
    }

    public void reportMimeError(String url, int err, String htmlUrl) {
        Map<String, String> params = new HashMap<>();
        params.put(webUrlKey, url);
        // The error code is stored as decimal text, so 404 becomes "404".
        params.put(errorCodeKey, String.valueOf(err));
        // The mimeType entry comes from MimeTypes.getExtension applied to the url, not from a
        // separate argument.
        params.put(mimeTypeKey, MimeTypes.getExtension(url));
        params.put(htmlUrlKey, htmlUrl);
        StatisticHelper.getInstance().report("", EVENT_CODE_7604, params);
    }

    public void reportDuration(long duration, String url) {
        Map<String, String> params = new HashMap<>();
        params.put(durationKey, String.valueOf(duration));
        params.put(webUrlKey, url);
        StatisticHelper.getInstance().report("", EVENT_CODE_7605, params);
    }

    public void reportStatus(String statusValue, String webUrl) {
        Map<String, String> params = new HashMap<>();
        params.put(statusKey, statusValue);
        params.put(webUrlKey, webUrl);
        StatisticHelper.getInstance().report("", EVENT_CODE_7602, params);
    }

    public void reportPageStateFull(String webUrl, boolean pageFinished, long duration, boolean containerReady) {
        Map<String, String> params = new HashMap<>();
        params.put(webUrlKey, webUrl);
        // Booleans and the duration become text, so pageFinished true and duration 1200 are stored
        // as "true" and "1200".
        params.put(pageFinishedKey, String.valueOf(pageFinished));
        params.put(durationKey, String.valueOf(duration));
        params.put(containerReadyKey, String.valueOf(containerReady));
        StatisticHelper.getInstance().report("", EVENT_CODE_7606, params);
    }

    public void reportPageState(String webUrl, boolean pageFinished, long duration) {
        // Shorthand for reportPageStateFull with containerReady fixed to true.
        reportPageStateFull(webUrl, pageFinished, duration, true);
    }

    public void reportSourceError(String value, String sourceValue, String exceptionValue) {
        Map<String, String> params = new HashMap<>();
        // The value goes under the empty key, next to the source and exception entries.
        params.put("", value);
        params.put(sourceKey, sourceValue);
        params.put(exceptionKeyAlt, exceptionValue);
        StatisticHelper.getInstance().report("", "", params);
    }

    public void reportFailure(String url, String errorCode, String exception) {
        Map<String, String> params = new HashMap<>();
        params.put(urlKey, url);
        // errorCode is stored under the empty key, while exception uses exceptionKey.
        params.put("", errorCode);
        params.put(exceptionKey, exception);
        StatisticHelper.getInstance().report("", EVENT_FAILURE, params);
    }

    public void reportTiming(String url, String duration, String source, String reason, String result, long timestamp) {
        Map<String, String> params = new HashMap<>();
        params.put(urlKey, url);
        // Both puts share the empty key, so the map keeps source and drops duration. The
        // timestamp, not the duration argument, is what lands under durationKey.
        params.put("", duration);
        params.put("", source);
        params.put(durationKey, String.valueOf(timestamp));
        StatisticHelper.getInstance().report("", EVENT_TIMING, params);
    }

    public void reportResource(String url, String mimeType, String errorCode, String exception) {
        Map<String, String> params = new HashMap<>();
        params.put(urlKey, url);
        // mimeType goes under the empty key, beside the url entry.
        params.put("", mimeType);
        StatisticHelper.getInstance().report("", EVENT_RESOURCE, params);
    }

    public void reportRender(String webUrl, String mimeType) {
        Map<String, String> params = new HashMap<>();
        params.put(urlKey, webUrl);
        params.put("", mimeType);
        StatisticHelper.getInstance().report("", EVENT_RENDER, params);
    }

    public void reportLoadError(String webUrl, String errorCode, String errorMessage, String exception) {
        Map<String, String> params = new HashMap<>();
        params.put(urlKey, webUrl);
        // errorCode sits under the empty key, so the map carries the url, that code and the
        // exception.
        params.put("", errorCode);
        params.put(exceptionKey, exception);
        StatisticHelper.getInstance().report("", EVENT_LOAD_ERROR, params);
    }

    public void reportLoadEnd(String webUrl, String statusValue, String reason) {
        Map<String, String> params = new HashMap<>();
        params.put(urlKey, webUrl);
        // statusValue is keyed by the empty string, beside the url.
        params.put("", statusValue);
        StatisticHelper.getInstance().report("", EVENT_LOAD_END, params);
    }

    public void reportLoadStart(String webUrl, String referrer, String initiator) {
        Map<String, String> params = new HashMap<>();
        params.put(urlKey, webUrl);
        // The referrer is keyed by the empty string, and the event name is whatever EVENT_URL_LOAD
        // currently holds.
        params.put("", referrer);
        StatisticHelper.getInstance().report("", EVENT_URL_LOAD, params);
    }
}
