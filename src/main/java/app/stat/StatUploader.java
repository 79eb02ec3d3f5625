/*
 * Sends stat reports either at once through the network engine or as serialized lines appended to
 * one data file per app, which is later uploaded whole. Each real-time report carries a
 * ReportCallback; when it fails, or under some results, the report falls into pendingReports. The
 * queue drains into messages handled on a private HandlerThread: message 2 writes a batch to the
 * data file, or puts it back while a file upload runs, and message 1 flushes the queue and starts
 * the upload. The uploading flag lets one file upload run at a time, and FileUploadCallback clears
 * it and flushes the queue. The constructor must run first, since it starts the thread and creates
 * the data file.
 */
package app.stat;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.nearme.transaction.ResultCallback;
import app.component2.ComponentManager;
import t2.BaseConfig;
import app.util6.Logger;
import requestbody.FileRequestBody;
import app.util2.AppUtils;
import app.util2.FileUtil;
import com.jalrovik.stat.db.EventStatisticBean;
import com.nearme.network.INetRequestEngine;
import com.nearme.network.cache.CacheStrategy;
import com.nearme.network.internal.BaseRequest;
import com.nearme.network.internal.NetworkResponse;
import com.nearme.network.proto.ProtoBody;
import com.pririvan.report.PlatReportCachePolicy;
import com.pririvan.report.dto.AppReportDto;
import network.encrypt.EncryptedRequest;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stat channel that uploads reports in real time or buffers them in a data file
 * which is uploaded as a whole later.
 */
public class StatUploader implements StatChannel {
    /**
     * The constructor appends "_" plus the id, so each instance logs under its own tag.
     */
    public String logTag = "StatChannel";
    public BatchCache cacheHandler;
    /**
     * Written after every serialized report, so the data file holds one report per line and
     * readFileSize can count reports by counting lines.
     */
    public String lineSeparator = "\r\n";
    /**
     * Reports waiting to be written to the data file; code that checks or changes uploading
     * together with this queue holds its monitor so the check and the add agree.
     */
    public final ConcurrentLinkedQueue<AppReportDto> pendingReports = new ConcurrentLinkedQueue();
    /**
     * Set by uploadFileIfIdle and cleared by both FileUploadCallback outcomes; while true, write
     * batches go back into the queue instead of the file.
     */
    public boolean uploading = false;
    public String dataFilePath = "";
    public String appId;
    /**
     * Holds the ReportCallback of each real-time request sent; each callback removes itself on
     * success or failure.
     */
    public CopyOnWriteArrayList<ReportCallback> callbacks = new CopyOnWriteArrayList();
    public Looper looper;
    public Handler handler;
    public FileUploadCallback fileCallback = new FileUploadCallback();
    /**
     * Line count of the data file, read once on the first event sent and not updated afterwards in
     * this class.
     */
    public int fileSize = 0;
    /**
     * Despite the name, this adds the line count of each file passed to a successful
     * FileUploadCallback.
     */
    public AtomicInteger uploadedBytes = new AtomicInteger(0);
    public AtomicInteger successCount = new AtomicInteger(0);
    public AtomicInteger reportedCount = new AtomicInteger(0);
    public AtomicInteger requestCount = new AtomicInteger(0);
    public AtomicInteger responseCount = new AtomicInteger(0);
    public AtomicInteger failureCount = new AtomicInteger(0);
    /**
     * 3145728 bytes is 3 × 1024 × 1024, so files above 3 MiB are dropped rather than sent.
     */
    public static int maxFileSize = 3145728;
    /**
     * Passed as the third onTransactionFailed argument when the CTA check blocks a request or the engine is
     * not initialised.
     */
    public static int ctaErrorCode = 100;
    public BaseConfig config;
    /**
     * Tells whether fileSize has been read yet.
     */
    public boolean loaded;
    public ReportSerializer serializer;

    public String serialize(AppReportDto dto) {
        return serializer.serialize(dto);
    }

    /**
     * Drains at most as many reports as the queue held at the start, so reports added meanwhile
     * stay for the next drain; a poll that finds nothing yields null and is skipped.
     */
    public List<AppReportDto> drainQueue(ConcurrentLinkedQueue<AppReportDto> queue) {
        List<AppReportDto> tmpLayer = new ArrayList();
        int toUpload = queue.size();
        for (int i = 0; i < toUpload; ++i) {
            if (!queue.isEmpty() && queue.size() > 0) {
                AppReportDto dto = queue.poll();
                if (dto != null) {
                    tmpLayer.add(dto);
                }
            }
        }
        return tmpLayer;
    }

    public void uploadReport(AppReportDto dto, ResultCallback<Boolean> callback) {
        uploadReportInTime(dto, callback);
    }

    public void uploadFile(String filePath, ResultCallback<File> callback) {
        File file = new File(filePath);
        if (file.exists() && file.length() > 0L) {
            Logger.debug(logTag, "uploadFile: upload file: " + file.getAbsolutePath());
            // Files over maxFileSize are never sent. They are passed to onTransactionSuccess like a success,
            // so FileUploadCallback deletes them and clears uploading.
            if (file.length() > maxFileSize) {
                Logger.warn(logTag, "uploadFile: upload file too larger:" + file.length() + " max: " + maxFileSize);
                callback.onTransactionSuccess(0, 0, 200, file);
            } else {
                this.uploadFileStream(file, callback);
            }
        } else {
            // A missing or empty file goes to onTransactionFailed, which clears uploading and flushes the
            // queue.
            callback.onTransactionFailed(-1, -1, -1, null);
        }

    }

    /**
     * uploading is set before the call because uploadFile can call the callback at once (too
     * large, empty or missing file), and that callback clears the flag again.
     */
    public void uploadFileIfIdle(String filePath) {
        if (!uploading) {
            uploading = true;
            uploadFile(filePath, fileCallback);
        }

    }

    /**
     * The response yields the file only for HTTP 200 and null otherwise; the file is sent
     * gzip-enabled as an octet stream to the config's log upload URL.
     */
    public final void uploadFileStream(final File file, final ResultCallback<File> callback) {
        final BaseRequest<File> request = new BaseRequest<File>(1, getConfig().logUploadUrl()) {
            @Override
            public File parseNetworkResponse(NetworkResponse response) {
                if (response != null) {
                    int statusCode = response.statusCode;
                    response.close();
                    Logger.debug(StatUploader.this.logTag, "uploadStatFileStream: upload file statusCode = " + statusCode);
                    if (statusCode == HttpURLConnection.HTTP_OK) {
                        return file;
                    }
                } else {
                    Logger.debug(StatUploader.this.logTag, "uploadStatFileStream: response = null");
                }

                return null;
            }
        };
        // The body is set in a Runnable that sendRequest runs only after the CTA check passes, so
        // a blocked request never builds its body.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                request.setRequestBody(new FileRequestBody("application/octet-stream", file));
                request.setEnableGzip(true);
            }
        };
        this.sendRequest(runnable, request, callback);
    }

    public final void uploadReportInTime(final AppReportDto report, final ResultCallback<Boolean> callback) {
        // Sends one report encrypted to the refresh upload URL; parseNetworkResponse yields TRUE
        // only for HTTP 200, and FALSE, which ReportCallback may treat as a reason to queue the
        // report, for anything else.
        final EncryptedRequest<Boolean> request = new EncryptedRequest<Boolean>(1, getConfig().refreshUploadUrl()) {
            @Override
            public Boolean parseNetworkResponse(NetworkResponse response) {
                if (response != null) {
                    int statusCode = response.statusCode;
                    Logger.debug(StatUploader.this.logTag, "uploadStatInTime: upload statusCode = " + statusCode);
                    response.close();
                    if (statusCode == HttpURLConnection.HTTP_OK) {
                        return Boolean.TRUE;
                    }
                } else {
                    Logger.debug(StatUploader.this.logTag, "uploadStatInTime: response = null");
                }

                return Boolean.FALSE;
            }
        };
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                request.setCacheStragegy(CacheStrategy.FORCE_NETWORK);
                if (report != null) {
                    request.setRequestBody(new ProtoBody(report));
                    // When the report's tags contain "name", that value is also sent as the "stat"
                    // header.
                    if (report.getTags() != null && report.getTags().containsKey("name")) {
                        request.addHeader("stat", report.getTags().get("name"));
                    }
                }

                request.setEnableGzip(true);
            }
        };
        this.sendRequest(runnable, request, callback);
    }

    /**
     * Opens the data file in append mode, so earlier lines stay until a successful upload deletes
     * the file; exceptions are printed and not rethrown, and the batch is not put back in the
     * queue.
     */
    public void writeReports(List<AppReportDto> dtos) {
        if (dtos != null && dtos.size() != 0) {
            // Recreates the data file if it is missing, for example after FileUploadCallback
            // deleted it.
            this.ensureDataFile();

            BufferedOutputStream bos = null;
            try {
                bos = new BufferedOutputStream(new FileOutputStream(this.dataFilePath, true));

                for (int i = 0; i < dtos.size(); ++i) {
                    bos.write(this.serialize(dtos.get(i)).getBytes());
                    bos.write(this.lineSeparator.getBytes());
                }

                bos.flush();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    @Override
    public void onExit() {
        // Posting message 1 flushes the queue into the file and starts a file upload if none is
        // running.
        handler.obtainMessage(1).sendToTarget();
    }

    @Override
    public void sendBatch(List<EventStatisticBean> batch, boolean lastBatch, boolean notify, String callbackid) {
    }

    @Override
    public void onStart() {
        this.handler.obtainMessage(1).sendToTarget();
    }

    @Override
    public void setCache(BatchCache cache) {
        this.cacheHandler = cache;
    }


    @Override
    public void sendRealtimeEvent(String key, String eventId, String content, long timestamp, Map<String, String> extras) {
        AppReportDto dto = createReportDto(key, eventId, content, timestamp, extras);
        if (!shouldSkip(dto)) {
            if (!loaded) {
                fileSize = readFileSize();
                loaded = true;
            }
            reportedCount.incrementAndGet();
            ReportCallback callback;
            if (config.getCachePolicy() == PlatReportCachePolicy.Cache_Anyway_Remove_Later) {
                String cacheKey = "";
                if (cacheHandler != null) {
                    cacheKey = cacheHandler.cacheItem(dto);
                }
                callback = new ReportCallback(cacheKey, dto);
            } else {
                callback = new ReportCallback(dto);
            }
            callbacks.add(callback);
            uploadReport(dto, callback);
        }

    }

    @Override
    public void sendDelayedEvent(String key, String appId, String eventName, long throwable, Map<String, String> extras) {
        // No shouldSkip check here; enqueueReport applies it.
        AppReportDto dto = createReportDto(key, appId, eventName, throwable, extras);
        if (!this.loaded) {
            this.fileSize = this.readFileSize();
            this.loaded = true;
        }

        this.reportedCount.incrementAndGet();
        this.enqueueReport(dto);
    }

    /**
     * Runs requestCall before checking whether the engine is initialised, so the body is built
     * even if the request then fails with ctaErrorCode; requestCount counts only requests handed
     * to the engine.
     */
    public final <T> void sendRequest(Runnable requestCall, BaseRequest<T> request, ResultCallback<T> callback) {
        if (config.needCtaCheck() && !AppUtils.isDebuggable()) {
            Logger.debug(logTag, "isCtaPass: " + AppUtils.isDebuggable());
            callback.onTransactionFailed(-1, -1, ctaErrorCode, null);
        } else {
            request.addExtra("TAG_NOT_MONITOR", "not_monitor");
            // The engine is looked up by the name "netengine" on every call.
            INetRequestEngine requestEngine = (INetRequestEngine) ComponentManager.getInstance(AppUtils.getAppContext()).getComponent("netengine");
            if (requestCall != null) {
                requestCall.run();
            }
            if (!requestEngine.isInitialed()) {
                callback.onTransactionFailed(-1, -1, ctaErrorCode, null);
            } else {
                requestCount.incrementAndGet();
                request.setClientType(1);
                requestEngine.request(request, callback);
            }
        }
    }

    /**
     * Newlines in non-empty extras values become "#", for example "a\nb" becomes "a#b", since a
     * newline inside a value would split one report across lines of the data file. The caller's
     * map itself is changed and becomes the tags; the second argument becomes the event, the third
     * the value and the long the timestamp.
     */
    public AppReportDto createReportDto(String key, String appId, String eventName, long throwable, Map<String, String> extras) {
        HashMap<String, String> stringHashMap = new HashMap();
        for (String mKey : extras.keySet()) {
            String mExtra = extras.get(mKey);
            if (!TextUtils.isEmpty(mExtra)) {
                stringHashMap.put(mKey, mExtra.replace("\n", "#"));
            }
        }
        // Changed values are collected in a separate map and merged after the loop, so the map
        // being iterated is not written to during iteration.
        extras.putAll(stringHashMap);
        AppReportDto reportDto = new AppReportDto();
        reportDto.setEvent(appId);
        reportDto.setTags(extras);
        reportDto.setTimestamp(throwable);
        reportDto.setValue(eventName);
        return reportDto;
    }

    /**
     * Drains under the queue lock and posts one write message; nothing is posted when the queue is
     * empty.
     */
    public final void flushQueue() {
        synchronized (this.pendingReports) {
            if (this.pendingReports.size() > 0) {
                Message msg = this.handler.obtainMessage(2);
                msg.obj = drainQueue(this.pendingReports);
                msg.sendToTarget();
            }

        }
    }

    /**
     * Handles messages on the HandlerThread started by the constructor, so file writes and upload
     * starts run one at a time on that thread.
     */
    public class StatHandler extends Handler {
        public static final int MSG_WRITE_BATCH = 2;
        public static final int MSG_UPLOAD_FILE = 1;

        public StatHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_WRITE_BATCH) {
                if (msg.obj != null) {
                    // The uploading check and the addAll share the queue lock with enqueueReport,
                    // so a batch is put back only while an upload runs; FileUploadCallback flushes
                    // it once the upload ends.
                    boolean held = false;
                    synchronized (StatUploader.this.pendingReports) {
                        if (StatUploader.this.uploading) {
                            StatUploader.this.pendingReports.addAll((List) msg.obj);
                            held = true;
                        }
                    }
                    if (!held) {
                        StatUploader.this.writeReports((List) msg.obj);
                    }
                }

                // Compares the file length in bytes, not its line count, with
                // StatLimits.maxPayloadBytes; this runs after every write message, even one with
                // no batch.
                if (StatUploader.this.getFileSize() > StatLimits.maxPayloadBytes) {
                    StatUploader.this.uploadFileIfIdle(StatUploader.this.dataFilePath);
                }
            } else if (msg.what == MSG_UPLOAD_FILE) {
                StatUploader.this.flushQueue();
                // flushQueue only posts a write message, so the reports it drains are held in the
                // queue while this upload runs and written after it ends.
                StatUploader.this.uploadFileIfIdle(StatUploader.this.dataFilePath);
            }

        }
    }

    /**
     * Both outcomes clear uploading and flush the queue. On success the file is deleted and the
     * next write recreates it; on failure the file is kept, so the next upload sends the old lines
     * together with new ones.
     */
    public class FileUploadCallback implements ResultCallback<File> {
        public FileUploadCallback() {
        }

        @Override
        public void onTransactionSuccess(int requestId, int resultId, Object extra, File file) {
            StatUploader.this.uploading = false;
            // Counts the lines before the file is deleted on the next step.
            StatUploader.this.uploadedBytes.addAndGet(FileUtil.countFileLines(file));
            if (file != null) {
                FileUtil.deleteFile(file);
            }

            StatUploader.this.flushQueue();
        }

        @Override
        public void onTransactionFailed(int requestId, int resultId, Object extra, Object waited) {
            StatUploader.this.uploading = false;
            StatUploader.this.flushQueue();
        }
    }

    /**
     * dto is kept so a failed or unsuccessful report can be queued for the file path; cacheKey is
     * set only under Cache_Anyway_Remove_Later.
     */
    public class ReportCallback implements ResultCallback<Boolean> {
        public AppReportDto dto;
        public String cacheKey;

        public ReportCallback(AppReportDto dto) {
            this.dto = dto;
        }

        public ReportCallback(String cacheKey, AppReportDto dto) {
            this.dto = dto;
            this.cacheKey = cacheKey;
        }

        @Override
        public void onTransactionSuccess(int requestId, int resultId, Object extra, Boolean waited) {
            StatUploader.this.responseCount.incrementAndGet();
            StatUploader.this.successCount.incrementAndGet();
            StatUploader.this.callbacks.remove(this);
            Boolean isSuccess = waited;
            // Under the cache policy, the persisted copy is removed only when the result is TRUE,
            // and then the reports returned by loadPersisted are posted for writing; otherwise a
            // FALSE result puts the report back into the queue.
            if (StatUploader.this.config.getCachePolicy() == PlatReportCachePolicy.Cache_Anyway_Remove_Later) {
                if (isSuccess && StatUploader.this.cacheHandler != null) {
                    StatUploader.this.cacheHandler.remove(this.cacheKey);
                }

                StatUploader.this.uploadCachedFile();
            } else if (!isSuccess) {
                Logger.warn(StatUploader.this.logTag, "not response");
                StatUploader.this.enqueueReport(this.dto);
            }

            // Every real-time response that reaches this method posts an upload message, so each
            // success also flushes the queue and may start a file upload.
            StatUploader.this.onStart();
        }

        @Override
        public void onTransactionFailed(int requestId, int resultId, Object extra, Object waited) {
            // responseCount is not increased here, only failureCount; the persisted copy is kept,
            // and under the cache policy the persisted reports are posted for writing.
            StatUploader.this.failureCount.incrementAndGet();
            StatUploader.this.callbacks.remove(this);
            if (StatUploader.this.config.getCachePolicy() == PlatReportCachePolicy.Cache_Anyway_Remove_Later) {
                StatUploader.this.uploadCachedFile();
            } else {
                StatUploader.this.enqueueReport(this.dto);
            }

        }
    }

    public StatUploader(String id, BaseConfig config) {
        // An empty id or null config throws before any thread is started; a missing stat dir path
        // makes initFiles throw after the thread is already running.
        if (!TextUtils.isEmpty(id) && config != null) {
            this.appId = id;
            this.config = config;
            this.logTag = this.logTag + "_" + id;
            HandlerThread thread = new HandlerThread(StatChannel.class.getSimpleName());
            thread.start();
            this.looper = thread.getLooper();
            this.handler = new StatUploader.StatHandler(this.looper);
            this.initFiles();
            this.serializer = new ReportSerializer();
        } else {
            throw new NullPointerException("id or config is null");
        }
    }

    public boolean shouldSkip(AppReportDto dto) {
        // Returns false, so no report is filtered unless a subclass overrides it.
        return false;
    }

    public void ensureDataFile() {
        File dataFile = new File(this.dataFilePath);
        if (!dataFile.exists()) {
            try {
                dataFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    public BaseConfig getConfig() {
        return this.config;
    }

    public String getId() {
        return this.appId;
    }

    /**
     * Length in bytes; File.length gives 0 when the file does not exist.
     */
    public long getFileSize() {
        File dataFile = new File(this.dataFilePath);
        return dataFile.length();
    }

    /**
     * Counts lines, so with one report per line this is the number of reports in the file; 0 when
     * the file is missing.
     */
    public int readFileSize() {
        if (new File(this.dataFilePath).exists()) {
            return FileUtil.countFileLines(new File(this.dataFilePath));
        }
        return 0;
    }

    public int getPendingCount() {
        return this.pendingReports.size();
    }

    public final void initFiles() {
        // An empty stat dir path throws; failures while creating the directories or the file are
        // only printed.
        String path = this.config.getStatDirPath();
        if (TextUtils.isEmpty(path)) {
            throw new NullPointerException("stat dir path is null");
        } else {
            File statDir = new File(path);
            if (!statDir.exists()) {
                try {
                    FileUtil.ensureDirectoryPath(statDir.getParent());
                    FileUtil.ensureDirectory(statDir);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // For example, path "/x/stat" and appId "a1" give "/x/stat/a1_s_data.stat".
            this.dataFilePath = path + File.separator + this.appId + "_s_data.stat";
            File file = new File(this.dataFilePath);
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Posts the reports returned by loadPersisted as one write batch; a null or empty list posts
     * nothing.
     */
    public final void uploadCachedFile() {
        if (cacheHandler != null) {
            List<AppReportDto> cacheDtos = this.cacheHandler.loadPersisted();
            if (cacheDtos != null && cacheDtos.size() > 0) {
                Message msg = this.handler.obtainMessage(2);
                msg.obj = cacheDtos;
                msg.sendToTarget();
            }

        }
    }

    /**
     * Skipped reports are dropped. Once the queue holds StatLimits.maxBatchSize reports and no
     * upload runs, the whole queue is drained into one write message; while uploading, reports
     * keep piling up until FileUploadCallback flushes them.
     */
    public void enqueueReport(AppReportDto dto) {
        if (!this.shouldSkip(dto)) {
            synchronized (this.pendingReports) {
                this.pendingReports.add(dto);
                if (this.pendingReports.size() >= StatLimits.maxBatchSize && !this.uploading) {
                    Message msg = this.handler.obtainMessage(2);
                    msg.obj = this.drainQueue(this.pendingReports);
                    msg.sendToTarget();
                }

            }
        }
    }
}
