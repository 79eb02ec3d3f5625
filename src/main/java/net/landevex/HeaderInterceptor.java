/*
 * Adds headers to each outgoing OkHttp request, merged from three providers, and then sends the
 * request on. Each provider is merged with putAll, so a later provider overrides an earlier one
 * for the same key. Errors while building headers never block the request, while errors from
 * sending are rethrown as IOException.
 */
package net.landevex;

import android.content.Context;

import header.CommonHeaderProvider;
import header.ExtraHeaderProvider;
import header.HeaderParams;
import header.RequestParamHeaders;

import app.context.AppContext;

import encoding.HeaderValueEncoder;

import app.util6.Logger;

import com.platform.usercenter.tools.datastructure.h;

import java.io.IOException;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

public class HeaderInterceptor implements Interceptor {
    public static final String TAG = "HeaderInterceptor";
    public final Context context;
    public final HeaderParams headerSource;


    public HeaderInterceptor(Context context, HeaderParams headerSource) {
        this.context = context;
        this.headerSource = headerSource;
    }

    @NotNull
    @Override
    public Response intercept(@NotNull Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        try {
            Map<String, String> headerMap = CommonHeaderProvider.getHeaders(context, headerSource);
            headerMap.putAll(ExtraHeaderProvider.getHeaders(context, headerSource));
            // This provider reads the global AppContext.appContext, not the context given to the
            // constructor.
            headerMap.putAll(new RequestParamHeaders(headerSource).getHeaders(AppContext.appContext));

            if (!headerMap.isEmpty()) {
                for (Map.Entry<String, String> entry : headerMap.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    //if header field key or value is empty, ignore
                    if (h.d(key) || h.d(value)) {
                        continue;
                    }
                    // Values are trimmed and then encoded. Each header builds a new Request, so an
                    // exception partway through the loop keeps the headers added before it.
                    String code = HeaderValueEncoder.encode(value.trim());
                    request = request.newBuilder().a(key.trim(), code).build();
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }

        Response response;
        try {
            // Any failure here, including an IOException, is logged and wrapped in a new
            // IOException.
            response = chain.proceed(request);
        } catch (Exception e) {
            Logger.error(TAG, e);
            throw new IOException(e);
        }
        return response;
    }
}
