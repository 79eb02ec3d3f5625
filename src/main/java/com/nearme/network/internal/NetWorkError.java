package com.nearme.network.internal;

import com.nearme.network.exception.BaseDALException;

/**
 * A request that failed: either the server answered with a code the caller does not accept, or
 * the reply could not be read. getResponseCode gives the HTTP code, else the wrapped error's code.
 */
public class NetWorkError extends BaseDALException {

    private NetworkResponse response;

    public NetWorkError(NetworkResponse response) {
        super("http status " + (response == null ? -1 : response.statusCode),
                response == null ? -1 : response.statusCode);
        this.response = response;
    }

    public NetWorkError(Throwable cause, NetworkResponse response) {
        super(cause, response == null ? codeOf(cause) : response.statusCode);
        this.response = response;
    }

    public NetWorkError(Throwable cause) {
        super(cause, codeOf(cause));
    }

    private static int codeOf(Throwable cause) {
        return cause instanceof BaseDALException ? ((BaseDALException) cause).getErrorCode() : -1;
    }

    public int getResponseCode() {
        return getErrorCode();
    }

    public NetworkResponse getResponse() {
        return response;
    }
}
