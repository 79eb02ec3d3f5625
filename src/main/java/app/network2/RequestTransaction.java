/*
 * Runs one BaseRequest as a transaction. execute builds a RequestExecutor over the transport and
 * cache strategy and reports the data with code 200. On any exception it reports failure through
 * handleException. execute itself always returns null, so results arrive only through the
 * listener.
 */
package app.network2;

import com.nearme.network.cache.CacheFactory;
import com.nearme.network.exception.BaseDALException;
import com.nearme.network.internal.BaseRequest;
import com.nearme.network.internal.NetWorkError;
import com.nearme.transaction.BaseTransaction;

import app.network5.RequestExecutor;

import core.NetworkEngine;

public class RequestTransaction<T> extends BaseTransaction<T> {

    /**
     * Static and read at construction, so changing it affects only transactions created
     * afterwards.
     */
    public static int timeout = 1000;

    public BaseRequest<T> request;

    public CacheFactory cacheStrategy;

    public NetworkEngine transport;

    public RequestTransaction(BaseRequest<T> request, NetworkEngine transport, CacheFactory cacheStrategy, Priority priority) {
        super(timeout, priority);
        this.request = request;
        this.cacheStrategy = cacheStrategy;
        this.transport = transport;
    }

    @Override
    public T execute() {
        RequestExecutor executor = new RequestExecutor<>(this.transport, this.cacheStrategy);
        try {
            T result = (T)executor.getData(this.request);
            notifyResult(result, 200);
        } catch (Exception exception) {
            handleException(exception);
        }
        return null;
    }

    /**
     * Maps exceptions to codes. A NetWorkError is passed on as is with 201. Any other
     * BaseDALException is wrapped in a NetWorkError with 201. Anything else, for example a
     * RuntimeException, is wrapped with 500.
     */
    public final void handleException(Exception exception) {
        if(exception instanceof BaseDALException) {
            if(exception instanceof NetWorkError) {
                notifyFailure(201, exception);
            } else {
                notifyFailure(201, new NetWorkError(exception));
            }
        } else {
            notifyFailure(500, new NetWorkError(exception));
        }
    }
}
