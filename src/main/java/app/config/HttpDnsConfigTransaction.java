/*
 * Runs one config fetch as a high-priority network transaction. The constructor snapshots the
 * current network type code and a copy of the host routes, then builds a single ConfigRequest to
 * the URL from buildUrl. execute later sends it through the supplied NetworkClient and hands the
 * outcome to notifyResult or notifyFailure rather than returning it, so the ResultCallback given
 * to the constructor is where results surface.
 */
package app.config;

import android.text.TextUtils;

import common.AppInfo;
import app.util6.Logger;

import com.nearme.transaction.BaseTransaction;

import model.ConfigResponse;
import net.syrovel.NetStateManager;
import app.network5.NetworkClient;
import route.HostRouteProvider;
import com.nearme.transaction.ResultCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 配置获取请求
 */
public class HttpDnsConfigTransaction extends com.nearme.transaction.NetworkTransaction<ConfigResponse> {

    public static final String HTTPDNS_TAG = "httpdns";
    public static final String CONFIG_PATH = "configx/v1/net";
    public NetworkClient netClient;
    public ConfigRequest request2;

    public HttpDnsConfigTransaction(NetworkClient client, ResultCallback<ConfigResponse> callback) {
        super(0, BaseTransaction.Priority.HIGH);
        this.netClient = client;
        this.setListener(callback);
        int netCode = NetStateManager.getInstance().getNetTypeCode();
        List<String> hostRoutes = new ArrayList<>();
        hostRoutes.addAll(HostRouteProvider.getHostRoutes());
        request2 = new ConfigRequest(buildUrl(), AppInfo.getAppId(), AppInfo.getAppKey(), netCode, hostRoutes);
    }

    @Override
    public NetworkClient getClient() {
        return netClient;
    }

    /**
     * Appends CONFIG_PATH directly to the base URL with no separator added, so a base of "b/"
     * gives "b/configx/v1/net"; with no server config or an empty base URL it returns an empty
     * string.
     */
    public final String buildUrl() {
        String bucketName;
        if (AppInfo.getServerConfig() == null || TextUtils.isEmpty(AppInfo.getServerConfig().getBaseUrl())) {
            return "";
        } else {
            bucketName = AppInfo.getServerConfig().getBaseUrl();
        }
        return bucketName + CONFIG_PATH;
    }

    @Override
    public ConfigResponse execute() {
        ConfigResponse response = null;
        // A null response counts as failure just like an exception, so both end in notifyFailure.
        boolean ok = false;
        try {
            response = getClient().sendRequest(request2);
            if (response != null) {
                ok = true;
            }
        } catch (Exception e) {
            Logger.error(HTTPDNS_TAG, "HttpDnsTransaction, Fail, " + "exception: " + e);
            e.printStackTrace();
        }
        // notify result
        if (ok) {
            notifyResult(response, 0);
        } else {
            notifyFailure(0, "");
        }
        return null;
    }

}
