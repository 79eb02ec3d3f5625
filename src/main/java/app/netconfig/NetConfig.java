/*
 * Network configuration contract of host, token, region and request sending, implemented by
 * DefaultNetConfig and NetConfigProvider.
 */
package app.netconfig;

import com.nearme.transaction.ResultCallback;

import com.nearme.network.request.IRequest;

public interface NetConfig {
    /**
     * 获取请求的host
     */
    String getHost();

    /**
     * 获取token
     */
    String getToken();

    /**
     * 提交请求
     */
    <T> void send(IRequest request, ResultCallback<T> callback);

    /**
     * 获取区域标识
     */
    String getRegion();
}
