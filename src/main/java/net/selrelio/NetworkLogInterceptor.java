package net.selrelio;

import androidx.annotation.NonNull;

import com.pririvan.http.HttpLogLevel;

import java.io.IOException;

import app.util6.Logger;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

/**
 * Logs each request and reply on the "NetLog" tag: NONE nothing, BASIC the request line and reply
 * code, HEADERS also the headers, BODY also the bodies (the reply body through peekBody, so the
 * caller still reads it whole).
 */
public class NetworkLogInterceptor implements Interceptor {
    public static final String TAG = "NetLog";
    private static final long MAX_BODY = 64 * 1024;

    private volatile HttpLogLevel level = HttpLogLevel.NONE;

    public NetworkLogInterceptor setLevel(HttpLogLevel level) {
        this.level = level == null ? HttpLogLevel.NONE : level;
        return this;
    }

    public NetworkLogInterceptor withLevel(HttpLogLevel level) {
        return setLevel(level);
    }

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        HttpLogLevel current = level;
        Request request = chain.request();
        if (current == HttpLogLevel.NONE) {
            return chain.proceed(request);
        }
        StringBuilder out = new StringBuilder("--> ").append(request.method()).append(' ').append(request.url());
        if (current != HttpLogLevel.BASIC) {
            out.append('\n').append(request.headers());
        }
        if (current == HttpLogLevel.BODY && request.body() != null) {
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            out.append('\n').append(buffer.readUtf8());
        }
        Logger.debug(TAG, out.toString());
        long start = System.nanoTime();
        Response response = chain.proceed(request);
        long tookMs = (System.nanoTime() - start) / 1000000L;
        StringBuilder in = new StringBuilder("<-- ").append(response.code()).append(' ')
                .append(response.request().url()).append(" (").append(tookMs).append("ms)");
        if (current != HttpLogLevel.BASIC) {
            in.append('\n').append(response.headers());
        }
        if (current == HttpLogLevel.BODY) {
            ResponseBody peek = response.peekBody(MAX_BODY);
            in.append('\n').append(peek.string());
        }
        Logger.debug(TAG, in.toString());
        return response;
    }
}
