/*
 * Request body that serializes a DTO with ClientConfig's serializer and, when a URL and key are
 * available, replaces those bytes with their encrypted form. getContent and getLength both read
 * the final bytes. A JSON copy is kept only when AppInfo reports enabled. Encryption runs inside
 * the constructor, so a body is ready, or has thrown, once it is built.
 */
package com.nearme.network.proto;

import common.AppInfo;
import netutil.CipherReporter;

import android.text.TextUtils;

import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.request.IRequest;

import java.io.IOException;

import app.network5.ClientConfig;

public class ProtoBody implements NetRequestBody {
    private String mReqJson;
    private byte[] mBytes;
    public <T> ProtoBody(T dto) {
        // Passes no request, so this body is never encrypted.
        this(dto, (IRequest) null);
    }

    @Override
    public byte[] getContent() {
        return mBytes;
    }

    @Override
    public String getType() {
        return "application/x-protostuff; charset=UTF-8";
    }

    @Override
    public long getLength() throws IOException {
        return mBytes.length;
    }

    /**
     * Encrypts only when the bytes exist and the request has a non-empty URL, asks for encryption
     * and has a non-empty key. Otherwise the plain serialized bytes are sent. The request's public
     * key fills the second slot of the cache key.
     */
    public <T> ProtoBody(T orignDto, IRequest resultRequest) {
        mBytes = ClientConfig.getSerializer().serialize(orignDto);
        if (AppInfo.isEnabled()) {
            mReqJson = ClientConfig.getSerializer().stringify(orignDto);
        }

        // encrypt data
        if((mBytes != null) && (resultRequest != null)){
            if (!TextUtils.isEmpty(resultRequest.getUrl())) {
                if (resultRequest.needEncrypt()) {
                    if (!TextUtils.isEmpty(resultRequest.getEncryptKey())) {
                        encryptData(resultRequest.getUrl(), resultRequest.getEncryptKey(), resultRequest.getPublicKey());
                    }
                }
            }
        }
    }

    public <T> ProtoBody(T orignDto, String url, String token) {
        // Delegates with an empty serial number.
        this(orignDto, url, token, "");
    }

    /**
     * Encrypts when both URL and token are non-empty, with serialNo in the public-key slot of the
     * cache key.
     */
    public <T> ProtoBody(T orignDto, String url, String token, String serialNo) {
        mBytes = ClientConfig.getSerializer().serialize(orignDto);
        if (AppInfo.isEnabled()) {
            mReqJson = ClientConfig.getSerializer().stringify(orignDto);
        }

        // encrypt data
        if((mBytes != null) && (!TextUtils.isEmpty(url)) && (!TextUtils.isEmpty(token))){
            encryptData(url,token,serialNo);
        }
    }

    /**
     * Each attempt is reported to CipherReporter as "first" or "second". If the first encrypt
     * throws, mBytes still holds the plain data, so the retry after the AppInfo reload encrypts
     * the same input. A second failure is reported and rethrown as IllegalAccessError, which
     * escapes the constructor.
     */
    private void encryptData(String url, String encryptKey, String publicKey){
        try {
            mBytes = ClientConfig.getEncryptor().encrypt(mBytes,
                    new ClientConfig.CacheKey(encryptKey, publicKey));
            CipherReporter.report(url, "encrypt", true, "", "first");
        } catch (Exception secondRe) {
            CipherReporter.report(url, "encrypt", false, secondRe.getMessage(), "first");
            //retry
            try {
                // try Reload key
                AppInfo.getInstance().reload();
                mBytes = ClientConfig.getEncryptor().encrypt(mBytes,
                        new ClientConfig.CacheKey(encryptKey, publicKey));
                CipherReporter.report(url, "encrypt", true, "", "second");
            } catch (Exception e) {
                CipherReporter.report(url, "encrypt",  false, e.getMessage(), "second");
                throw new IllegalAccessError("request body encrypt error: " + e.getMessage());
            }
        }
    }

    public String getReqJson() {
        return mReqJson;
    }
}
