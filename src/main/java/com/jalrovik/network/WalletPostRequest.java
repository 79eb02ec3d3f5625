/*
 * Base for POST requests whose result class is resolved from the concrete subclass, while the
 * response class is left null.
 */
package com.jalrovik.network;

import com.nearme.network.request.PostRequest;

import app.network3.PbResultMapper;

public abstract class WalletPostRequest extends PostRequest {

    @Override
    public Class<?> getResultDtoClass() {
        return PbResultMapper.resolveResultClass(getClass());
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return null;
    }
}
