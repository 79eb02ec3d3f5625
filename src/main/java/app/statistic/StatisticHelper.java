/*
 * Holds one process-wide StatisticHelper, created when the nested holder class is first used, that
 * forwards events to whichever StatisticListener was last set. Without a listener, each report is
 * dropped with a warning log.
 */
package app.statistic;

import android.util.Log;

import java.util.Map;

public class StatisticHelper {
    public static final String TAG = "StatisticHelper";
    public StatisticListener listener;

    public static class InstanceHolder {
        public static StatisticHelper INSTANCE = new StatisticHelper();
    }

    public static StatisticHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * A later call replaces the listener, and passing null turns reporting back into warnings.
     */
    public void setListener(StatisticListener listener) {
        this.listener = listener;
    }

    public void report(String module, String event, Map<String, String> eventMap) {
        if (listener != null) {
            // report always passes true as the flag, while reportWithFlag lets the caller choose
            // it.
            listener.onStatistic(module, event, eventMap, true);
        } else {
            Log.w(TAG, "IStatistic not have a implement, just ignore");
        }

    }

    public void reportWithFlag(String module, String event, Map<String, String> eventMap, boolean immediate) {
        if (listener != null) {
            listener.onStatistic(module, event, eventMap, immediate);
        } else {
            Log.w(TAG, "IStatistic not have a implement, just ignore");
        }

    }
}
