package app.stat;

import com.jalrovik.stat.db.EventStatisticBean;
import com.pririvan.report.dto.AppReportDto;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A channel's cache of reports waiting for their upload result: BatchCache moves them here on its
 * timer, and the channel loads them back (and writes them to its data file) when an upload ends.
 * Also converts records between JSON and string maps.
 */
public class EventCache extends BatchCache<AppReportDto> {
    public final Map<String, AppReportDto> persisted = new ConcurrentHashMap<>();

    @Override
    public List<AppReportDto> loadPersisted() {
        List<AppReportDto> items = new ArrayList<>(persisted.values());
        persisted.clear();
        return items;
    }

    @Override
    public String keyOf(AppReportDto item) {
        return item.getEvent() + "_" + item.getTimestamp() + "_" + System.identityHashCode(item);
    }

    @Override
    public void persist(Map<String, AppReportDto> items) {
        persisted.putAll(items);
    }

    @Override
    public boolean removeEntry(String key) {
        boolean removed = super.removeEntry(key);
        return persisted.remove(key) != null || removed;
    }

    /** Copies a record's category, event id and detail into the bean. */
    public static void fillBean(JSONObject obj, EventStatisticBean bean) {
        bean.setEvent(obj.optString("event"));
        bean.setEventid(obj.optString("eventid"));
        bean.setDetail(obj.optString("detail"));
    }

    public static Map<String, String> jsonToMap(JSONObject json) {
        Map<String, String> map = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, json.optString(key));
        }
        return map;
    }

    /** Null for a null map. */
    public static JSONObject mapToJson(Map<String, String> map) {
        return map == null ? null : new JSONObject(map);
    }
}
