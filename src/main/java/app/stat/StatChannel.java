/*
 * The sending side that the statistics manager talks to. It receives a cache, takes single events
 * either delayed or in real time, takes prebuilt batches, and gets start and exit callbacks.
 */
package app.stat;

import com.jalrovik.stat.db.EventStatisticBean;

import java.util.List;
import java.util.Map;

public interface StatChannel {

    void setCache(BatchCache cache);

    /**
     * StatEventManager calls both send methods with an empty eventid and version 0. The event
     * fields travel in params.
     */
    void sendDelayedEvent(String tech, String eventId, String eventid, long version, Map<String, String> params);

    void sendRealtimeEvent(String tech, String eventId, String eventid, long version, Map<String, String> params);

    void sendBatch(List<EventStatisticBean> beanList, boolean isSimple, boolean isRealTime, String extra);

    void onStart();

    void onExit();
}
