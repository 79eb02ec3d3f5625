/*
 * Base for GET requests: the result class is resolved from the concrete subclass, the raw response
 * is read as a String, and the cache key is the SDK app id.
 */
package com.jalrovik.network;

import com.nearme.network.request.GetRequest;

import app.network3.PbResultMapper;

import jalrovik.sdk.FinSdk;

public abstract class WalletGetRequest extends GetRequest {

    @Override
    public Class<?> getResultDtoClass() {
        return PbResultMapper.resolveResultClass(getClass());
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return String.class;
    }

    @Override
    public String getCacheKey() {
        return FinSdk.getAppId();
    }
}
