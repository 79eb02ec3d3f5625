/*
 * Resolves domains over HTTP. query builds a DomainQueryTransaction carrying the app id, app
 * version, request source, network type and domain use history, and starts it on the background
 * scheduler. execute posts the encrypted request to each configured host in turn, stopping at the
 * first non-null result or when the network is gone, then reports through notifyResult or
 * notifyFailure. The inner ResultCallback hands a success result, or null on failure, to the
 * caller's DomainCallback.
 */
package app.httpdns;

import common.AppInfo;

import app.util6.Logger;

import app.network5.NetworkClient;

import app.util2.AppUtils;

import app.util2.NetworkUtils;

import com.nearme.transaction.ResultCallback;

import dispatch.TransactionScheduler;

import com.nearme.network.cache.CacheStrategy;
import com.nearme.network.internal.NetworkResponse;
import com.nearme.network.proto.ProtoBody;
import com.nearme.transaction.BaseTransaction;
import com.nearme.transaction.NetworkTransaction;
import com.pririvan.bean.DomainRequest;
import com.pririvan.bean.DomainResult;
import com.pririvan.bean.DomainUseHistory;

import net.syrovel.NetStateManager;

import network.encrypt.EncryptedRequest;

import java.util.List;

public class HttpDnsQuerier {
    public static int STRATEGY_DEFAULT = 1;
    public static int STRATEGY_FORCE = 2;

    public static int lastQueryId = 0;

    /**
     * Synchronized on the HttpDnsQuerier class, which covers only building and scheduling the
     * transaction; the host requests run later on a background thread.
     */
    public static synchronized void query(int reqSrc, List<DomainUseHistory> domainHistoryList, DomainCallback listener) {
        DomainQueryTransaction.enqueueQuery(reqSrc, domainHistoryList, listener);
    }

    public interface DomainCallback {
        void onResult(DomainResult domainResult);
    }

    public static class DomainQueryTransaction extends NetworkTransaction<DomainResult> {
        /**
         * Shared by every instance; indexes CONFIG_MAP when currentHost is computed.
         */
        public static int attemptIndex = 0;

        public DomainCallback listener;
        public DomainHttpRequest request;
        /**
         * Registered in the constructor through setListener. execute reports a result only when it
         * is non-null, so a null argument to onResult means the query failed.
         */
        public ResultCallback<DomainResult> callback = new ResultCallback<DomainResult>() {
            @Override
            public void onTransactionSuccess(int id, int taskType, Object item, DomainResult resultWrapper) {
                if (listener != null) {
                    listener.onResult(resultWrapper);
                }
            }

            @Override
            public void onTransactionFailed(int id, int failMsg, Object item, Object errMsg) {
                if (listener != null) {
                    listener.onResult(null);
                }
            }
        };
        /**
         * Evaluated once during class initialization while attemptIndex is still 0, so it holds
         * CONFIG_MAP entry 0; the reset in the constructor never recomputes it.
         */
        public static final String currentHost = HttpDnsConfig.CONFIG_MAP.get(attemptIndex >= HttpDnsConfig.CONFIG_MAP.size() ? 0 : attemptIndex);

        public DomainQueryTransaction(int reqSrc, List<DomainUseHistory> domainHistoryList, DomainCallback listener) {
            super(0, BaseTransaction.Priority.HIGH);

            this.listener = listener;
            setListener(callback);

            // Resets the shared index; execute() keeps its own index and starts from the first host.
            attemptIndex = 0;
            int connTypeCode = NetStateManager.getInstance().getNetTypeCode();
            String connTypeInfo = NetStateManager.getInstance().getExtraInfo();
            // The URL built from currentHost is only a starting value: execute replaces it through
            // setUrl for each host it tries.
            request = new DomainHttpRequest(buildUrl(currentHost), AppInfo.getAppId(), AppInfo.getAppVersion(), reqSrc, connTypeCode, connTypeInfo, domainHistoryList);
        }

        public static void enqueueQuery(int reqSrc, List<DomainUseHistory> domainHistoryList, DomainCallback listener) {
            Logger.info("httpdns", "HttpDnsQuerier::query");
            // A null history list is allowed; nothing is logged for it and it is passed on
            // unchanged.
            if (domainHistoryList != null) {
                for (DomainUseHistory cls : domainHistoryList) {
                    Logger.info("httpdns", "HttpDnsQuerier::query history: " + cls);
                }
            }

            DomainQueryTransaction transaction = new DomainQueryTransaction(reqSrc, domainHistoryList, listener);
            TransactionScheduler.getInstance().startTransaction(transaction, TransactionScheduler.getSchedulers().background());
        }

        @Override
        public DomainResult execute() {
            boolean hasResponse = false;
            DomainResult response = null;
            // Example with three hosts: host 0 throws, host 1 returns null while the network is
            // up, host 2 returns a result, so hasResponse becomes true and the loop breaks with
            // hostIndex at 3.
            int hostIndex = 0;
            while (hostIndex < HttpDnsConfig.CONFIG_MAP.size()) {
                String url = buildUrl(HttpDnsConfig.CONFIG_MAP.get(hostIndex));
                request.setUrl(url);
                try {
                    // Incremented before the request, so a thrown exception still moves on to the
                    // next host instead of retrying the same one endlessly.
                    hostIndex++;
                    NetworkClient client = getClient();
                    response = client.sendRequest(request);
                    if (response != null) {
                        hasResponse = true;
                        break;
                    }
                    // Checked only after a null response; an exception jumps to the catch block
                    // and skips this check, so thrown failures keep the loop going through the
                    // remaining hosts.
                    if (!NetworkUtils.isNetworkAvailable(AppUtils.getAppContext())) {
                        // no network: stop trying the remaining hosts
                        break;
                    }
                } catch (Exception e) {
                    Logger.info("httpdns", "gslb url:" + url + " HttpDnsTransaction, Fail, exception: " + e);
                    e.printStackTrace();
                }
            }
            // The outcome is passed on through notifyResult or notifyFailure; this method itself always returns null.
            if (hasResponse) {
                notifyResult(response, 0);
            } else {
                // The failure code and message are fixed, so the failure carries no detail about
                // which hosts failed or why.
                notifyFailure(0, "");
            }

            return null;
        }

        /**
         * Places the host between an https scheme and the fixed path /gslb/parse/v1/domain, with
         * no encoding or validation of the host.
         */
        public final String buildUrl(String host) {
            return "https://" + host + "/gslb/parse/v1/domain";
        }

        @Override
        public NetworkClient getClient() {
            // execute calls this afresh on every attempt, so each host uses whatever client the
            // HttpDnsManager singleton holds at that moment.
            return HttpDnsManager.getInstance().getConnectionPool();
        }

        /**
         * request impl
         */
        public static class DomainHttpRequest extends EncryptedRequest<DomainResult> {

            /**
             * Packs the query fields into a DomainRequest wrapped in a ProtoBody, sets method 1
             * and the FORCE_NETWORK cache strategy, and parses replies as DomainResult.
             */
            public DomainHttpRequest(String url, String appId, String version, int reqSrc, int connTypeCode, String connTypeInfo, List<DomainUseHistory> histories) {
                super(url);

                setCacheStragegy(CacheStrategy.FORCE_NETWORK);

                setMethod(1);
                DomainRequest requestBody = new DomainRequest();
                requestBody.setAppid(appId);
                requestBody.setAppversion(version);
                requestBody.setReqSrc(reqSrc);
                requestBody.setNetType(connTypeCode);
                requestBody.setNetDetail(connTypeInfo);
                requestBody.setHistoryList(histories);

                setRequestBody(new ProtoBody(requestBody));
                setResultClass(DomainResult.class);
            }

            @Override
            public DomainResult parseNetworkResponse(NetworkResponse response) {
                return super.parseNetworkResponse(response);
            }
        }
    }
}
