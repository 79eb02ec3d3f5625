/*
 * GET request with a URL fixed at construction, whose result and response types are both
 * DecryptedResult; a cache type and key override the GetRequest defaults only when supplied.
 */
package com.nearme.network.proto;

import network.encrypt.DecryptedResult;

import android.text.TextUtils;

import com.nearme.network.request.GetRequest;

public class ByteProtoGetRequest extends GetRequest {
    private String mUrl;
    private Integer mCacheType;
    private String mCacheKey;


    public ByteProtoGetRequest(String url) {
        mUrl = url;
    }

    public ByteProtoGetRequest(String url, Integer cacheType, String cacheKey) {
        mUrl = url;
        mCacheType = cacheType;
        mCacheKey = cacheKey;
    }

    @Override
    public Class<?> getResultDtoClass() {
        return DecryptedResult.class;
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return DecryptedResult.class;
    }

    @Override
    public String getUrl() {
        return mUrl;
    }

    @Override
    public int getCacheType() {
        // A null type, as left by the one-argument constructor, falls back to the superclass
        // default.
        if (mCacheType != null) {
            return mCacheType;
        }
        return super.getCacheType();
    }

    @Override
    public String getCacheKey() {
        // A null or empty key also defers to the superclass.
        if (!TextUtils.isEmpty(mCacheKey)) {
            return mCacheKey;
        }
        return super.getCacheKey();
    }
}
