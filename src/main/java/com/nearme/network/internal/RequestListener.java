/*
 * Callbacks for a request's start, a skip check, and its response or exception.
 */
package com.nearme.network.internal;

public interface RequestListener{

    void onStart(NetRequestBase request);

    boolean shouldSkip(NetRequestBase request);

    void onResult(NetRequestBase request, NetworkResponse response, Exception e);
}
