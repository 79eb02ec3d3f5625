/*
 * Redirects each non-ignored request to the global domain held by HostConfigManager. It first
 * records the URL's domain key as the current domain. If getGlobalDomain then returns a non-empty
 * value, the value is parsed and three of its parts are copied into a rebuilt copy of the original
 * URL; an empty value leaves the request unchanged.
 */
package com.oplus.account.netrequest.intercepter;

import app.util6.Logger;
import hostconfig.HostConfigManager;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor.Chain;
import okhttp3.Request;
import okhttp3.Response;

public class HostInterceptor extends AcBaseInterceptor {
    public static final String TAG = "AcIntercept.Host";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        if (isIgnoreIntercept(request)) {
            Logger.info(TAG, "ignore intercept!");
            return chain.proceed(request);
        }

        String domainKey = request.url().X() + request.url().F();
        // Runs before getGlobalDomain is read, so the current domain is recorded even when the
        // request is sent unchanged.
        HostConfigManager.getInstance().setCurrentDomain(domainKey);

        String domainWithScheme = HostConfigManager.getInstance().getGlobalDomain();
        if (TextUtils.isEmpty(domainWithScheme)) {
            Logger.info(TAG, "ignore intercept: global domain empty!");
            return chain.proceed(request);
        } else {
            Logger.info(TAG, "change host to : " + domainWithScheme);
        }

        Request.Builder builder = request.newBuilder();
        HttpUrl oldUrl = request.url();
        HttpUrl newUrl = HttpUrl.J(domainWithScheme);

        HttpUrl url = oldUrl.newBuilder()
                .M(newUrl.X())
                .x(newUrl.F())
                .D(newUrl.N())
                .build();
        return chain.proceed(builder.url(url).build());
    }
}
