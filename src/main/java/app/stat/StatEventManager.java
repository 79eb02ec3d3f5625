/*
 * Collects analytics events, samples them and routes each one to an upload channel. Single events
 * enter through logEvent, performEvent or performDefaultEvent, which lead into performSimpleEvent;
 * prebuilt JSON batches enter through performMultiSimpleEvent. Each entry queues a task on one
 * single-thread executor, so tasks run in the order they were submitted. A task drops the event if
 * the sampling dispatcher filters it. Otherwise it packs the event fields into a JSON "detail"
 * string with buildEventPayload, adds device and app fields from getCommonParams, and hands the
 * result to a channel that getOrCreateChannel creates on first use.
 */
package app.stat;

import android.content.Context;
import android.text.TextUtils;

import app.component2.Component;
import app.sample.ConfigStore;
import app.sample.RandomHitImpl;
import app.sample.SampleManager;
import app.util2.AppUtils;
import app.util2.DateUtils;
import app.util2.DeviceUtils;
import app.util2.NetworkUtils;
import app.util2.RomUtils;


import com.jalrovik.stat.db.EventStatisticBean;

import app.util6.Logger;

import t2.BaseConfig;

import app.config.StatConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public abstract class StatEventManager implements StatService, Component {
    /**
     * Some methods take a parameter also named tag, which hides this field. Inside those methods
     * the log tag is written as StatEventManager.tag.
     */
    public static String tag = "stat_wallet";

    /**
     * All event processing runs on this one worker thread. getCommonParams is called from these
     * tasks, so its th_name field records this worker's name, not the caller's thread.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Keyed by channel tag, such as "normal", "tech", "normal_test", or the tag of a batch.
     * Entries are added only through getOrCreateChannel.
     */
    public final Map<String, StatChannel> channels = new ConcurrentHashMap<>();
    /**
     * Maps a channel tag to the config class used to build that channel. A tag that has no entry
     * here never gets a channel, and lookups for it return null.
     */
    public final Map<String, Class<? extends BaseConfig>> channelClasses = new HashMap<>();

    /**
     * Sampling gate: when filter returns true, the event is dropped.
     */
    public final SampleManager dispatcher = new SampleManager(new RandomHitImpl());

    public static final String PAGE_ID_KEY = "pageId";
    /**
     * Built lazily and shared between calls. Every call to getCommonParams writes new values for
     * the per-call fields into this same map.
     */
    public Map<String, String> commonParams;

    @Override
    public void init(Context context) {

    }

    @Override
    public String getName() {
        return "cdostat";
    }

    /**
     * Every entry point checks this before queuing work. Subclasses can override it to stop all
     * sending.
     */
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void destroy() {

    }

    /**
     * Only channels already created are visited. With none, it logs and returns. A failure is
     * logged and not rethrown.
     */
    public void exitAllChannels() {
        try {
            if (channels.size() == 0) {
                Logger.warn(tag, "onExit empty return");
                return;
            }
            Set<String> tags = channels.keySet();
            for (String tag : tags) {
                exitChannel(tag);
            }
        } catch (Throwable e) {
            Logger.warn(tag, "onStart e=" + e);
        }
    }

    /**
     * The lookup goes through getOrCreateChannel, so a registered tag that has no channel yet is
     * created only to receive onExit. An unknown tag does nothing.
     */
    public final void exitChannel(String tag) {
        StatChannel channel = getOrCreateChannel(tag);
        if (channel != null) {
            channel.onExit();
        }
    }

    /**
     * Only channels already created are started. With none, it logs and returns. A failure is
     * logged and not rethrown.
     */
    public void startAllChannels() {
        try {
            if (channels.size() == 0) {
                Logger.warn(tag, "onStart empty return");
                return;
            }
            Set<String> tags = channels.keySet();
            for (String tag : tags) {
                startChannel(tag);
            }
        } catch (Throwable e) {
            Logger.warn(tag, "onStart e=" + e);
        }
    }

    public final void startChannel(String tag) {
        StatChannel channel = getOrCreateChannel(tag);
        if (channel != null) {
            channel.onStart();
        }
    }

    /**
     * The config is built with the class's no-argument constructor. If that fails it logs and
     * returns null. Every call builds a new uploader, so getOrCreateChannel is what keeps one
     * channel per tag.
     */
    public StatChannel createChannel(String tag) {
        Class<? extends BaseConfig> configClass = channelClasses.get(tag);
        if (configClass == null)
            return null;

        BaseConfig config = null;
        try {
            config = configClass.newInstance();
        } catch (IllegalAccessException | InstantiationException e) {
            Logger.warn(StatEventManager.tag, e.getMessage());
            return null;
        }
        StatUploader uploader = new StatUploader(tag, config);

        return uploader;
    }

    /**
     * Synchronized, so two threads asking for the same tag cannot both create a channel. A new
     * channel gets its own EventCache before it is stored. A null result is not stored, so a later
     * call tries again.
     */
    public synchronized StatChannel getOrCreateChannel(String tag) {
        StatChannel channel;
        if (channels.containsKey(tag)) {
            channel = channels.get(tag);
        } else {
            channel = createChannel(tag);
            if (channel != null) {
                channel.setCache(new EventCache());
                channels.put(tag, channel);
            }
        }

        return channel;
    }

    /**
     * The map becomes the event's own fields, passed as performSimpleEvent's commonParams
     * argument. The extra top-level params are null.
     */
    @Override
    public void logEvent(String category, String name, String detail, boolean inTime, Map<String, String> map) {
        // detail is not used.
        performEvent(category, name, map, inTime);
    }

    /***
     * perform event stat
     * @param category category
     * @param name name
     * @param map stat params
     * @param realTime is real-time event flag
     */
    public void performEvent(String category, String name, Map<String, String> map, boolean realTime){
        performSimpleEvent(category,name,null, map, realTime);
    }

    /**
     * Sends JSON event objects that are already built, as one batch on the channel named by tag.
     * realTime is a string, not a flag. The enabled check runs on the caller's thread before
     * anything is queued.
     */
    public void performMultiSimpleEvent(final List<JSONObject> data, final boolean isLogan, final String tag, final String realTime, final String eventSource) {
        if (!isEnabled()) {
            if (StatConfig.debug) {
                Logger.debug(StatEventManager.tag, "performMultiSimpleEvent no need upload");
            }
            return;
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Null or empty data ends the task without sending anything.
                    if (data == null || data.size() == 0)
                        return;

                    List<JSONObject> tmpData = new ArrayList<>();
                    // Each key is translated through the reverse key map, and keys with no mapping
                    // are dropped. For example, an object with one mapped key and one unmapped key
                    // becomes a new object holding only the translated key.
                    if (isLogan) {
                        for (JSONObject obj : data) {
                            JSONObject job = new JSONObject();
                            Iterator its = obj.keys();
                            while (its.hasNext()) {
                                String ky = (String) its.next();
                                String pet = MultiUploadUtil.getReverseKeyMap().get(ky);
                                if (pet != null) {
                                    job.put(pet, obj.get(ky));
                                }
                            }
                            tmpData.add(job);
                        }
                    } else {
                        // Without translation, the caller's own objects are used, so the puts
                        // below add the common fields into them.
                        tmpData = data;
                    }

                    if (StatConfig.debug) {
                        Logger.warn(StatEventManager.tag, "performMultiSimpleEvent tmpData=" + tmpData);
                    }

                    Map<String, String> comm = getCommonParams();
                    List<EventStatisticBean> beanList = new ArrayList<>();
                    for (JSONObject obj : tmpData) {
                        // A common field is added only where the object lacks that key, so the
                        // event's own value wins.
                        for (Map.Entry<String, String> e : comm.entrySet()) {
                            if (!obj.has(e.getKey()))
                                obj.put(e.getKey(), e.getValue());
                        }
                        EventStatisticBean bean = new EventStatisticBean();
                        EventCache.fillBean(obj, bean);
                        // Set after fillBean, so the batch tag is the final typeid whatever
                        // fillBean copied.
                        bean.setTypeid(tag);
                        String detail = bean.getDetail();
                        // Turning detail back into a map lets sampling see the same fields it sees
                        // for single events.
                        Map<String, String> map = EventCache.jsonToMap(new JSONObject(detail));
                        // A filtered bean is skipped, and the rest of the batch continues.
                        if (dispatcher.filter(bean.getEvent(), bean.getEventid(), map)) {
                            Logger.debug(StatEventManager.tag, "performMultiSimpleEvent filter by sample, tag: " + bean.getEvent() + ", event: " + bean.getEventid());
                            continue;
                        }
                        beanList.add(bean);
                    }
                    if (StatConfig.debug) {
                        Logger.warn(StatEventManager.tag, "performMultiSimpleEvent beanList=" + beanList);
                    }
                    StatChannel channel = getOrCreateChannel(tag);
                    // isSimple is always true here. Only the exact string "true" means real time:
                    // "TRUE" or null both send as delayed.
                    channel.sendBatch(beanList, true, "true".equals(realTime), eventSource);
                } catch (Throwable e) {
                    Logger.warn(StatEventManager.tag, "performMultiSimpleEvent stat error: " + e.getMessage());
                }
            }
        });
    }

    /**
     * Always sends in real time.
     */
    public void performDefaultEvent(String category, String name, Map<String, String> map) {
        performEvent(category, name, map, true);
    }


    /**
     * The commonParams parameter hides the field of the same name. It carries the event's own
     * fields, which end up inside detail. params carries extra fields that stay at the top level
     * of the upload.
     */
    public void performSimpleEvent(final String category, final String eventId, final Map<String, String> params, final Map<String, String> commonParams, final boolean realTime) {
        if (!isEnabled()) {
            if (StatConfig.debug)
                Logger.debug(tag, "performSimpleEvent no need upload");
            return;
        }
        // Events with an empty category or event id are rejected before anything is queued.
        if (TextUtils.isEmpty(category) || TextUtils.isEmpty(eventId)) {
            Logger.info(tag, "performSimpleEvent Exception: category or name is empty!!!");
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Sampling runs on the worker thread and sees the caller's event fields before
                    // any copy is made.
                    if (dispatcher.filter(category, eventId, commonParams)) {
                        if (StatConfig.debug) {
                            Logger.debug(tag, "performSimpleEvent filter by sample, tag: " + category + ", event: " + eventId);
                        }
                        return;
                    }

                    // A copy, so the caller's map is not changed by the steps below.
                    Map<String, String> map = new HashMap<>();
                    if (commonParams != null)
                        map.putAll(commonParams);
                    applyPageParams(category, eventId, map);
                    // Added after the copy, so it replaces any eventid the caller supplied. It
                    // ends up inside detail.
                    map.put("eventid", eventId);

                    Map<String, String> finalParams = new HashMap<>();
                    if (params != null)
                        finalParams.putAll(params);
                    // Example: fields {k=v} with event id "click" become detail
                    // {"k":"v","eventid":"click"}. The map then holds detail, the common device
                    // fields and any params.
                    buildEventPayload(finalParams, map);

                    if (StatConfig.debug) {
                        Logger.info(tag, "performSimpleEvent category = " + category + " eventId =" + eventId + " map =" + map + " inTime=" + realTime);
                    }
                    // Category "100111" goes to the "tech" channel. Every other category goes to
                    // "normal".
                    StatChannel channel = getOrCreateChannel("100111".equals(category) ? "tech" : "normal");
                    if (channel == null) {
                        Logger.warn(tag, "performSimpleEvent not found channel ！！！");
                        return;
                    }
                    if (realTime) {
                        channel.sendRealtimeEvent(category, eventId, "", 0, map);
                    } else {
                        channel.sendDelayedEvent(category, eventId, "", 0, map);
                    }
                } catch (Throwable e) {
                    Logger.warn(tag, "performSimpleEvent stat error: " + e.getMessage());
                }
            }
        });
    }

    /**
     * Replaces the contents of map. Its current entries are packed into a JSON string under
     * "detail", or an empty string if no JSON is produced. The common fields are added next, then
     * uploadParams, so uploadParams overwrite common fields that share a key.
     */
    public final void buildEventPayload(Map<String, String> uploadParams, Map<String, String> map) {
        JSONObject js = EventCache.mapToJson(map);
        String detail = "";
        if (js != null)
            detail = js.toString();
        map.clear();
        map.put("detail", detail);
        map.putAll(getCommonParams());
        map.putAll(uploadParams);
    }

    public final void applyPageParams(String category, String eventId, Map<String, String> params) {
    }

    /**
     * The brand, ROM version, app version name and version code are read once, on the first call.
     */
    public Map<String, String> getCommonParams() {
        if (commonParams == null) {
            commonParams = new HashMap<>();
            commonParams.put("brand", RomUtils.getRomBrand(AppUtils.getAppContext()));
            commonParams.put("romver", DeviceUtils.getRomVersion());
            commonParams.put("appver", AppUtils.getVersionName(AppUtils.getAppContext()));
            commonParams.put("cver", String.valueOf(AppUtils.getVersionCode(AppUtils.getAppContext())));
        }
        // These fields are rewritten on every call. clttime is milliseconds since the epoch;
        // client_time is the same moment formatted as a date.
        commonParams.put("ssid", "<unknown ssid>");
        commonParams.put("bssid", "02:00:00:00:00:00");
        commonParams.put("th_name", Thread.currentThread().getName());
        commonParams.put("networkID", NetworkUtils.getCurrentNetworkState(AppUtils.getAppContext()).getName());
        commonParams.put("client_time", DateUtils.formatDateTime(System.currentTimeMillis()));
        commonParams.put("clttime", "" + System.currentTimeMillis());
        return commonParams;
    }

    /**
     * Gives the sampling dispatcher its config source.
     */
    public void setSampleListener(ConfigStore configStore) {
        dispatcher.setConfigStore(configStore);
    }

    /**
     * Tells the dispatcher to reload its sampling config.
     */
    public void flushDispatcher() {
        dispatcher.updateSampleConfig();
    }

    /**
     * only for test!!!
     */
    public void testPerformSimpleEvent(final String category, final String eventId, final Map<String, String> extendParam, final Map<String, String> params, final boolean inTime) {
        // Follows the same steps as performSimpleEvent, but sends to the "normal_test" channel.
        // Here params are the event's own fields and go inside detail, while extendParam stays at
        // the top level.
        if (!isEnabled()) {
            if (StatConfig.debug)
                Logger.debug(tag, "testPerformSimpleEvent no need upload");
            return;
        }
        if (TextUtils.isEmpty(category) || TextUtils.isEmpty(eventId)) {
            Logger.info(tag, "Exception: category or name is empty!!!");
            return;
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (dispatcher.filter(category, eventId, params)) {
                        Logger.debug(tag, "filter by sample, tag: " + category + ", event: " + eventId);                        return;
                    }

                    Map<String, String> map = new HashMap<>();
                    if (params != null)
                        map.putAll(params);
                    applyPageParams(category, eventId, map);
                    map.put("eventid", eventId);

                    Map<String, String> finalParams = new HashMap<>();
                    if (extendParam != null)
                        finalParams.putAll(extendParam);
                    buildEventPayload(finalParams, map);

                    // Returns null, and the event is only logged, unless a config class is
                    // registered for this tag.
                    StatChannel channel = getOrCreateChannel("normal_test");
                    if (channel == null) {
                        Logger.warn(tag, "not found channel ！！！");
                        return;
                    }
                    if (inTime) {
                        channel.sendRealtimeEvent(category, eventId, "", 0, map);
                    } else {
                        channel.sendDelayedEvent(category, eventId, "", 0, map);
                    }
                } catch (Throwable e) {
                    Logger.warn(tag, "stat error: " + e.getMessage());
                }
            }
        });
    }
}
