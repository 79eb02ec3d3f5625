package httpengine;

import app.network.CacheHttpEngine;
import com.nearme.network.cache.CacheFactory;
import core.NetworkEngine;

/**
 * Makes the HTTP transport: an OkHttp engine that also caches replies through the factory given.
 */
public final class NetworkEngineFactory {

    private static final NetworkEngineFactory INSTANCE = new NetworkEngineFactory();

    public static NetworkEngineFactory getInstance() {
        return INSTANCE;
    }

    public NetworkEngine create(CacheFactory cacheFactory) {
        return new CacheHttpEngine(cacheFactory);
    }
}
