/*
 * Encrypts the bodies of POST requests marked with AcNeedEncrypt before they continue down the
 * chain. Ignored requests, requests without AcNeedEncrypt, requests without a GET or POST
 * annotation, and debug-skip requests are forwarded untouched. GET requests are rebuilt and
 * forwarded without encryption. For a POST with a body, encryptBody RSA-OAEP encrypts the shared
 * AES key and IV with a public key looked up via the context. It then AES/CTR encrypts the body
 * text and joins the three parts with dots, and that string replaces the body as JSON.
 */
package com.oplus.account.netrequest.intercepter;

import app.util6.Logger;

import android.content.Context;
import android.util.Base64;

import com.oplus.account.netrequest.annotation.AcNeedEncrypt;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.nio.charset.StandardCharsets;

import utils.AnnotationUtils;
import utils.CryptoUtils;
import utils.KeyUtils;
import utils.RsaUtils;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * 请求加密拦截器
 */
public class EncryptInterceptor extends AcBaseInterceptor {
    public static final String TAG = "AcIntercept.Encrypt";

    /**
     * Only used by encryptBody to look up the RSA public key.
     */
    public Context context;

    public EncryptInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        final Request request = chain.request();
        if (isIgnoreIntercept(request)) {
            Logger.i(TAG, "ignore intercept!");
            return chain.proceed(request);
        }

        final AcNeedEncrypt needEncrypt = AnnotationUtils.getAnnotation(request, AcNeedEncrypt.class);
        if (needEncrypt == null) {
            Logger.i(TAG, "ignore intercept! AcNeedEncrypt null");
            return chain.proceed(request);
        }

        // GET is checked before POST, and if neither is present the request is forwarded
        // unchanged.
        final Annotation a = AnnotationUtils.getAnnotation(request, GET.class) != null
                ? AnnotationUtils.getAnnotation(request, GET.class) : AnnotationUtils.getAnnotation(request, POST.class);
        if (a == null) {
            Logger.i(TAG, "ignore intercept! httpMethodAnno null");
            return chain.proceed(request);
        }

        if (isDebugSkipInterceptor(request)) {
            Logger.i(TAG, "ignore intercept! debug skip");
            return chain.proceed(request);
        }

        if (a instanceof GET) {
            Logger.i(TAG, "ignore intercept! Get Method Request");
            return chain.proceed(request.newBuilder().g().build());
        }

        Logger.i(TAG, "Post Method Request prepare to encrypt body:" + request.body());

        // A POST without a body falls through to the plain proceed at the end.
        if (a instanceof POST && request.body() != null) {
            // 加密请求体
            Logger.i(TAG, "begin encrypt........");
            String encrypted = encryptBody(request.body());
            // encryptBody returns an empty string on any exception, so a key or cipher failure
            // surfaces here as an IOException and the request is not sent.
            if (encrypted.isEmpty()) {
                throw new IOException("encrypt body failed");
            }
            RequestBody body = RequestBody.create(MediaType.j("application/json; charset=UTF-8"), encrypted);
            return chain.proceed(request.newBuilder().r(body).build());
        }
        return chain.proceed(request);
    }

    /**
     * 生成请求加密的V1版本Body体
     *
     * @return String 请求Body体
     */
    public final String encryptBody(final RequestBody originRequestBody) {
        Logger.i(TAG, "generateEncryptV1Body begin!!!!");
        try {
            final byte[] aesKey = CryptoUtils.aesKey;
            final byte[] aesIv = CryptoUtils.aesIv;
            // writeTo copies the serialized body into an in-memory Buffer so it can be read back
            // as one UTF-8 string.
            Buffer buffer = new Buffer();
            originRequestBody.writeTo(buffer);
            String body = buffer.readString(StandardCharsets.UTF_8);
            buffer.close();
            Logger.i(TAG, "read body content, length:" + body.length());

            final byte[] publicKey = KeyUtils.decodeKey(RsaUtils.getPublicKey(context));

            // For key K, IV V and body B the result is base64(RSA(K)) + "." + base64(RSA(V)) + "."
            // + AES-CTR(B); NO_WRAP keeps line breaks out of the Base64 parts, so the dots are the
            // only separators between them.
            String encryptResult = Base64.encodeToString(RsaUtils.encrypt("RSA/NONE/OAEPPadding",
                            aesKey, publicKey), Base64.NO_WRAP) + "." +
                    Base64.encodeToString(RsaUtils.encrypt("RSA/NONE/OAEPPadding", aesIv, publicKey),
                            Base64.NO_WRAP) + "." +
                    CryptoUtils.encrypt("AES/CTR/NoPadding", body, aesKey, aesIv);
            Logger.i(TAG,"body length is:" + body.length() + ",Encrypt result is:" + encryptResult);
            return encryptResult;
        } catch (Exception e) {
            Logger.i(TAG, "generateEncryptV1Body error：" + e.getMessage());
            e.printStackTrace();
        }
        return "";
    }
}
