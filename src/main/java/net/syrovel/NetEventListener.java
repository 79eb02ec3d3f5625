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

/**
 * Fills one RequestRecord per monitored request from okhttp events. Every handler returns early
 * for calls NetMonitor does not monitor. Each log line shows only the fields written by events
 * that have already fired, plus defaults for the rest.
 */
public class NetEventListener extends EventListener {
    private static final String TAG = "NetMonitor";

    private static final String SUCCESS = "SUC";

    /**
     * One listener per call, built with the request's sequence number from NetMonitor.
     */
    public static final EventListener.Factory FACTORY = new EventListener.Factory() {
        @Override
        public EventListener create(Call call) {
            long requestSeq = NetMonitor.getRequestSeqOf(call.request());
            return new NetEventListener(requestSeq);
        }
    };

    private long startTime;

    protected NetEventListener(long t1) {
        super();
        startTime = t1;
    }

    @Override
    public void secureConnectEnd(Call call, @Nullable Handshake handshake) {
        if (!NetMonitor.isMonitoredCall(call)) {
            return;
        }
        RequestRecord record = NetMonitor.getOrCreateRecord(call.request());
        record.tlsEndTime = SystemClock.elapsedRealtime();
        record.tlsVersion = NetMonitor.getTlsVersionName(handshake);
        // String concatenation stores a null principal as the text "null" rather than null.
        record.peerPrincipal = "" + NetMonitor.getPeerPrincipal(handshake);
    }

    @Override
    public void C(Call call) {
        if (!NetMonitor.isMonitoredCall(call)) {
            return;
        }
        RequestRecord record = NetMonitor.getOrCreateRecord(call.request());
        record.tlsStartTime = SystemClock.elapsedRealtime();
    }

    /**
     * Each address is followed by "|", including the last. A null list gives "result is null".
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

    /**
     * Marks the record as a success, with code and status 1. It then logs and reports the record,
     * and untracks the request last.
     */
    @Override
    public void d(Call call) {
        if (!NetMonitor.isMonitoredCall(call)) {
            return;
        }
        RequestRecord record = NetMonitor.getOrCreateRecord(call.request());
        record.seq = NetMonitor.getRequestSeqOf(call.request());
        record.endTime = SystemClock.elapsedRealtime();
        record.resultCode = 1;
        record.status = 1;
        record.resultMsg = SUCCESS;
        // costtime counts from the later of connection acquisition and connect start. For example,
        // with connect start at 1000, acquisition at 1300 and end at 2100, it is 800.
        Logger.log(TAG, "callEnd seq: " + record.seq + " url: " + call.request().q() + " hv: " + record.httpVersion + " retry: " + record.retryCount + " code: " + record.resultCode + " httpCode: " + record.httpCode + " contentLength: " + record.contentLength +" costtime: " + (record.endTime - Math.max(record.connectionAcquiredTime, record.connectStartTime)) +" msg: " + record.resultMsg, false);
        String coc = call.request().i("coc");
        // An empty or missing "coc" value becomes "APP" here. The failure path passes it on
        // unchanged.
        if (TextUtils.isEmpty(coc)) {
            coc = "APP";
        }
        NetMonitor.reportError(call.request().q().toString(), coc, null, record, NetMonitor.getNetworkFlags());
        NetMonitor.untrack(call.request());
    }

    /**
     * Marks the record as failed, with code and status -1 and the exception text as the message,
     * then reports it. The request is untracked only after the tagged report below.
     */
    @Override
    public void callFailed(Call call, IOException ioe) {
        if (!NetMonitor.isMonitoredCall(call)) {
            return;
        }
        RequestRecord record = NetMonitor.getOrCreateRecord(call.request());
        record.seq = NetMonitor.getRequestSeqOf(call.request());
        record.endTime = SystemClock.elapsedRealtime();
        record.resultCode = -1;
        record.status = -1;
        record.resultMsg = NetMonitor.describeException(ioe);
        Logger.log(TAG, "CallFailed seq: " + record.seq + " url: " + call.request().q() + " hv: " + record.httpVersion + " retry: " + record.retryCount + " code: " + record.resultCode + " httpCode: " + record.httpCode + " contentLength: " + record.contentLength +" costtime: " + (record.endTime - Math.max(record.connectionAcquiredTime, record.connectStartTime)) +" msg: " + record.resultMsg, false);
        String coc = call.request().i("coc");
        NetMonitor.reportError(call.request().q().toString(), coc, ioe, record, NetMonitor.getNetworkFlags());
        NetRequestBase r = NetMonitor.getExtendedRequest(call.request());
        if (r != null && r.getExtras() != null) {
            // requests tagged as "monitor_error" are also reported with event id t100006
            if (r.getExtras().containsKey("TAG_MONITOR")) {
                String v = r.getExtra("TAG_MONITOR");
                if ("monitor_error".equalsIgnoreCase(v)) {
                    NetMonitor.report(call.request().q().toString(), coc, ioe, record, NetMonitor.getNetworkFlags(), "t100006");
                }
            }
        }
        NetMonitor.untrack(call.request());
    }

    /**
     * Takes request-level fields and the call start time. Later handlers log fields set here, such
     * as retryCount and seq.
     */
    @Override
    public void f(Call call) {
        if (!NetMonitor.isMonitoredCall(call)) {
            return;
        }
        RequestRecord record = NetMonitor.getOrCreateRecord(call.request());
        if (call.request() != null) {
            record.retryCount = NetMonitor.getRetryCount(call.request());
            if (call.request().q() != null) {
                record.url = call.request().q().toString();
                record.host = call.request().q().X();
                record.port = call.request().q().N();
            }
            record.originDomain = NetMonitor.getHost2(call.request());
            record.httpDnsIp = NetMonitor.getHttpDnsIp(call.request());
            record.path = NetMonitor.getPathString(call.request());
            record.method = call.request().m();
            record.seq = NetMonitor.getRequestSeqOf(call.request());
            record.accept = call.request().i("Accept");
        }
        record.callStartTime = SystemClock.elapsedRealtime();
        // Network state is sampled once, at call start. Changes during the call are not reflected.
        record.netStateName = NetStateManager.getInstance().getNetStateName();
        record.netExtraInfo = NetStateManager.getInstance().getExtraInfo();
        Logger.log(TAG, "CallStart seq: " + record.seq + " retry: " + record.retryCount + " method: " + record.method + " url: " + record.url + " port: " + record.port + " originDn: " + record.originDomain + " ip: " + record.ip, false);
    }

    /**
     * costtime runs from call start, so it includes DNS, socket connect and TLS. In okhttp,
     * connectEnd follows secureConnectEnd.
     */
    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, @Nullable Proxy proxy, @Nullable Protocol protocol) {
        if (!NetMonitor.isMonitoredCall(call)) {
            return;
        }
        RequestRecord record = NetMonitor.getOrCreateRecord(call.request());
        record.connectEndTime = SystemClock.elapsedRealtime(); // do socket connect end
        record.connectResult = SUCCESS;
        if (protocol != null) {
            record.httpVersion = protocol.toString();
        }
        long seq = NetMonitor.getRequestSeqOf(call.request());
        // Each phase time is its end minus its start. For example, DNS from 100 to 160 prints 60.
        // A phase not reached in this call prints whatever its fields already hold. The DNS column
        // shows httpDnsIp when set, and otherwise originDomain.
        Logger.log(TAG, "ConnSucc seq: " + seq + " hv: " + record.httpVersion + " retry: " + record.retryCount + " result: " + 1 + " costtime: " + (record.connectEndTime - record.callStartTime) +" detail:\n \t(" + seq + ")DNS[" + record.dnsResult + "|" + (record.dnsEndTime - record.dnsStartTime) + "|" + (TextUtils.isEmpty(record.httpDnsIp) ? record.originDomain : record.httpDnsIp) + "|" + record.dnsDetail +"]" + "\n \t(" + seq + ")SOCKET[" + record.socketResult + "|" + (record.connectEndTime - record.connectStartTime)+"|"+record.ip+":"+record.port+"|"+record.connectResult+"]"+"\n \t(" + seq + ")TSL[" + record.tlsResult + "|" + (record.tlsEndTime - record.tlsStartTime) + "|" + record.tlsVersion + "|" + record.peerPrincipal +"|"+ record.tlsDetail +"]" + "\n", false);
    }

    /**
     * okhttp may try several routes, so this can fire more than once. Each call overwrites
     * connectEndTime and connectResult, leaving only the last attempt.
     */
    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, @Nullable Proxy proxy, @Nullable Protocol protocol, @Nullable IOException ioe) {
        if (!NetMonitor.isMonitoredCall(call)) {
            return;
        }
        RequestRecord record = NetMonitor.getOrCreateRecord(call.request());
        record.connectEndTime = SystemClock.elapsedRealtime();
        record.connectResult = NetMonitor.describeException(ioe);
        if (protocol != null) {
            record.httpVersion = protocol.toString();
        }
        long seq = NetMonitor.getRequestSeqOf(call.request());
        Logger.log(TAG, "ConnFailed seq: " + seq + " hv: " + record.httpVersion + " retry: " + record.retryCount + " result: " + record.connectResult+ " costtime: " + (record.connectEndTime - record.callStartTime) +" detail:\n \t(" + seq + ")DNS[" + record.dnsResult + "|" + (record.dnsEndTime - record.dnsStartTime) + "|" + (TextUtils.isEmpty(record.httpDnsIp) ? record.originDomain : record.httpDnsIp) + "|" + record.dnsDetail + "]" + "\n \t(" + seq + ")SOCKET[" + record.socketResult + "|" + (record.connectEndTime - record.connectStartTime)+"|"+record.ip+":"+record.port+"|"+record.connectResult+"]"+"\n \t(" + seq + ")TSL[" + record.tlsResult + "|" + (record.tlsEndTime - record.tlsStartTime) + "|" + record.tlsVersion + "|" + record.peerPrincipal+"|"+record.tlsDetail+"]"+"\n", false);
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        if (!NetMonitor.isMonitoredCall(call)) {
            return;
        }
        RequestRecord record = NetMonitor.getOrCreateRecord(call.request());
        record.connectStartTime = SystemClock.elapsedRealtime();
        // ip and port set here may be overwritten later by k() from the acquired connection.
        if (inetSocketAddress != null) {
            if (inetSocketAddress.getAddress() != null) {
                record.ip = inetSocketAddress.getAddress().getHostAddress();
            }
            record.port = inetSocketAddress.getPort();
        }
    }

    /**
     * Records the acquisition time. It overwrites ip, port, httpVersion and the TLS fields with
     * the Connection's values, because a pooled connection skips the connect and TLS events.
     */
    @Override
    public void k(Call call, Connection connection) {
        if (!NetMonitor.isMonitoredCall(call)) {
            return;
        }
        RequestRecord record = NetMonitor.getOrCreateRecord(call.request());
        record.connectionAcquiredTime = SystemClock.elapsedRealtime();
        if (connection != null) {
            if (connection.d() != null) {
                if (connection.d().getInetAddress() != null) {
                    record.ip = connection.d().getInetAddress().getHostAddress();
                }
                record.port = connection.d().getPort();
                connection.d().hashCode();
            }
            if (connection.a() != null) {
                record.httpVersion = connection.a().toString();
            }
            if (connection.c() != null) {
                record.tlsVersion = NetMonitor.getTlsVersionName(connection.c());
                record.peerPrincipal = "" + NetMonitor.getPeerPrincipal(connection.c());
            }
        }
    }

    @Override
    public void l(Call call, Connection connection) {
    }

    @Override
    public void dnsEnd(Call call, String domain, @Nullable List<InetAddress> result) {
        if (!NetMonitor.isMonitoredCall(call)) {
            return;
        }
        RequestRecord record = NetMonitor.getOrCreateRecord(call.request());
        record.dnsEndTime = SystemClock.elapsedRealtime();
        // A null or empty address list counts as a DNS failure (-1).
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
        record.dnsStartTime = SystemClock.elapsedRealtime();
    }

    /**
     * requestBodyMsg is not set here, so the log shows whatever value it already held.
     */
    @Override
    public void q(Call call, long byteCount) {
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
    public void r(Call call) {
        NetMonitor.isMonitoredCall(call);
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
    }

    @Override
    public void u(Call call) {
    }

    @Override
    public void v(Call call, long byteCount) {
        if (!NetMonitor.isMonitoredCall(call)) {
            return;
        }
        RequestRecord record = NetMonitor.getOrCreateRecord(call.request());
        // endTime set here is overwritten when the call ends or fails.
        record.endTime = SystemClock.elapsedRealtime();
        record.contentLength = byteCount;
    }

    @Override
    public void w(Call call) {
    }

    @Override
    public void y(Call call, Response response) {
        if (!NetMonitor.isMonitoredCall(call)) {
            return;
        }
        RequestRecord record = NetMonitor.getOrCreateRecord(call.request());
        record.httpCode = response.C();
    }

    @Override
    public void z(Call call) {
    }
}
