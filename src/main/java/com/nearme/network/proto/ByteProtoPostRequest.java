/*
 * POST request that sends a caller-supplied byte array wrapped in EncryptedRequestBody and expects
 * a DecryptedResult back. A cache type and key replace the PostRequest defaults only when
 * supplied.
 */
package com.nearme.network.proto;

import network.encrypt.DecryptedResult;
import network.encrypt.EncryptedRequestBody;

import android.text.TextUtils;

import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.request.PostRequest;

public class ByteProtoPostRequest extends PostRequest {
    private String mUrl;
    /**
     * Holds the caller's array itself, not a copy, so later changes by the caller reach every body
     * built from it.
     */
    private byte[] mRequestData;
    private Integer mCacheType;
    private String mCacheKey;


    public ByteProtoPostRequest(String url, byte[] requestData) {
        mUrl = url;
        mRequestData = requestData;
    }

    public ByteProtoPostRequest(String url, byte[] requestData, Integer cacheType, String cacheKey) {
        mUrl = url;
        mRequestData = requestData;
        mCacheType = cacheType;
        mCacheKey = cacheKey;
    }

    @Override
    public NetRequestBody getRequestBody() {
        // A new body wrapping the same array is built on each call.
        return new EncryptedRequestBody(mRequestData);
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
        // A null type, as left by the two-argument constructor, falls back to PostRequest's
        // default.
        if (mCacheType != null) {
            return mCacheType;
        }
        return super.getCacheType();
    }

    @Override
    public String getCacheKey() {
        // A null or empty key defers to the superclass.
        if (!TextUtils.isEmpty(mCacheKey)) {
            return mCacheKey;
        }
        return super.getCacheKey();
    }
}
