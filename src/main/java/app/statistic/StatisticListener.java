package app.statistic;

import java.util.Map;

/**
 * Receives reported statistic events.
 */
public interface StatisticListener {
    /**
     * Statistic event callback.
     *
     * @param kv Event data.
     */
    void onStatistic(String statId, String tag, Map<String, String> kv, boolean flag);
}
