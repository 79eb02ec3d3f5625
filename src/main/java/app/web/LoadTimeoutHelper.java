/*
 * Flags page loads slower than TIMEOUT_MS (3000 ms) and reports them through StatisticsReporter.
 * startTiming stores the url and start time and schedules a one-shot TimerTask. A stopTiming call
 * for the same url within the limit clears the url and cancels the timer; otherwise the task
 * reports "timeout" and releases the timer itself. The url field is shared between the caller and
 * the Timer thread and marks which load is still pending, while reportPageFinish times separately
 * from the webview's own load start.
 */
package app.web;

import android.text.TextUtils;

import com.jalrovik.webview.web.TimeoutCheckWebView;

import app.util6.Logger;
import app.statistics.StatisticsReporter;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 页面超时加载统计
 */
public class LoadTimeoutHelper {

    /**
     * page load timeout time
     */
    public static final long TIMEOUT_MS = 3000;
    public static final String TAG = "LoadWebTimeOutHelper";
    public static final String STATUS_TIMEOUT = "timeout";
    public long startTime;
    public boolean timing;
    public String url;
    public Timer timer;
    public TimerTask timerTask;

    public LoadTimeoutHelper() {
        startTime = 0;
        timing = false;
    }

    public static void releaseFromTask(LoadTimeoutHelper loadWebTimeOutHelper) {
        loadWebTimeOutHelper.releaseTimer();
    }

    public static void reportPageFinish(TimeoutCheckWebView webView, String webUrl, String ua) {
        // A start time of 0 or less means no load is being timed; e.g. start 1000 and now 4500
        // give 3500 ms, above the limit, so it is reported, and the reset keeps the same load from
        // being reported twice.
        if (webView != null && webView.getStartLoadUrlTime() > 0) {
            long diffTime = System.currentTimeMillis() - webView.getStartLoadUrlTime();
            Logger.debug(TAG, "loadUrl to pageFinish diffTime = " + diffTime);
            if (diffTime > TIMEOUT_MS) {
                new StatisticsReporter().reportUserAgentStatus(STATUS_TIMEOUT, webUrl, ua);
            }
            webView.resetStartLoadUrlTime();
        } else {
            if (webView != null) {
                Logger.debug(TAG, "loadUrl to pageFinish startTime = " + webView.getStartLoadUrlTime());
            }
        }
    }

    public final void releaseTimer() {
        if (timer != null) {
            try {
                timer.cancel();
            } catch (Exception e) {
                Logger.error(TAG, "releaseTimer Exception:" + e.getLocalizedMessage());
            }
            timer = null;
            timing = false;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    public void startTiming(final String url, final String ua) {
        // A reused timer keeps any earlier task scheduled; that task reports only if the url still
        // matches and releases only if it is still the current task.
        if (timer == null) {
            timer = new Timer();
        }
        this.url = url;
        startTime = System.currentTimeMillis();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                if (TextUtils.equals(getUrl(LoadTimeoutHelper.this), url)) {
                    new StatisticsReporter().reportWebViewStatusWithAgent("timeout", url, ua);
                    setUrl(LoadTimeoutHelper.this, "");
                }
                // Without this identity check a superseded task would cancel the timer of a newer
                // load.
                if (LoadTimeoutHelper.this.timerTask == this) {
                    releaseFromTask(LoadTimeoutHelper.this);
                }
            }
        };
        if (this.timer != null) {
            timing = true;
            try {
                this.timer.schedule(this.timerTask, TIMEOUT_MS);
            } catch (Exception e) {
                Logger.error(TAG, "startRcordTime Exception:" + e.getLocalizedMessage());
            }
        }
    }

    public void stopTiming(String finishedUrl) {
        // nothing to stop if no url is timed, another url is timed, or the timeout has already passed
        if (TextUtils.isEmpty(url) || !TextUtils.equals(url, finishedUrl) || System.currentTimeMillis() - startTime > TIMEOUT_MS) {
            return;
        }
        // Cleared before cancelling, so a task already running sees a different url and skips its
        // report.
        url = "";
        try {
            if (timing) {
                releaseTimer();
            }
        } catch (Exception e) {
            Logger.error(TAG, "stopRecordTime Exception:" + e.getLocalizedMessage());
        }
    }

    public static String getUrl(LoadTimeoutHelper helper) {
        return helper.url;
    }

    public static void setUrl(LoadTimeoutHelper helper, String url) {
        helper.url = url;
    }
}
