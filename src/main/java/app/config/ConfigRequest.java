/*
 * Builds the encrypted request for the config call. The constructor fixes the cache strategy, the
 * extras and the method, then wraps a ConfigRequestBody carrying the app id, key, network type
 * code and host routes as a protobuf body, and names ConfigResponse as the class to decode into.
 */
package app.config;

import com.nearme.network.cache.CacheStrategy;
import com.nearme.network.internal.NetworkResponse;
import com.nearme.network.proto.ProtoBody;

import model.ConfigRequestBody;
import model.ConfigResponse;

import network.encrypt.EncryptedRequest;

import java.util.List;

/**
 * 配置获取请求
 */
public class ConfigRequest extends EncryptedRequest<ConfigResponse> {

    public static final String EXTRA_DONT_APPLY_HTTP_DNS = "extDontApplyHttpDns";

    public ConfigRequest(final String url, final String appId, final String appKey
            , final int netType, final List<String> hostRoutes) {
        super(url);
        // 设置缓存策略
        this.setCacheStragegy(CacheStrategy.FORCE_NETWORK);

        // 添加一个标志到extras，目的是为了不应用HttpDns
        this.addExtra(EXTRA_DONT_APPLY_HTTP_DNS, "true");

        this.setMethod(1);
        ConfigRequestBody body = new ConfigRequestBody();
        body.setAppId(appId);
        body.setAppKey(appKey);
        body.setNetType(netType);
        body.setHostRoutes(hostRoutes);
        this.setRequestBody(new ProtoBody(body));
        this.setResultClass(ConfigResponse.class);
    }

    /**
     * Adds nothing of its own; decoding is left entirely to the encrypted-request superclass.
     */
    @Override
    public ConfigResponse parseNetworkResponse(NetworkResponse response) {
        return super.parseNetworkResponse(response);
    }
}
