package core;

import com.nearme.network.exception.BaseDALException;
import com.nearme.network.internal.NetRequestBase;
import com.nearme.network.internal.NetworkResponse;
import com.nearme.network.internal.RequestListener;

import java.util.List;

import javax.net.ssl.HostnameVerifier;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * The HTTP transport under the network client (OkHttpEngine, CacheHttpEngine).
 */
public interface NetworkEngine {

    NetworkResponse execute(NetRequestBase request) throws BaseDALException;

    OkHttpClient getOkHttpClient();

    OkHttpClient getClientByType(int clientType);

    void addListener(RequestListener listener);

    void addListeners(List<RequestListener> listeners);

    void registerAppInterceptor(Interceptor interceptor);

    void registerNetworkInterceptor(Interceptor interceptor);

    void setHostnameVerifier(HostnameVerifier hostnameVerifier);

    void clearAllConnections();

    void clearIdleConnections();
}
