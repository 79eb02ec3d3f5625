/*
 * Defines the network request engine. It offers synchronous calls (cached or direct), typed
 * BaseRequest calls and tagged IRequest calls with headers. It also offers an asynchronous
 * callback form, raw execution, interceptor registration and client configuration setters.
 */
package com.nearme.network;

import dispatch.Tagged;
import com.nearme.transaction.ResultCallback;

import com.nearme.network.exception.BaseDALException;
import com.nearme.network.internal.BaseRequest;
import com.nearme.network.internal.NetRequestBase;
import com.nearme.network.internal.NetworkResponse;
import com.nearme.network.internal.RequestListener;
import com.nearme.network.request.IRequest;

import java.util.HashMap;

import javax.net.ssl.HostnameVerifier;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * Request engine.
 *
 */
public interface INetRequestEngine  {

    /**
     * Whether the engine has been initialized
     */
    public boolean isInitialed() ;

    /**
     * Executes the request through the cache
     */
    public <T> T requestCache(BaseRequest<T> request) throws BaseDALException;

    /**
     * The result type T is inferred at the call site, not from the IRequest, so the caller chooses
     * what it expects back.
     */
    public <T> T requestCache(Tagged tagged,IRequest request, HashMap<String, String> headers) throws BaseDALException;

    public <T> T request(BaseRequest<T> request) throws BaseDALException;

    public <T> T request(Tagged tagged, IRequest request, HashMap<String, String> headers) throws BaseDALException;

    /**
     * This form declares no BaseDALException, so a failure cannot reach the caller as a checked
     * exception.
     */
    public <T> void request(BaseRequest<T> request, ResultCallback<T> resultCallback);

    /**
     * Returns the raw NetworkResponse instead of a deserialized value.
     */
    public NetworkResponse execute(NetRequestBase request) throws BaseDALException;


    /**
     * 注册拦截器
     */
    public void registerRequestInterceptor(RequestListener interceptor);

    /**
     * Takes OkHttp Interceptor instances, unlike the RequestListener taken by
     * registerRequestInterceptor.
     */
    public void registerNetworkInterceptor(Interceptor interceptor);

    public void registerAppInterceptor(Interceptor interceptor);

    public void setDeserializeWithJson(boolean deserializeWithJson);

    public void setHostnameVerifier(HostnameVerifier hostnameVerifier);

    public void setAppVersion(String appVersion);

    public void setAppId(String appId);

    public OkHttpClient getOkHttpClient();

    public void setNeedHttpDns(boolean isNeed);

    /**
     * 是否使用公共DNS
     */
    public void setNeedPublicDns(boolean isNeed);

}
