/*
 * Collects per-request timing and outcome data from okhttp EventListener callbacks. Each callback
 * fetches the RequestRecord for the call's request through NetMonitor.getOrCreateRecord, so all
 * events of one call fill the same record. Most callbacks first ask NetMonitor.isMonitoredCall and
 * return early for calls that are not monitored. Timestamps come from SystemClock.elapsedRealtime,
 * and the logged durations are differences between record fields. callEnd or callFailed closes the
 * record: it sets the outcome, logs a summary, reports through NetMonitor, and then untracks the
 * request.
 */
package net.syrovel;

import app.util6.Logger;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.nearme.network.internal.NetRequestBase;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

public class NetEventListener extends EventListener {
    private static final String TAG = "NetMonitor";

    private static final String SUCCESS = "SUC";

    /**
     * okhttp asks the factory for one listener per Call. Each listener receives NetMonitor's
     * sequence number for that call's request.
     */
    public static final EventListener.Factory FACTORY = new EventListener.Factory() {
        @Override
        public EventListener create(Call call) {
            long requestSeq = NetMonitor.getRequestSeqOf(call.request());
            return new NetEventListener(requestSeq);
        }
    };

    /**
     * Holds the value passed in by FACTORY, which is the request sequence number.
     */
    private long startTime;

    protected NetEventListener(long startTime) {
        super();
        this.startTime = startTime;
    }

    @Override
    public void secureConnectEnd(Call call, @Nullable Handshake handshake) {
        if (!NetMonitor.isMonitoredCall(call)) {
            return;
        }
        RequestRecord record = NetMonitor.getOrCreateRecord(call.request());
        record.tlsEnd = SystemClock.elapsedRealtime();
        record.tlsVersion = NetMonitor.getTlsVersionName(handshake);
        record.peerPrincipal = "" + NetMonitor.getPeerPrincipal(handshake);
    }

    @Override
    public void secureConnectStart(Call call) {
        if (!NetMonitor.isMonitoredCall(call)) {
            return;
        }
        RequestRecord record = NetMonitor.getOrCreateRecord(call.request());
        record.tlsStart = SystemClock.elapsedRealtime();
    }

    /**
     * Every address is followed by "|", so addresses a and b give "a|b|" with a trailing
     * separator, and an empty list gives an empty string.
     */
    private String joinAddresses(List<InetAddress> result) {
        if (result == null)  {
            return "result is null";
        }
        StringBuffer buffer = new StringBuffer();
        for (InetAddress ia : result) {
            buffer.append(ia.getHostAddress()+"|");
        }
        return buffer.toString();
    }

    @Override
    public void callEnd(Call call) {
        if (!NetMonitor.isMonitoredCall(call)) {
            return;
        }
        RequestRecord record = NetMonitor.getOrCreateRecord(call.request());
        record.seq = NetMonitor.getRequestSeqOf(call.request());
        record.callEnd = SystemClock.elapsedRealtime();
        record.resultCode = 1;
        record.success = 1;
        record.reason = SUCCESS;
        Logger.log(TAG, "callEnd seq: " + record.seq + " url: " + call.request().url() + " hv: " + record.headerVersion + " retry: " + record.retryCount + " code: " + record.resultCode + " httpCode: " + record.responseCode + " contentLength: " + record.contentLength +" costtime: " + (record.callEnd - Math.max(record.connectionAcquiredTime, record.connectStart)) +" msg: " + record.reason, false);
        // A missing coc header is reported as "APP" on this path. callFailed passes the header
        // value through unchanged.
        String coc = call.request().header("coc");
        if (TextUtils.isEmpty(coc)) {
            coc = "APP";
        }
        // On success there is no exception to pass, so null is sent. untrack comes only after the
        // record has been logged and reported.
        NetMonitor.reportError(call.request().url().toString(), coc, null, record, NetMonitor.getNetworkFlags());
        NetMonitor.untrack(call.request());
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        if (!NetMonitor.isMonitoredCall(call)) {
            return;
        }
        RequestRecord record = NetMonitor.getOrCreateRecord(call.request());
        record.seq = NetMonitor.getRequestSeqOf(call.request());
        record.callEnd = SystemClock.elapsedRealtime();
        record.resultCode = -1;
        record.success = -1;
        record.reason = NetMonitor.describeException(ioe);
        Logger.log(TAG, "CallFailed seq: " + record.seq + " url: " + call.request().url() + " hv: " + record.headerVersion + " retry: " + record.retryCount + " code: " + record.resultCode + " httpCode: " + record.responseCode + " contentLength: " + record.contentLength +" costtime: " + (record.callEnd - Math.max(record.connectionAcquiredTime, record.connectStart)) +" msg: " + record.reason, false);
        String coc = call.request().header("coc");
        NetMonitor.reportError(call.request().url().toString(), coc, ioe, record, NetMonitor.getNetworkFlags());
        // getExtendedRequest can return null, and so can getExtras. Both are checked before the
        // extras are read.
        NetRequestBase r = NetMonitor.getExtendedRequest(call.request());
        if (r != null && r.getExtras() != null) {
            // requests tagged as "monitor_error" are also reported with event id t100006
            if (r.getExtras().containsKey("TAG_MONITOR")) {
                String v = r.getExtra("TAG_MONITOR");
                // The tag value is compared without regard to case. This second report goes out in
                // addition to the reportError call above.
                if ("monitor_error".equalsIgnoreCase(v)) {
                    NetMonitor.report(call.request().url().toString(), coc, ioe, record, NetMonitor.getNetworkFlags(), "t100006");
                }
            }
        }
        NetMonitor.untrack(call.request());
    }

    @Override
    public void callStart(Call call) {
        if (!NetMonitor.isMonitoredCall(call)) {
            return;
        }
        RequestRecord record = NetMonitor.getOrCreateRecord(call.request());
        if (call.request() != null) {
            record.retryCount = NetMonitor.getRetryCount(call.request());
            if (call.request().url() != null) {
                record.originUrl = call.request().url().toString();
                record.host = call.request().url().host();
                record.port = call.request().url().port();
            }
            record.domain = NetMonitor.getRequestHost(call.request());
            record.httpDnsIp = NetMonitor.getHttpDnsIp(call.request());
            record.path = NetMonitor.getPathString(call.request());
            record.requestMethod = call.request().method();
            record.seq = NetMonitor.getRequestSeqOf(call.request());
            record.accept = call.request().header("Accept");
        }
        record.callStart = SystemClock.elapsedRealtime();
        record.netType = NetStateManager.getInstance().getNetStateName();
        record.netExtraInfo = NetStateManager.getInstance().getExtraInfo();
        Logger.log(TAG, "CallStart seq: " + record.seq + " retry: " + record.retryCount + " method: " + record.requestMethod + " url: " + record.originUrl + " port: " + record.port + " originDn: " + record.domain + " ip: " + record.ip, false);
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, @Nullable Proxy proxy, @Nullable Protocol protocol) {
        if (!NetMonitor.isMonitoredCall(call)) {
            return;
        }
        RequestRecord record = NetMonitor.getOrCreateRecord(call.request());
        record.connectEnd = SystemClock.elapsedRealtime(); // do socket connect end
        record.connectResult = SUCCESS;
        if (protocol != null) {
            // Protocol.toString gives names such as "http/1.1" or "h2". These replace any header
            // version recorded earlier.
            record.headerVersion = protocol.toString();
        }
        long seq = NetMonitor.getRequestSeqOf(call.request());
        Logger.log(TAG, "ConnSucc seq: " + seq + " hv: " + record.headerVersion + " retry: " + record.retryCount + " result: " + 1 + " costtime: " + (record.connectEnd - record.callStart) +" detail:\n \t(" + seq + ")DNS[" + record.dnsResult + "|" + (record.dnsEnd - record.dnsStart) + "|" + (TextUtils.isEmpty(record.httpDnsIp) ? record.domain : record.httpDnsIp) + "|" + record.dnsDetail +"]" + "\n \t(" + seq + ")SOCKET[" + record.socketResult + "|" + (record.connectEnd - record.connectStart)+"|"+record.ip+":"+record.port+"|"+record.connectResult+"]"+"\n \t(" + seq + ")TSL[" + record.tlsResult + "|" + (record.tlsEnd - record.tlsStart) + "|" + record.tlsVersion + "|" + record.peerPrincipal +"|"+ record.tlsDetail +"]" + "\n", false);
    }

    /**
     * okhttp may try several routes, so this can fire more than once. Each call overwrites
     * connectEnd and connectResult, leaving only the last attempt.
     */
    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, @Nullable Proxy proxy, @Nullable Protocol protocol, @Nullable IOException ioe) {
        if (!NetMonitor.isMonitoredCall(call)) {
            return;
        }
        RequestRecord record = NetMonitor.getOrCreateRecord(call.request());
        record.connectEnd = SystemClock.elapsedRealtime();
        // A later successful route overwrites this with SUC in connectEnd. A failure is left in
        // connectResult only if no later route succeeds.
        record.connectResult = NetMonitor.describeException(ioe);
        if (protocol != null) {
            record.headerVersion = protocol.toString();
        }
        long seq = NetMonitor.getRequestSeqOf(call.request());
        // costtime counts from callStart, so on a second or later route it also includes time
        // spent on the routes that failed earlier.
        Logger.log(TAG, "ConnFailed seq: " + seq + " hv: " + record.headerVersion + " retry: " + record.retryCount + " result: " + record.connectResult+ " costtime: " + (record.connectEnd - record.callStart) +" detail:\n \t(" + seq + ")DNS[" + record.dnsResult + "|" + (record.dnsEnd - record.dnsStart) + "|" + (TextUtils.isEmpty(record.httpDnsIp) ? record.domain : record.httpDnsIp) + "|" + record.dnsDetail + "]" + "\n \t(" + seq + ")SOCKET[" + record.socketResult + "|" + (record.connectEnd - record.connectStart)+"|"+record.ip+":"+record.port+"|"+record.connectResult+"]"+"\n \t(" + seq + ")TSL[" + record.tlsResult + "|" + (record.tlsEnd - record.tlsStart) + "|" + record.tlsVersion + "|" + record.peerPrincipal+"|"+record.tlsDetail+"]"+"\n", false);
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        if (!NetMonitor.isMonitoredCall(call)) {
            return;
        }
        RequestRecord record = NetMonitor.getOrCreateRecord(call.request());
        record.connectStart = SystemClock.elapsedRealtime();
        if (inetSocketAddress != null) {
            if (inetSocketAddress.getAddress() != null) {
                record.ip = inetSocketAddress.getAddress().getHostAddress();
            }
            record.port = inetSocketAddress.getPort();
        }
    }

    @Override
    public void connectionAcquired(Call call, Connection connection) {
        if (!NetMonitor.isMonitoredCall(call)) {
            return;
        }
        RequestRecord record = NetMonitor.getOrCreateRecord(call.request());
        record.connectionAcquiredTime = SystemClock.elapsedRealtime();
        if (connection != null) {
            if (connection.socket() != null) {
                if (connection.socket().getInetAddress() != null) {
                    record.ip = connection.socket().getInetAddress().getHostAddress();
                }
                record.port = connection.socket().getPort();
                connection.socket().hashCode();
            }
            if (connection.protocol() != null) {
                record.headerVersion = connection.protocol().toString();
            }
            if (connection.handshake() != null) {
                record.tlsVersion = NetMonitor.getTlsVersionName(connection.handshake());
                record.peerPrincipal = "" + NetMonitor.getPeerPrincipal(connection.handshake());
            }
        }
    }

    @Override
    public void connectionReleased(Call call, Connection connection) {
    }

    @Override
    public void dnsEnd(Call call, String domain, @Nullable List<InetAddress> result) {
        if (!NetMonitor.isMonitoredCall(call)) {
            return;
        }
        RequestRecord record = NetMonitor.getOrCreateRecord(call.request());
        record.dnsEnd = SystemClock.elapsedRealtime();
        if (result == null || result.isEmpty() == true) {
            record.dnsResult = -1;
            record.dnsDetail = "dns lookup err";
        } else {
            record.dnsResult = 1;
            record.dnsDetail = "(size="+(result == null? 0 : result.size())+")  " + joinAddresses(result);
        }
    }

    @Override
    public void dnsStart(Call call, String domain) {
        if (!NetMonitor.isMonitoredCall(call)) {
            return;
        }
        RequestRecord record = NetMonitor.getOrCreateRecord(call.request());
        record.dnsStart = SystemClock.elapsedRealtime();
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        if (!NetMonitor.isMonitoredCall(call)) {
            return;
        }
        RequestRecord record = NetMonitor.getOrCreateRecord(call.request());
        record.requestBodyEndTime = SystemClock.elapsedRealtime();
        record.requestBodyLength = byteCount;
        record.requestBodyResult = 1;
        Logger.log(TAG, "requestBodyEnd seq: " + NetMonitor.getRequestSeqOf(call.request()) + " retry: " + record.retryCount + " code: " + record.requestBodyResult + " contentLength: " + record.requestBodyLength +  " msg: " + record.requestBodyMsg, false);
    }

    @Override
    public void requestBodyStart(Call call) {
        NetMonitor.isMonitoredCall(call);
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
    }

    @Override
    public void requestHeadersStart(Call call) {
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        if (!NetMonitor.isMonitoredCall(call)) {
            return;
        }
        RequestRecord record = NetMonitor.getOrCreateRecord(call.request());
        // callEnd set here is overwritten when the call ends or fails.
        record.callEnd = SystemClock.elapsedRealtime();
        // byteCount is the number of response body bytes actually read, and it is what the callEnd
        // and callFailed logs show as contentLength.
        record.contentLength = byteCount;
    }

    @Override
    public void responseBodyStart(Call call) {
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        if (!NetMonitor.isMonitoredCall(call)) {
            return;
        }
        RequestRecord record = NetMonitor.getOrCreateRecord(call.request());
        record.responseCode = response.code();
    }

    @Override
    public void responseHeadersStart(Call call) {
    }
}
