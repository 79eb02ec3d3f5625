/*
 * Typed request that forwards a URL, and optionally an HTTP method code, to BaseRequest.
 */
package com.nearme.network.request;

import com.nearme.network.internal.BaseRequest;

public abstract class TypedRequest<E> extends BaseRequest<E> {

    public TypedRequest(String url) {
        super(url);
    }

    public TypedRequest(int httpMethod, String url) {
        super(httpMethod, url);
    }

}
