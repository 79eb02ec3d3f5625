/*
 * Refreshes a stored key when the server answers with HTTP status 222. The body is Base64-decoded,
 * passed to KeyUtils.decodeKey, and stored with RsaUtils.saveKey; then the request is sent through
 * the chain once more. Ignored requests, other status codes, a null body and an empty decoded key
 * each return the first response unchanged.
 */
package com.oplus.account.netrequest.intercepter;

import app.util6.Logger;
import common.KeyUtils;
import common.RsaUtils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import java.io.IOException;

import okhttp3.Interceptor.Chain;
import okhttp3.Request;
import okhttp3.Response;

public class Code222Interceptor extends AcBaseInterceptor {

    public static final String TAG = "AcIntercept.Code222";
    public Context context;

    public Code222Interceptor(Context context) {
        this.context = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        if (isIgnoreIntercept(request)) {
            Logger.info(TAG, "ignore intercept!");
            return chain.proceed(request);
        }

        Response response = chain.proceed(request);
        // HTTP 222: the body carries a new key; store it and send the request again.
        if (response != null && 222 == response.code()) {
            if (response.body() == null) {
                Logger.info(TAG, "Server Code 222 but body null return.");
                return response;
            }

            // bytes() reads the whole body into memory, and an OkHttp body can be read only once.
            // The key therefore has to come from this single read.
            String key = KeyUtils.decodeKey(Base64.decode(response.body().bytes(), Base64.NO_WRAP));
            if (TextUtils.isEmpty(key)) {
                Logger.info(TAG, "decode key failed then return");
                return response;
            }

            RsaUtils.saveKey(context, key);

            Logger.info(TAG, "Server Code 222 create newRequest proceed request.");
            // The retry is a fresh copy built from the original request. Its response is returned
            // whatever its code, so a second 222 does not trigger another key update.
            return chain.proceed(request.newBuilder().build());
        } else {
            Logger.info(TAG, "not intercept!, response http code is: " +
                    (response != null ? response.code() : "null"));
        }
        return response;
    }
}
