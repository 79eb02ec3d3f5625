/*
 * Transaction whose work is one network call. execute sends the request field through the
 * subclass's client and reports a non-null result as success and anything else as failure.
 */
package com.nearme.transaction;

import com.nearme.network.exception.BaseDALException;
import com.nearme.network.internal.BaseRequest;
import com.nearme.network.request.IRequest;

import java.util.HashMap;

import app.network5.NetworkClient;

public abstract class NetworkTransaction<T> extends BaseTransaction<T> {

    public BaseRequest request;

    public NetworkTransaction(int what, Priority priority) {
        super(what, priority);
    }

    public abstract NetworkClient getClient();

    @Override
    public T execute() {
        T result = null;
        if (request != null) {
            try {
                result = (T) getClient().sendRequest(request);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        onResult(result);
        return result;
    }

    public void onResult(T result) {
        if (result != null) {
            notifyResult(result, TYPE_SUCCESS);
        } else {
            notifyFailure(TYPE_FAILURE, null);
        }
    }

    public <E> E requestSync(IRequest request) throws BaseDALException {
        return requestSyncWithParams(request, null);
    }

    /**
     * Returns the client's reply directly without notifying the listener, and failures propagate
     * to the caller as BaseDALException.
     */
    public <E> E requestSyncWithParams(IRequest request, HashMap<String, String> reqParams) throws BaseDALException {
        return getClient().sendWithExtraHeaders(null, request, reqParams);
    }

}
