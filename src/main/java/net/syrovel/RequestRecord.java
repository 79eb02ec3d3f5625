/*
 * Holds the mutable per-request measurements that NetMonitor keeps in a request's extras and turns
 * into a report. The fields are plain public values with no checks; report reads seq, ip, domain,
 * api, action, responseCode, success, retryCount, netType and headerVersion plus the start and end
 * pairs for DNS, TLS, connect and call, and normalizeTimes rewrites the DNS and TLS pairs in
 * place.
 */
package net.syrovel;

/**
 * 请求监控记录
 */
public class RequestRecord {

    public static final String SEPARATOR = "$$";
    public int sendSize;
    public String sessionTag;
    public long requestStart;
    public String headerVersion;
    public long requestEnd;
    public int receiveSize;
    public String serverTag;
    public long callEnd;
    public int bodyCode;
    public String reason;
    /**
     * HTTP状态码
     */
    public int responseCode;
    public String remark;
    /**
     * 重试次数
     */
    public int retryCount;
    public String originUrl;
    public String domain;
    public String dnsHost;
    public String api;
    public String action;
    public String dnsDomain;
    public String sniHost;
    /**
     * 客户端流水号
     */
    public long seq;
    public long callStart;
    /**
     * 当前网络类型
     */
    public String netType;
    public String requestMethod;
    public long dnsStart;
    public long dnsEnd;
    public int errorCode;
    public String protocol;
    public long connectStart;
    public long connectEnd;
    /**
     * IP地址
     */
    public String ip;
    public int attemptCount;
    public int envFlags;
    public String clientVersion;
    public long tlsStart;
    public long tlsEnd;
    public String traceId;
    public String spanId;
    /**
     * Start at -1, while every other time field starts at 0.
     */
    public long responseStart = -1;
    public long responseEnd = -1;
    /**
     * 请求是否成功
     */
    public int success = 1;
    /**
     * Filled by NetEventListener from okhttp's call events and logged with each phase.
     */
    public int resultCode;
    public long contentLength;
    public long connectionAcquiredTime;
    public String host;
    public int port;
    public String path;
    public String accept;
    public String httpDnsIp;
    public String netExtraInfo;
    public int dnsResult;
    public String dnsDetail;
    public int socketResult;
    public String connectResult;
    public int tlsResult;
    public String tlsDetail;
    public String tlsVersion;
    public String peerPrincipal;
    public long requestBodyEndTime;
    public long requestBodyLength;
    public int requestBodyResult;
    public String requestBodyMsg;
}
