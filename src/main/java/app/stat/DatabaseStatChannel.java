/*
 * Collects statistic events for one channel id, stores them in a database table and uploads them
 * in batches to the configured report URL. Callers either post events for storage or send them
 * straight away; all storage and upload work runs as messages on a private HandlerThread. A Timer
 * posts an upload message every 3000 ms, and each upload takes a batch for this channel, drops
 * repeated events and sends it through the "netengine" component. The batch's callback writes the
 * events back and raises a shared failure count on failure. On success it resets that count and
 * posts another upload, so the stored rows drain batch by batch until a query returns nothing and
 * the timer stops. Database work across all instances is serialized on the DatabaseStatChannel
 * class lock.
 */
package app.stat;

import K1.AppUtils;
import K1.DeviceUtils;
import K1.EncryptUtils;
import K1.NetworkUtils;

import I7.AppInfo;
import app.util6.Logger;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.jalrovik.stat.db.EventStatisticBean;
import com.jalrovik.stat.db.EventStatisticBeanDao;
import com.nearme.network.INetRequestEngine;
import com.nearme.network.cache.CacheStrategy;
import com.nearme.network.internal.BaseRequest;
import com.nearme.network.internal.NetworkResponse;
import com.nearme.network.proto.ProtoBody;
import com.pririvan.report.dto.AppReportMultiUploadDto;
import com.pririvan.tool.NetworkState;

import H7.EncryptedRequest;
import com.nearme.transaction.ResultCallback;
import app.component2.ComponentManager;
import t2.BaseConfig;
import u2.StatConfig;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class DatabaseStatChannel implements StatChannel {

    public static final String KEY_HEADER_TYPE = "headerType";

    public static final String VALUE_HEADER_TYPE_ONE = "1";

    public static final String VALUE_HEADER_TYPE_ZERO = "0";
    /**
     * 一次最多几条统计事件。
     */
    public static final int MAX_STATISTIC_COUNT_PER_TRANSACTION = 60;

    /**
     * Passed as the third argument of onTransactionFailed when a request is refused locally,
     * either because the channel is debug-only in a non-debuggable app or because the network
     * engine is not initialised.
     */
    public static int networkErrorCode = 100;

    /**
     * 默认优先级
     */
    public static final int DEFAULT_PRIORITY = 0;

    /**
     * 例行上报间隔
     */
    public final static int REPORT_PERIOD_DEFAULT = 3000;
    // 默认延迟上传时间
    public static final String DEFAULT_INTERVAL = "1000";
    /**
     * Upload attempts stop once m_failCounts reaches this value; uploadBatchStatistic then stops
     * the timer, and StatHandler will not restart it after a write.
     */
    public static final int FAIL_COUNTS = 40;
    public String tag = "StatChannel";
    /**
     * 定时上报任务。
     */
    public volatile Timer timer;
    /**
     * 批量缓存
     */
    public BatchCache cache;
    /**
     * 上报失败次数
     */
    public int m_failCounts = 0;
    /**
     * 渠道id
     */
    public String channelId;
    /**
     * 处理上报与写库消息的线程。
     */
    public Looper mStatisticEventLooper;
    /**
     * StatHandler bound to mStatisticEventLooper, so every upload and database write runs on that
     * one thread, in the order the messages were posted.
     */
    public Handler mStatisticEventHandler;
    /**
     * 保存在内存中的待发送任务队列。
     */
    public final CopyOnWriteArrayList<BatchUploadListener> pendingUploads = new CopyOnWriteArrayList<BatchUploadListener>();
    public int pendingCount = 0;
    // 参数配置
    public BaseConfig config;
    /**
     * 统计事件计数。
     */
    public AtomicInteger successCount = new AtomicInteger(0);
    public AtomicInteger failureCount = new AtomicInteger(0);
    public AtomicInteger retryCount = new AtomicInteger(0);
    public AtomicInteger inFlightRequests = new AtomicInteger(0);

    /**
     * If id is empty or config is null the constructor returns early, before any handler thread or
     * timer is created.
     */
    public DatabaseStatChannel(String id, BaseConfig config) {
        if (TextUtils.isEmpty(id) || config == null) {
            Logger.debug(this.tag, "id or config is null");
            return;
        }
        this.channelId = id;
        this.config = config;
        this.tag += "_DefaultStatChannelByDatabase_" + channelId;

        // The thread is started before getLooper() is called, because the looper exists only once
        // the thread runs.
        HandlerThread mHandlerThread = new HandlerThread(StatChannel.class.getSimpleName());
        mHandlerThread.start();
        mStatisticEventLooper = mHandlerThread.getLooper();
        mStatisticEventHandler = new StatHandler(mStatisticEventLooper);

        // Starting the timer here means stored events from earlier runs begin uploading after
        // getConfig().getDelayTime() ms.
        startTimerTask();
    }

    /**
     * These static accessors are the paths the inner listener, timer task and handler use to reach
     * the channel's state and actions.
     */
    public static int getFailCount(DatabaseStatChannel target) {
        return target.m_failCounts;
    }

    public static CopyOnWriteArrayList getPendingUploads(DatabaseStatChannel target) {
        return target.pendingUploads;
    }

    public static void setFailCount(DatabaseStatChannel target, int failCount) {
        target.m_failCounts = failCount;
    }

    public static int getStoredEventCount(DatabaseStatChannel target) {
        return target.countStoredEvents();
    }

    public static void requestUpload(DatabaseStatChannel target, String reason) {
        target.sendUploadMessage(reason);
    }

    public static void requestWrite(DatabaseStatChannel target, Object stats) {
        target.sendWriteMessage(stats);
    }

    public static void resumeTimerTask(DatabaseStatChannel target) {
        target.startTimerTask();
    }

    public static void handleDbError(Throwable error) {
        logDbError(error);
    }

    /**
     * Common send path: runs the optional body-building task, then hands the request and callback
     * to the network engine; local refusals report failure through the same callback so the
     * listener's write-back logic still runs.
     */
    private <T> void sendRequest(Runnable runnable, BaseRequest<T> request, ResultCallback<T> result) {
        boolean debugOnly = this.config.isDebugOnly();
        // A debug-only config uploads only from a debuggable build; otherwise the callback fails
        // at once, and a batch listener then writes the events back and counts a failure.
        if (debugOnly && !AppUtils.isDebuggable()) {
            Logger.info(this.tag, "" + AppUtils.isDebuggable());
            result.onTransactionFailed(-1, -1, networkErrorCode, null);
            return;
        }

        request.addExtra("TAG_NOT_MONITOR", "not_monitor");
        ComponentManager manager = ComponentManager.getInstance(AppUtils.getAppContext());
        INetRequestEngine engine = (INetRequestEngine) manager.getComponent("netengine");

        // The body-building task runs before the engine check, so the request body is assembled
        // even when the send is then refused.
        if (runnable != null) {
            runnable.run();
        }
        // 未初始化则不上报,直接返回
        if (!engine.isInitialed()) {
            result.onTransactionFailed(-1, -1, networkErrorCode, null);
            return;
        }

        inFlightRequests.incrementAndGet();
        // Every request sent by this channel carries the header headerType=1 and client type 1.
        request.getRequestHeader().put(KEY_HEADER_TYPE, VALUE_HEADER_TYPE_ONE);
        request.setClientType(1);
        engine.request(request, result);
    }

    /**
     * 获取地区信息
     */
    public static String getRegion() {
        // Joins the default locale's language and country with a dash and, when the app reports a
        // region, appends it after a semicolon; for example "en", "US" and "IN" give "en-US;IN".
        String appRegion = AppUtils.getRegion();
        String locale = Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();
        StringBuilder region = new StringBuilder(locale);
        if (!TextUtils.isEmpty(appRegion)) region.append(";").append(appRegion);
        return region.toString();
    }

    /**
     * 获取网络类型
     */
    public static int getNetworkType() {
        // Maps the current network state to a code by comparing names: null or any unlisted state
        // gives -1, unavailable 0, Wi-Fi 1, then 2, 3 and 4 for the 2G, 3G and 4G states.
        NetworkState state = NetworkUtils.getCurrentNetworkState(AppUtils.getAppContext());
        if (state == null) return -1;
        else if (NetworkState.UNAVAILABLE.getName().equals(state.getName())) return 0;
        else if (NetworkState.WIFI.getName().equals(state.getName())) return 1;
        else if (NetworkState.NET_2G.getName().equals(state.getName())) return 2;
        else if (NetworkState.NET_3G.getName().equals(state.getName())) return 3;
        else if (NetworkState.NET_4G.getName().equals(state.getName())) return 4;
        else return -1;
    }

    public static void logDbError(Throwable error) {
        Logger.debug("DBError", error.getLocalizedMessage());
        if (StatConfig.debug) error.printStackTrace();
    }

    /**
     * 打开定时器
     */
    public final void startTimerTask() {
        // Double-checked locking on the volatile timer, so concurrent callers create at most one
        // Timer.
        if (timer == null) {
            synchronized (this) {
                if (timer == null) {
                    if (StatConfig.logEnabled) {
                        Logger.debug(tag, "startTimerTask mTimer = null ");
                    }
                    timer = new Timer();
                    // The failure count is cleared only when a new timer is created; calling this
                    // while a timer already runs leaves the count unchanged.
                    m_failCounts = 0;
                    // The first run waits getDelayTime() ms, and later runs follow every
                    // REPORT_PERIOD_DEFAULT (3000) ms; each run only posts a message to the
                    // handler thread.
                    timer.schedule(new UploadTimerTask(), getConfig().getDelayTime(), REPORT_PERIOD_DEFAULT);// 启动任务
                }
            }
        }
    }

    /**
     * Takes the size of the full list returned by the DAO call chain keyed on this channel's id,
     * so the cost grows with the number of stored rows.
     */
    public final int countStoredEvents() {
        return StatConfig.getInstance().getDaoSession().getEventStatisticBeanDao().b0().M(EventStatisticBeanDao.Properties.Typeid.b(getChannelId())).v().size();
    }

    public BaseConfig getConfig() {
        return config;
    }

    public String getChannelId() {
        return this.channelId;
    }

    /**
     * 停止定时器
     */
    public final void stopTimer() {
        // Cancel and null happen under the same lock as startTimerTask, so a later start always
        // creates a fresh Timer.
        if (timer != null) {
            synchronized (this) {
                if (timer != null) {
                    if (StatConfig.logEnabled) {
                        Logger.debug(tag, "stopTimer");
                    }
                    timer.cancel();
                    timer = null;
                }
            }
        }
    }

    /**
     * 批量上传数据库中的事件，过滤过期与重复的事件。
     *
     * @param inTime 是否实时上报
     */
    public void uploadBatchStatistic(boolean inTime) {
        try {
            if (StatConfig.logEnabled) {
                Logger.debug(tag, "uploadBatchStatistic");
            }

            // After 40 failed batches the channel stops itself; a success, onExit or a fresh timer
            // from startTimerTask resets the count.
            if (m_failCounts >= FAIL_COUNTS) {
                Logger.debug(tag, "uploadBatchStatistic failCounts=" + m_failCounts + " ,return");
                stopTimer();
                return;
            }

            List<EventStatisticBean> toBeUploadStatisticData;
            // The query takes the class-level lock shared with writeToDatabase, so it never
            // interleaves with a write from any channel instance.
            synchronized (DatabaseStatChannel.class) {
                toBeUploadStatisticData = queryEventsToUpload();
            }
            if (toBeUploadStatisticData == null) {
                Logger.debug(tag, "uploadBatchStatistic toBeUploadStatisticData = null");
                stopTimer();
                return;
            }
            if (StatConfig.logEnabled) {
                Logger.debug(tag, "uploadBatchStatistic: toBeUploadStatisticData size=" + toBeUploadStatisticData.size() + ",allDataSize=" + countStoredEvents());
            }

            // An empty batch means nothing is left for this channel, so the periodic timer stops
            // until a write or onStart restarts it.
            if (toBeUploadStatisticData.size() == 0) {// 无可上传数据则停止上传。
                stopTimer();
                return;
            }
            // Holds a key per event built by concatenating event, eventid, clttime and detail;
            // only the first event with a given key is kept, and repeats are left out of the
            // upload.
            Set<String> dba_set = new HashSet<>();
            EventStatisticBean dba;
            List<EventStatisticBean> tempData = new ArrayList<>();
            synchronized (DatabaseStatChannel.class) {
                for (Object event : toBeUploadStatisticData) {
                    dba = (EventStatisticBean) event;
                    // The DAO's g is called on every fetched event, including ones the filters
                    // below leave out of the upload.
                    StatConfig.getInstance().getDaoSession().getEventStatisticBeanDao().g(dba);
                    // 过滤过期、重复的事件，不上传给服务器
                    long now = System.currentTimeMillis();
                    long clientTime = 0;
                    // If clttime does not parse, clientTime stays 0, so the age check sees the
                    // event as older than 2,592,000,000 ms (30 days).
                    try {
                        clientTime = Long.parseLong(dba.getClttime());
                    } catch (Exception e) {
                        Logger.debug(tag, "uploadBatchStatistic: clientTime error");
                    }
                    // 丢弃超过30天的过期事件
                    String etw = dba.getEvent();
                    if (TextUtils.equals(etw, "") && now - clientTime > 30L * 24 * 60 * 60 * 1000) {
                        if (StatConfig.logEnabled) {
                            Logger.debug(tag, "uploadBatchStatistic: expire event = " + dba);
                        }
                        continue;
                    }
                    // 过滤重复数据
                    if (dba_set.add(dba.getEvent() + dba.getEventid() + dba.getClttime() + dba.getDetail())) {
                        tempData.add(dba);
                    } else {
                        if (StatConfig.logEnabled) {
                            Logger.debug(tag, "uploadBatchStatistic: repeat event = " + dba);
                        }
                    }
                }
                if (StatConfig.logEnabled) {
                    Logger.debug(tag, "uploadBatchStatistic: delete after, db size = " + countStoredEvents());
                }
            }

            if (StatConfig.logEnabled) {
                Logger.debug(tag, "uploadBatchStatistic: real upload size = " + tempData.size());
            }
            // Always sent unencrypted from this path; inTime is true only for the delayed-upload
            // message.
            sendBatch(tempData, inTime, false, "");
        } catch (Throwable dbException) {
            logDbError(dbException);
        }
    }

    /**
     * 从数据库中取出当前渠道最多60条事件进行发送。
     */
    public final List<EventStatisticBean> queryEventsToUpload() {
        // MAX_STATISTIC_COUNT_PER_TRANSACTION is passed into the chain, keyed on this channel's
        // id.
        return StatConfig.getInstance()
                .getDaoSession()
                .getEventStatisticBeanDao()
                .b0()
                .M(EventStatisticBeanDao.Properties.Typeid.b(getChannelId()))
                .u(MAX_STATISTIC_COUNT_PER_TRANSACTION).v();
    }

    /**
     * 将事件保存到数据库，已存在的事件不重复写入。
     *
     * @param eventStatisticData
     */
    public void writeToDatabase(List<EventStatisticBean> eventStatisticData) {
        try {
            // A null or empty list is ignored without taking the class lock.
            if (eventStatisticData == null || eventStatisticData.size() == 0) {
                return;
            }
            if (StatConfig.logEnabled) {
                Logger.info(tag, "write objects");
            }
            // Each event is checked against rows matching all four of event, eventid, clttime and
            // detail, so a batch that failed and is written back does not create a second copy of
            // any row still stored.
            synchronized (DatabaseStatChannel.class) {
                for (EventStatisticBean current : eventStatisticData) {
                    EventStatisticBean eventStatisticBean = StatConfig.getInstance()
                            .getDaoSession().getEventStatisticBeanDao().b0().M(
                                    EventStatisticBeanDao.Properties.Event
                                            .b(current.getEvent()),
                                    EventStatisticBeanDao.Properties.Eventid
                                            .b(current.getEventid()),
                                    EventStatisticBeanDao.Properties.Clttime
                                            .b(current.getClttime()),
                                    EventStatisticBeanDao.Properties.Detail
                                            .b(current.getDetail()))
                            .K(); // 根据索引取出已存在的事件对象
                    // The DAO's F is called on the new event only when the four-field lookup
                    // returns null.
                    if (eventStatisticBean == null) { // 如果已存在的对象不存在，缓存当前事件
                        StatConfig.getInstance().getDaoSession().getEventStatisticBeanDao().F(current);
                    } else {
                        if (StatConfig.logEnabled) {
                            Logger.debug(
                                    tag,
                                    "write: statistic data exists, old event = "
                                            + eventStatisticBean
                                            + ", new event = " + current);
                        }
                    }
                }
            }
        } catch (Throwable dbException) {
            logDbError(dbException);
        }
    }

    @Override
    public void onExit() {
        // The count is reset first so the final upload posted next is not blocked by earlier
        // failures.
        m_failCounts = 0;
        sendUploadMessage("exit set mFailCounts=0");
        // Removing only the delayed message keeps the immediate upload just posted, then the timer
        // stops so no further periodic uploads are queued.
        this.mStatisticEventHandler.removeMessages(StatHandler.MESSAGE_DELAY_BATCH_UPLOAD_STATISTIC);
        stopTimer();
    }

    @Override
    public void sendBatch(List<EventStatisticBean> statObjects, boolean inTime, boolean secureTransaction, String tag) {
        // A null or empty list sends nothing and registers no listener.
        if (statObjects == null || statObjects.size() == 0) {
            Logger.debug(this.tag, "onMultiEvent statObjects is empty");
            return;
        }

        // The listener keeps its batch so that a failure can hand exactly these events back for
        // storage.
        BatchUploadListener listener = new BatchUploadListener(inTime);
        listener.setEvents(statObjects);
        // The listener stays in pendingUploads until one of its callbacks removes it.
        this.pendingUploads.add(listener);
        doUpload(statObjects, listener, inTime, secureTransaction);
    }

    @Override
    public void onStart() {
        startTimerTask();
        if (this.mStatisticEventHandler.hasMessages(StatHandler.MESSAGE_DELAY_BATCH_UPLOAD_STATISTIC)) {
            this.mStatisticEventHandler.removeMessages(StatHandler.MESSAGE_DELAY_BATCH_UPLOAD_STATISTIC);
            this.mStatisticEventHandler.sendEmptyMessage(StatHandler.MESSAGE_DELAY_BATCH_UPLOAD_STATISTIC);
        }
        if (StatConfig.logEnabled) {
            Logger.debug(tag, "uploadOnStart startTimerTask id=" + this.getChannelId());
        }
    }

    @Override
    public void setCache(BatchCache cache) {
        this.cache = cache;
    }

    /**
     * 实时上报事件
     */
    @Override
    public void sendRealtimeEvent(String event, String eventId, String detail, long clientTime, Map<String, String> properties) {
        // A positive delay means events go to the database and one delayed upload covers them;
        // zero or less sends the event at once.
        long reportInterval = getConfig().getDelayTime();
        if (StatConfig.logEnabled) {
            Logger.info(this.tag, "onEventInTime: eventId = " + eventId + ", delayTime = " + reportInterval);
        }
        if (reportInterval > 0) { // 延迟时间不为0， 事件入库定时上报
            sendDelayedEvent(event, eventId, detail, clientTime, properties);
            // Only one delayed upload is queued at a time, so events arriving within the window
            // share it; with a 1000 ms delay, events at 0, 200 and 400 ms are all stored and
            // uploaded by the one message firing at 1000 ms.
            if (!this.mStatisticEventHandler.hasMessages(StatHandler.MESSAGE_DELAY_BATCH_UPLOAD_STATISTIC)) {
                this.mStatisticEventHandler.sendEmptyMessageDelayed(StatHandler.MESSAGE_DELAY_BATCH_UPLOAD_STATISTIC, reportInterval);
            }
            return;
        }

        // The immediate path builds a one-event batch and sends it with inTime true, bypassing the
        // database unless the send fails.
        EventStatisticBean dba = buildEventBean(event, eventId, detail, clientTime, properties);
        List<EventStatisticBean> statObjects = new ArrayList<EventStatisticBean>();
        statObjects.add(dba);
        sendBatch(statObjects, true, false, "");
    }

    /**
     * 延迟上报事件
     */
    @Override
    public void sendDelayedEvent(String event, String eventId, String detail, long clientTime, Map<String, String> properties) {
        if (StatConfig.logEnabled) {
            Logger.info(this.tag, "onEvent: write to db, eventId = " + eventId);
        }

        // The bean is built on the caller's thread, and only the database write is posted to the
        // handler thread.
        EventStatisticBean dba = buildEventBean(event, eventId, detail, clientTime, properties);
        sendWriteMessage(dba);
    }

    /**
     * 封装数据
     */
    public EventStatisticBean buildEventBean(String event, String eventid, String detail, long clttime, Map<String, String> map) {
        // The caller's map is changed in place, so properties must be non-null and mutable.
        map.put("event", event);
        map.put("eventid", eventid);
        EventStatisticBean eventStatisticBean = new EventStatisticBean();
        // Typeid is set before the map is applied, so a "typeid" key in the map replaces the
        // channel id.
        eventStatisticBean.setTypeid(getChannelId());
        Field[] fields = EventStatisticBean.class.getDeclaredFields();
        try {
            for (String key : map.keySet()) {
                for (Field f : fields) {
                    f.setAccessible(true);
                    // Map keys match declared field names without regard to case, and each key
                    // sets the first field that matches.
                    if (f.getName().equalsIgnoreCase(key)) {
                        // A field whose type cannot take a String value throws here; the shared
                        // try then skips the remaining keys and the device fields below.
                        f.set(eventStatisticBean, map.get(key));
                        break;
                    }
                }
            }
            // These setters run after the map loop, so they override any map values for region,
            // net, osver, androidver, pkg and model.
            eventStatisticBean.setRegion(getRegion());
            eventStatisticBean.setNet(String.valueOf(getNetworkType()));
            eventStatisticBean.setOsver(String.valueOf(DeviceUtils.getOsVersion()));
            eventStatisticBean.setAndroidver(DeviceUtils.getAndroidVersion());
            eventStatisticBean.setPkg(AppUtils.getPackageName(AppUtils.getAppContext()));
            eventStatisticBean.setModel(Build.MODEL);
        } catch (Exception e) {
            Logger.debug(tag, "" + e.toString());
        }

        if (StatConfig.logEnabled) {
            Logger.debug(tag, "buildData map =" + map);
            Logger.debug(tag, "buildData eventStatisticBean =" + eventStatisticBean.toString());
        }

        return eventStatisticBean;
    }

    public final void sendUploadMessage(String from) {
        if (StatConfig.logEnabled) {
            Logger.info(tag, "sendUploadMsg from=" + from);
        }
        // Posting what=1 puts an upload on the handler thread after any messages already queued,
        // such as pending writes.
        this.mStatisticEventHandler.obtainMessage(StatHandler.MESSAGE_BATCH_UPLOAD_STATISTIC).sendToTarget();
    }

    public final void sendWriteMessage(Object obj) {
        if (StatConfig.logEnabled) {
            Logger.info(tag, "sendWrite2DatabaseMsg");
        }
        // obj may be a single bean or a List; StatHandler handles both forms.
        Message msg = this.mStatisticEventHandler.obtainMessage(StatHandler.MESSAGE_EVENT);
        msg.obj = obj;
        msg.sendToTarget();
    }

    /**
     * 上传收集到的事件
     */
    public final void doUpload(final List<EventStatisticBean> eventStatisticData,
                          final ResultCallback<Boolean> listener, final boolean inTime, final boolean needEncrypted) {
        if (StatConfig.logEnabled) {
            Logger.debug(tag, "doOnMultiEvent inTime = " + inTime + " reportUrl=" + getConfig().getReportUrl());
        }

        // Request using the report URL; its parse result becomes the Boolean passed to the
        // listener's onTransactionSuccess.
        final EncryptedRequest<Boolean> asyncRequest = new EncryptedRequest<Boolean>(
                1, getConfig().getReportUrl()) {

            @Override
            public Boolean parseNetworkResponse(NetworkResponse response) {
                boolean result = false;
                if (response != null) {
                    int code = response.statusCode;
                    if (StatConfig.logEnabled) {
                        Logger.info(DatabaseStatChannel.this.tag, "doOnMultiEvent: upload statusCode = " + code);
                    }
                    response.close();
                    // Only status 200 counts as success; any other code makes the listener write
                    // the batch back and count a failure.
                    result = code == HttpURLConnection.HTTP_OK;
                } else {
                    Logger.info(DatabaseStatChannel.this.tag, "doOnMultiEvent: response = null");
                }
                return result;
            }
        };
        // 在发送前组装请求体
        Runnable preTask = new Runnable() {
            @Override
            public void run() {
                // Runs inside sendRequest, so a batch is filtered into the DTO only when a send is
                // attempted.
                try {
                    AppReportMultiUploadDto dto = MultiUploadUtil.getInstance().filterEvents(eventStatisticData);
                    asyncRequest.setCacheStragegy(CacheStrategy.FORCE_NETWORK);
                    // The encrypted form builds the body with the session key and adds either the
                    // encrypted key header or, when a session ticket exists, the ticket header.
                    if (needEncrypted) {
                        if (StatConfig.logEnabled) {
                            Logger.debug(tag, "doOnMultiEvent needEncrypted");
                        }
                        asyncRequest.setRequestBody(new ProtoBody(dto, getConfig().getReportUrl(), AppInfo.getInstance().getSessionKey()));
                        if (TextUtils.isEmpty(AppInfo.getInstance().getSessionTicket())) {
                            String key = EncryptUtils.encrypt(AppInfo.getInstance().getSessionKey(), AppInfo.getInstance().getEncryptKey());
                            asyncRequest.addHeader("X-Key", key);
                        } else {
                            asyncRequest.addHeader("X-Session-Ticket", AppInfo.getInstance().getSessionTicket());
                        }
                    } else {
                        asyncRequest.setRequestBody(new ProtoBody(dto));
                    }
                    // Gzip is enabled for both the encrypted and the plain body.
                    asyncRequest.setEnableGzip(true);
                } catch (Exception e) {
                    Logger.debug(tag, "doOnMultiEvent e=" + e.toString());
                }
            }
        };
        sendRequest(preTask, asyncRequest, listener);
    }

    /**
     * 实现上报的任务
     */
    public class UploadTimerTask extends TimerTask {

        /**
         * Runs on the Timer's own thread and only posts an upload message, so all database work
         * stays on the handler thread.
         */
        @Override
        public void run() {
            requestUpload(DatabaseStatChannel.this, "UploadStatisticTask");
        }
    }

    /**
     * Per-batch callback that decides whether the batch's events return to storage and whether the
     * failure count rises or resets.
     */
    public class BatchUploadListener implements ResultCallback<Boolean> {

        public List<EventStatisticBean> events;
        public boolean inTime;

        public BatchUploadListener(boolean inTime) {
            this.inTime = inTime;
        }

        /**
         * 上报失败的回调
         */
        @Override
        public void onTransactionFailed(int code, int subCode, Object object, Object object1) {
            // Failure here covers both network failures and the local refusals in sendRequest.
            DatabaseStatChannel.getPendingUploads(DatabaseStatChannel.this).remove(this);
            // 写回数据库
            Logger.debug(tag, "onTransactionFailed inTime" + inTime);
            // The events go back through a write message, where writeToDatabase skips any that
            // still match a stored row.
            requestWrite(DatabaseStatChannel.this, events);
            setFailCount(DatabaseStatChannel.this, getFailCount(DatabaseStatChannel.this) + 1);
        }

        @Override
        public void onTransactionSuccess(int code, int subCode, Object object, Boolean result) {
            DatabaseStatChannel.getPendingUploads(DatabaseStatChannel.this).remove(this);
            if (StatConfig.logEnabled) {
                Logger.debug(tag, "UploadBatchStatisticTransactionListener onTransactionSucess inTime = " + inTime);
            }

            // A non-200 status reaches this callback with result false and is treated the same as
            // a failed transaction.
            if (!result) {
                Logger.debug(tag, "UploadBatchStatisticTransactionListener not response write to database");
                requestWrite(DatabaseStatChannel.this, events);
                setFailCount(DatabaseStatChannel.this, getFailCount(DatabaseStatChannel.this) + 1);
                return;
            }
            // Success clears the failure count and restarts the timer if it was stopped; the
            // upload posted next drains the next batch, and this repeats until a query finds
            // nothing.
            setFailCount(DatabaseStatChannel.this, 0);// 重置失败次数
            resumeTimerTask(DatabaseStatChannel.this);// 如果定时器被停止，则重新开启
            // 继续发送下一批的数据
            requestUpload(DatabaseStatChannel.this, "onTransactionSucess");
        }

        public void setEvents(List<EventStatisticBean> events) {
            this.events = events;
        }
    }

    /**
     * 处理上报与写库消息。
     */
    public class StatHandler extends Handler {
        /**
         * Message codes: 2 writes events, 1 runs a periodic or requested upload, and 3 runs the
         * delayed upload that sendRealtimeEvent schedules.
         */
        public static final int MESSAGE_EVENT = 2;// 写入数据库
        public static final int MESSAGE_BATCH_UPLOAD_STATISTIC = 1;// 批量上传统计事件
        public static final int MESSAGE_DELAY_BATCH_UPLOAD_STATISTIC = 3;// 延迟批量上传统计事件

        public StatHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // The try covers every case, so a database error is logged and the handler thread
            // keeps processing later messages.
            super.handleMessage(msg);
            try {
                switch (msg.what) {

                    case MESSAGE_BATCH_UPLOAD_STATISTIC: {
                        if (StatConfig.logEnabled) {
                            Logger.debug(tag, "handleMessage: MESSAGE_BATCH_UPLOAD_STATISTIC ");
                        }
                        // Normal uploads pass inTime false.
                        uploadBatchStatistic(false); // 每次从数据库获取最多60条数据
                        break;
                    }

                    case MESSAGE_DELAY_BATCH_UPLOAD_STATISTIC: {
                        if (StatConfig.logEnabled) {
                            Logger.debug(tag, "handleMessage: MESSAGE_DELAY_BATCH_UPLOAD_STATISTIC ");
                        }
                        // The delayed upload pass inTime true.
                        uploadBatchStatistic(true);
                        break;
                    }

                    case MESSAGE_EVENT: {
                        if (msg.obj != null) {
                            // requestWrite passes a List of events, while sendDelayedEvent passes
                            // a single bean.
                            if (msg.obj instanceof List) {
                                writeToDatabase((List<EventStatisticBean>) msg.obj);
                            } else {
                                List<EventStatisticBean> eventList = new ArrayList<EventStatisticBean>();
                                eventList.add((EventStatisticBean) msg.obj);
                                writeToDatabase(eventList);
                            }
                        }
                        // The count runs even when msg.obj is null, so an empty write message can
                        // still restart the timer.
                        int size = getStoredEventCount(DatabaseStatChannel.this);
                        if (StatConfig.logEnabled) {
                            Logger.debug(tag, "handleMessage: write to db finish, size = " + size + ", fail count = " + getFailCount(DatabaseStatChannel.this));
                        }

                        // The timer restarts only when this channel has stored rows and fewer than
                        // 40 failures, so a channel stopped by failures is not woken by new
                        // writes.
                        if (size > 0 && getFailCount(DatabaseStatChannel.this) < FAIL_COUNTS) {
                            resumeTimerTask(DatabaseStatChannel.this);
                        }
                        break;
                    }
                }
            } catch (Throwable dbException) {
                handleDbError(dbException);
            }
        }
    }
}
