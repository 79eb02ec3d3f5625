/*
 * Singleton NetConfig that forwards every call to a delegate, creating a DefaultNetConfig lazily
 * whenever no delegate is set.
 */
package app.netconfig;

import com.nearme.transaction.ResultCallback;

import com.nearme.network.request.IRequest;

/**
 * 配置请求代理
 */
public class NetConfigProvider implements NetConfig {

    /**
     * The holder class is loaded on the first getInstance call, so INSTANCE is created then rather
     * than when NetConfigProvider itself loads.
     */
    public static final class InstanceHolder {
        public static NetConfigProvider INSTANCE = new NetConfigProvider();
    }

    public static NetConfigProvider getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public NetConfig delegate;

    public final NetConfig getDelegate() {
        // A delegate set through setDelegate is kept; the default is created only while the field
        // is null.
        if (delegate == null) {
            delegate = new DefaultNetConfig();
        }
        return delegate;
    }

    /**
     * Passing null makes the next forwarded call fall back to a fresh DefaultNetConfig.
     */
    public void setDelegate(NetConfig delegate){
        this.delegate = delegate;
    }

    @Override
    public String getHost() {
        return getDelegate().getHost();
    }

    @Override
    public String getToken() {
        return getDelegate().getToken();
    }

    @Override
    public <T> void send(IRequest request, ResultCallback<T> callback) {
        getDelegate().send(request, callback);
    }

    @Override
    public String getRegion() {
        return getDelegate().getRegion();
    }
}
