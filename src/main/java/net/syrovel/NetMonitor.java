/*
 * Collects per-request network metrics and reports them as a statistics event. Callers register
 * each okhttp Request with its NetRequestBase through track, which keeps the pair in the shared
 * static map monitoredRequests until untrack removes it. The accessors for extras, record, retry
 * count, sequence number and HttpDns IP look the request up in that map and return null, 0 or -1
 * when it is not tracked. A RequestRecord stored in the request's extras under KEY_MONITOR_ITEM
 * gathers timings and results, and report normalises its DNS and TLS times, builds a flat string
 * map and hands it to StatReporter when AppInfo.getReportSwitch() returns 1. Static helpers also
 * hand out increasing sequence numbers, make a one-time sampling decision and format URL, host,
 * TLS and exception strings.
 */
package net.syrovel;

import android.content.Context;
import android.os.PowerManager;
import android.text.TextUtils;

import app.addon.AddonRegistry;
import app.network5.ClientConfig;
import app.util2.AppUtils;
import common.AppInfo;
import common.StatReporter;

import com.nearme.network.internal.NetRequestBase;
import com.nearme.network.monitor.NetError;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Handshake;
import okhttp3.Request;

/**
 * 网络请求监控模块，用于记录和上报网络请求的详细信息
 */
public class NetMonitor {

    // 日志标签
    public static final String logTag = "NetMonitor";
    // 监控标记
    public static final int flagUnset = -1;
    /**
     * Values of sampleState: flagUnset until isSampled first runs, then flagEnabled on a hit or 0
     * on a miss for the rest of the process.
     */
    public static final int flagEnabled = 1;
    /**
     * 客户端请求流水号
     */
    public static final String KEY_CLIENT_REQUEST_SEQ = "CLIENT_REQUEST_SEQ";
    /**
     * 不监控标记
     */
    public static final String KEY_NOT_MONITOR = "TAG_NOT_MONITOR";
    /**
     * 网络请求监控标记
     */
    public static final String KEY_NET_MONITOR = "TAG_NET_MONITOR";
    /**
     * 监控记录结构
     */
    public static final String KEY_MONITOR_ITEM = "NET_MONITOR_ITEM";
    /**
     * 重试次数
     */
    public static final String KEY_RETRY_COUNT = "REQUEST_RETRY_COUNT";
    /**
     * HttpDns解析出的IP
     */
    public static final String KEY_HTTP_DNS_IP = "extHttpDnsIp";
    // 请求流水号
    public static AtomicLong requestSeq = new AtomicLong(-1);
    // 采样标记
    public static int sampleState = flagUnset;
    // 带监控的请求缓存关系表
    public static ConcurrentHashMap<Request, NetRequestBase> monitoredRequests
            = new ConcurrentHashMap<Request, NetRequestBase>();

    /**
     * 跟踪请求
     *
     */
    public static void track(Request call, NetRequestBase request) {
        // Calls that shouldMonitor rejects are never put in the map, so later lookups for them
        // through getExtra, getRecord or putExtra treat them as untracked.
        if (!shouldMonitor(request)) {
            return;
        }
        // A second track with the same Request replaces the earlier NetRequestBase; the entry
        // stays until untrack removes it.
        monitoredRequests.put(call, request);
    }

    /**
     * 是否进行监控
     *
     */
    public static boolean shouldMonitor(NetRequestBase request) {
        // A null request, or one without the KEY_NOT_MONITOR extra, is monitored; the URL checks
        // below run only when that extra exists.
        if (request != null) {
            try {
                if (request.getExtras() != null && request.getExtras().containsKey(KEY_NOT_MONITOR)) {
                    // The value "not_monitor", in any letter case, opts out outright; any other
                    // value falls through to the URL checks.
                    if ("not_monitor".equalsIgnoreCase(request.getExtra(KEY_NOT_MONITOR))) {
                        return false;
                    }
                    String requestUrl = request.getUrl();
                    String originUrl = request.getOriginUrl();
                    if (requestUrl != null
                            && (requestUrl.contains("/common/v1/stream") || requestUrl.contains("/common/v1"))) {
                        return false;
                    }
                    if (originUrl != null) {
                        return !originUrl.contains("/common/v1/stream") && !originUrl.contains("/common/v1");
                    }
                }
            } catch (Exception e) {
                // Any exception from the extras or URL getters is printed and the request is then
                // treated as monitored.
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * 判断是否监控请求调用
     *
     */
    public static boolean isMonitoredCall(okhttp3.Call call) {
        // okhttp's Call.request() returns the Request the call was created with, which is the key
        // track stored.
        return call != null && isMonitored(call.request());
    }

    /**
     * 判断是否是被监控的请求
     *
     */
    public static boolean isMonitored(Request request) {
        if (request != null) {
            if (monitoredRequests != null && monitoredRequests.containsKey(request)) {
                try {
                    NetRequestBase netRequest = monitoredRequests != null
                            ? monitoredRequests.get(request) : null;
                    // Being tracked is not enough: ClientConfig.isDebugEnabled() must return true
                    // and shouldMonitor is run again on the stored NetRequestBase against its
                    // current extras.
                    return ClientConfig.isDebugEnabled() && shouldMonitor(netRequest);
                } catch (Exception e) {
                    // Any exception during the lookup or the checks makes the request count as not
                    // monitored.
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * 判断是否命中采样
     *
     */
    public static boolean isSampled() {
        // The roll happens once per process; the static sampleState caches the outcome and later
        // calls only read it.
        if (sampleState == flagUnset) {
            final int total = 100;
            // random is uniform in 0..99 and a hit needs random <= rate; with a rate of 50 the
            // values 0..50 hit, 51 out of 100, a rate of 99 or more always hits and a negative
            // rate never does.
            int random = (int) (Math.random() * total);
            int rate = AppInfo.getSampleRate();
            sampleState = random >= 0 && random <= rate ? flagEnabled : 0;
        }
        return sampleState > 0;
    }

    /**
     * 添加扩展属性
     *
     */
    public static void putExtra(Request call, String name, Object value) {
        // Only tracked calls with a non-null extras map take the value; empty names and null
        // values are dropped without notice.
        NetRequestBase request = getExtendedRequest(call);
        if (request != null && request.getExtras() != null) {
            if (!TextUtils.isEmpty(name) && value != null) {
                request.getExtras().put(name, value);
            }
        }
    }

    /**
     * 规范化时间戳
     */
    public static void normalizeTimes(RequestRecord record) {
        // Keeps the DNS duration from going negative: an end before the start is moved to callEnd
        // when that lies after the start, otherwise to the start, e.g. dnsStart=1000, dnsEnd=0,
        // callEnd=1800 gives dt=800, and with callEnd=0 gives dt=0. A span over 10 000 is
        // collapsed to 0 by moving the start to the end; an end repaired from callEnd is not
        // checked against that limit.
        long dnsDelta = record.dnsEnd - record.dnsStart;
        if (dnsDelta < 0) {
            if (record.callEnd - record.dnsStart > 0) {
                record.dnsEnd = record.callEnd;
            } else {
                record.dnsEnd = record.dnsStart;
            }
        } else if (dnsDelta > 10 * 1000) {
            // 只有当请求结束时间跟请求开始时间差值大于10s
            record.dnsStart = record.dnsEnd;
        }
        // Same repair for TLS, but an unfinished tlsEnd falls back to connectEnd, e.g.
        // tlsStart=2000, tlsEnd=0, connectEnd=2300 gives tt=300, while tlsStart=2000, tlsEnd=15000
        // gives tt=0.
        long tlsDelta = record.tlsEnd - record.tlsStart;
        if (tlsDelta < 0) {
            if (record.connectEnd - record.tlsStart > 0) {
                record.tlsEnd = record.connectEnd;
            } else {
                record.tlsEnd = record.tlsStart;
            }
        } else if (tlsDelta > 10 * 1000) {
            // 只有当请求结束时间跟请求开始时间差值大于10s
            record.tlsStart = record.tlsEnd;
        }
    }

    /**
     * 不在跟踪请求
     *
     */
    public static void untrack(Request call) {
        // ConcurrentHashMap.remove throws NullPointerException for a null key, hence the guard.
        if (call == null) {
            return;
        }
        monitoredRequests.remove(call);
    }

    /**
     * 上报请求异常
     */
    public static void reportError(String url, String message, Throwable error,
            RequestRecord record, int code) {
        // Same as report with CODE_DEFAULT_ERROR as the StatReporter code; the int code still goes
        // into the "sts" field.
        report(url, message, error, record, code, MonitorCodes.CODE_DEFAULT_ERROR);
    }

    /**
     * 上报请求监控结果
     *
     */
    public static void report(String url, String message, Throwable error, RequestRecord record,
            int code, String code2) {
        // Nothing is reported without a record; the record's times are normalised in place before
        // the durations are taken, so the caller's record changes too.
        if (record == null) {
            return;
        }
        normalizeTimes(record);
        // 转换异常
        String error2 = NetError.getErrorFromException(error, false);

        // code 未设置但是有异常才进行挂接
        int statusCode = record.responseCode;
        // The HTTP code stands unless it is below 200 (0 when no response set it) and the
        // throwable mapped to a non-empty error name; then the value NetError gives for that name
        // replaces it.
        if (statusCode < 200 && !TextUtils.isEmpty(error2)) {
            statusCode = NetError.valueOf(error2).getValue();
        }
        Map<String, String> param = new HashMap<String, String>();
        param.put("url", stripQuery(url));
        param.put("seq", record.seq + "");
        param.put("sts", code + "");
        param.put("ip", record.ip);
        param.put("domain", record.domain);
        param.put("dt", (record.dnsEnd - record.dnsStart) + "");
        param.put("tt", (record.tlsEnd - record.tlsStart) + "");
        param.put("ct", (record.connectEnd - record.connectStart) + "");
        param.put("at", (record.callEnd - record.callStart) + "");
        param.put("api", record.api);
        param.put("ac", record.action);
        param.put("code", statusCode + ""); // HTTP状态码或异常映射码
        param.put("suc", record.success + ""); // 是否成功
        param.put("error", error2);
        param.put("retry", record.retryCount + ""); // 重试个数
        param.put("netType", record.netType + ""); // 网络类型
        // "" + message turns a null message into the text "null".
        param.put("coc", "" + message);
        // The HttpDns add-on's hostname goes out as fgv, with an empty string when it has none.
        String serverTag = AddonRegistry.getHttpDns().getHostname();
        param.put("fgv", TextUtils.isEmpty(serverTag) ? "" : serverTag);
        if (!TextUtils.isEmpty(record.headerVersion)) {
            param.put("hv", record.headerVersion);
        }
        // The map is built even when the switch is off; only a switch value of 1 sends it, with
        // EVENT_NET_MONITOR as event id and code2 as the code.
        if (AppInfo.getReportSwitch() == 1) {
            StatReporter.report(MonitorCodes.EVENT_NET_MONITOR, code2, false, param);
        }
    }

    /**
     * 获取下一个请求流水号
     *
     */
    public static synchronized long nextRequestSeq() {
        // Once seeded the counter is positive and each call returns the next value; synchronized
        // keeps two concurrent first calls from both seeding it.
        if (requestSeq.get() > 0) {
            return requestSeq.incrementAndGet();
        }
        Random random = new Random(System.currentTimeMillis());
        // 取0~3w之间随机数
        int randNum = random.nextInt(30000);
        long rand = randNum;
        if (rand < 0) {
            rand = -rand;
        }
        // The first call seeds the counter in 10000..29999: nextInt(30000) gives 0..29999 and
        // values below 10000 are raised by 10000, e.g. 4321 becomes 14321 and the next call
        // returns 14322.
        if (rand < 10000) {
            rand += 10000;
        }
        requestSeq.set(rand);
        return requestSeq.get();
    }

    /**
     * 获取监听记录，没有则新建
     *
     */
    public static RequestRecord getOrCreateRecord(Request call) {
        // For an untracked call putExtra stores nothing, so a fresh record is returned each time
        // and later getRecord calls do not see it.
        RequestRecord record = getRecord(call);
        if (record == null) {
            record = new RequestRecord();
            putExtra(call, KEY_MONITOR_ITEM, record);
        }
        return record;
    }

    /**
     * 设置请求流水号
     *
     */
    public static long assignRequestSeq(NetRequestBase request) {
        // Each call draws a new sequence number, stored as a decimal string under
        // KEY_CLIENT_REQUEST_SEQ for getRequestSeqOf to parse back; -1 means the request had no
        // extras map.
        if (request != null && request.getExtras() != null) {
            // 分配流水
            long seq = nextRequestSeq();
            request.getExtras().put(KEY_CLIENT_REQUEST_SEQ, seq + "");
            return seq;
        }
        return -1;
    }

    /**
     * 获取对端标识
     *
     */
    public static String getPeerPrincipal(Handshake handshake) {
        // Returns an empty string rather than null when there is no handshake or no peer
        // principal.
        if (handshake != null && handshake.peerPrincipal() != null) {
            return handshake.peerPrincipal().toString();
        }
        return "";
    }

    /**
     * 获取域名
     *
     */
    public static String extractHost(String url) {
        // Empty input gives null; a string java.net.URL cannot parse, such as one without a
        // scheme, comes back with only its query cut, e.g. "h.com/a?x=1" gives "h.com/a".
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            URL url2 = new URL(url);
            return url2.getHost();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stripQuery(url);
    }

    /**
     * 格式化异常结果
     *
     */
    public static String describeException(Throwable throwable) {
        // Simple class name plus message, e.g. a SocketTimeoutException with message "timeout"
        // gives "SocketTimeoutException(timeout)"; a null message shows as "(null)".
        return throwable != null ? throwable.getClass().getSimpleName()
                + "(" + throwable.getMessage() + ")" : null;
    }

    /**
     * 获取HTTPDNS的IP
     *
     */
    public static String getHttpDnsIp(Request call) {
        // A stored value that is not a String fails the cast, is printed and gives null.
        NetRequestBase request = getExtendedRequest(call);
        if (request != null && request.getExtras() != null
                && request.getExtras().get(KEY_HTTP_DNS_IP) != null) {
            try {
                return (String) request.getExtras().get(KEY_HTTP_DNS_IP);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 获取扩展请求
     *
     */
    public static NetRequestBase getExtendedRequest(Request call) {
        // Returns null for any call that track did not store or that untrack has removed.
        return monitoredRequests.containsKey(call) ? monitoredRequests.get(call) : null;
    }

    /**
     * 获取请求URL
     *
     */
    public static String getRequestUrl(Request call) {
        // A tracked call answers with its NetRequestBase URL, or null if that getter throws,
        // without falling back; only untracked calls use okhttp's own URL.
        NetRequestBase request = getExtendedRequest(call);
        if (request != null) {
            try {
                return request.getUrl();
            } catch (Throwable th) {
                return null;
            }
        }
        if (call != null && call.url() != null) {
            return call.url().toString();
        }
        return null;
    }

    /**
     * HTTPUrl转域名
     *
     */
    public static String getRequestHost(Request call) {
        if (call != null && call.url() != null) {
            String url = call.url().toString();
            String fullUrl = getFullUrl(call);
            if (!TextUtils.isEmpty(fullUrl)) {
                return extractHost(fullUrl);
            } else {
                return extractHost(url);
            }
        }
        return null;
    }

    /**
     * 获取原始请求URL
     *
     */
    public static String getFullUrl(Request call) {
        // Unlike getRequestUrl, a null or empty tracked URL falls back to the okhttp URL, so any
        // non-null Request yields a non-empty string here.
        if (call != null && call.url() != null) {
            String url = call.url().toString();
            String requestUrl = getRequestUrl(call);
            if (!TextUtils.isEmpty(requestUrl)) {
                return requestUrl;
            } else {
                return url;
            }
        }
        return null;
    }

    /**
     * 获取请求URI路径
     *
     */
    public static String getPathString(Request call) {
        if (call != null && call.url() != null && call.url().pathSegments() != null) {
            if (call.url().pathSegments().size() > 0) {
                StringBuilder path = new StringBuilder();
                for (int idx = 0; idx < call.url().pathSegments().size(); idx++) {
                    path.append("/");
                    path.append(call.url().pathSegments().get(idx));
                }
                return path.toString();
            }
        }
        return null;
    }

    /**
     * 获取扩展属性
     *
     */
    public static Object getExtra(Request call, String name) {
        // Untracked calls, calls without extras and empty names all give null.
        NetRequestBase request = getExtendedRequest(call);
        if (request != null && request.getExtras() != null) {
            if (!TextUtils.isEmpty(name)) {
                return request.getExtras().get(name);
            }
        }
        return null;
    }

    /**
     * 获取请求监听记录
     *
     */
    public static RequestRecord getRecord(Request call) {
        try {
            // A value under KEY_MONITOR_ITEM that is not a RequestRecord fails the cast, is
            // printed and gives null.
            Object item = getExtra(call, KEY_MONITOR_ITEM);
            if (item != null) {
                return (RequestRecord) item;
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return null;
    }

    /**
     * 获取原始请求重试次数
     *
     */
    public static int getRetryCount(Request call) {
        // The count must be stored as a String; a missing value, a non-String object or
        // unparseable text all give 0.
        NetRequestBase request = getExtendedRequest(call);
        if (request != null && request.getExtras() != null
                && request.getExtras().get(KEY_RETRY_COUNT) != null) {
            try {
                return Integer.parseInt((String) request.getExtras().get(KEY_RETRY_COUNT));
            } catch (Throwable ignored) {
                return 0;
            }
        }
        return 0;
    }

    /**
     * 获取请求流水号
     *
     */
    public static long getRequestSeqOf(Request call) {
        // Parses the string assignRequestSeq stored; a missing or unparseable value gives -1, the
        // same value assignRequestSeq returns when it cannot assign.
        NetRequestBase request = getExtendedRequest(call);
        if (request != null && request.getExtras() != null
                && request.getExtra(KEY_CLIENT_REQUEST_SEQ) != null) {
            try {
                return Long.parseLong(request.getExtra(KEY_CLIENT_REQUEST_SEQ));
            } catch (Throwable ignored) {
                return -1;
            }
        }
        return -1;
    }

    /**
     * 获取当前网络相关标志
     *
     */
    public static int getNetworkFlags() {
        // Packs three flags into bits: bit 0 deep sleep, bit 1 AppUtils.isTestable(), bit 2 screen
        // on; e.g. only the screen on gives 4, all three give 7.
        long now = System.currentTimeMillis();
        return (DeepSleepMonitor.getInstance().isInDeepSleep(now) ? 1 : 0)
                + ((AppUtils.isTestable() ? 1 : 0) << 1)
                + ((isScreenOn() ? 1 : 0) << 2);
    }

    /**
     * 获取错误堆栈字符串
     *
     */
    public static String getStackTraceString(Throwable throwable) {
        if (throwable == null) {
            return null;
        }
        // Walks the cause chain through at most 11 throwables; if any is an UnknownHostException
        // the trace is dropped and "" returned, otherwise the outer throwable's full trace is
        // printed into a string.
        int dep = 0;
        Throwable cur = throwable;
        try {
            while (cur != null && dep <= 10) {
                dep++;
                if (cur instanceof UnknownHostException) {
                    return "";
                }
                cur = cur.getCause();
            }
            StringWriter strw = new StringWriter();
            PrintWriter pw = new PrintWriter(strw);
            throwable.printStackTrace(pw);
            pw.flush();
            return strw.toString();
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * 获取TLS版本
     *
     */
    public static String getTlsVersionName(Handshake handshake) {
        if (handshake != null && handshake.tlsVersion() != null) {
            // okhttp's Java name for the protocol version, such as "TLSv1.2"; null when there is
            // no handshake or version.
            return handshake.tlsVersion().javaName();
        }
        return null;
    }

    /**
     * 剔除查询参数
     *
     */
    public static String stripQuery(String url) {
        // Everything from the first '?' on is cut; null or empty input is returned unchanged.
        String urlWithoutQuery = url;
        if (!TextUtils.isEmpty(url)) {
            if (urlWithoutQuery.contains("?")) {
                try {
                    urlWithoutQuery = urlWithoutQuery
                            .substring(0, urlWithoutQuery.indexOf("?"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return urlWithoutQuery;
    }

    /**
     * 判断是否是图片URL
     *
     */
    public static boolean isImageUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            String lowerTxt = url.toLowerCase();
            return lowerTxt.contains(".jpg") || lowerTxt.contains(".gif")
                    || lowerTxt.contains(".png") || lowerTxt.contains(".webp");
        }
        return false;
    }

    /**
     * 判断屏幕是否点亮
     *
     */
    public static boolean isScreenOn() {
        // Reads the screen state from the system PowerManager obtained through
        // AppUtils.getAppContext().
        PowerManager powerManager = (PowerManager)
                AppUtils.getAppContext().getSystemService(Context.POWER_SERVICE);
        return powerManager.isScreenOn();
    }
}
