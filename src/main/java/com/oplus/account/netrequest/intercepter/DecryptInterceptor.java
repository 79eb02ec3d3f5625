/*
 * Decrypts the response bodies of requests marked with AcNeedEncrypt, after the request has gone
 * down the rest of the chain. Requests that isIgnoreIntercept or isDebugSkipInterceptor flag are
 * passed through untouched. A null response, or one with code 233 or 222, is returned unchanged.
 * Any other response has its whole body read as text, decrypted with AES/CTR under the key and IV
 * shared from CryptoUtils, and replaced by the plaintext as a JSON body.
 */
package com.oplus.account.netrequest.intercepter;

import app.util6.Logger;

import android.text.TextUtils;

import com.oplus.account.netrequest.annotation.AcNeedEncrypt;

import java.io.IOException;

import utils.AnnotationUtils;
import utils.CryptoUtils;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 请求解密拦截器
 */
public class DecryptInterceptor extends AcBaseInterceptor {
    public static final String TAG = "AcIntercept.Decrypt";

    public final String cipherTransformation = "AES/CTR/NoPadding";
    /**
     * Read from CryptoUtils when the class loads, so decryption uses the same key and IV that
     * EncryptInterceptor reads for requests.
     */
    public static byte[] aesKey = CryptoUtils.aesKey;
    public static byte[] aesIv = CryptoUtils.aesIv;
    public final MediaType jsonMediaType =
            MediaType.j("application/json; charset=UTF-8");

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        final Request request = chain.request();

        // The ignore check runs before proceed, but the annotation lookup runs after, so an
        // unannotated request is still sent and only its response is left alone.
        if (isIgnoreIntercept(request)) {
            Logger.i(TAG, "ignore intercept!");
            return chain.proceed(request);
        }

        Response response = chain.proceed(request);

        final AcNeedEncrypt needEncrypt = AnnotationUtils.getAnnotation(request, AcNeedEncrypt.class);
        if (needEncrypt == null) {
            Logger.i(TAG, "ignore intercept! AcNeedEncrypt null");
            return response;
        }

        if (isDebugSkipInterceptor(request)) {
            Logger.i(TAG, "ignore intercept! debug skip");
            return response;
        }

        // A 233 response is returned as is, and a 222 response passes the outer check but skips
        // decryption in the inner one.
        if (response != null && 233 != response.code()) {
            if (222 != response.code()) {
                // 解密响应数据
                final String decrypted =
                        CryptoUtils.decrypt(cipherTransformation, response.body().string(), aesKey, aesIv);
                // An empty result is only logged, and the response still receives the empty body.
                if (TextUtils.isEmpty(decrypted)) {
                    Logger.e(TAG, "intercept decryptedBody is empty");
                }
                final ResponseBody decryptedBody =
                        ResponseBody.create(jsonMediaType, decrypted);
                response = response.newBuilder().body(decryptedBody).build();
            }
            return response;
        }

        // Reached only when the response is null or its code is 233.
        Logger.i(TAG, "not intercept!, response http code is: " + (response != null ? response.code() : "null"));
        return response;
    }

}
