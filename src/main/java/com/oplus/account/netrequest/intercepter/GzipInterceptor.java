/*
 * Compresses outgoing request bodies with gzip before they continue down the chain. A request is
 * sent as is when isIgnoreIntercept flags it, when it has no body, or when request.i returns
 * non-null for "Content-Encoding". Otherwise intercept keeps the method, adds the Content-Encoding
 * gzip pair and wraps the body in streamingGzipRequestBody. gzipRequestBody instead makes a fully
 * buffered copy of a body, and intercept does not call it.
 */
package com.oplus.account.netrequest.intercepter;

import app.util6.Logger;

import java.io.IOException;

import okhttp3.Interceptor.Chain;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

public class GzipInterceptor extends AcBaseInterceptor {

    public static final String TAG = "AcIntercept.Gzip";

    public final RequestBody gzipRequestBody(final RequestBody requestBody) throws IOException {
        // The original body is written into memory up front. This lets contentLength report the
        // exact buffered size instead of -1.
        Buffer buffer = new Buffer();
        requestBody.writeTo(buffer);

        return new RequestBody() {

            @Override
            public MediaType contentType() {
                return requestBody.contentType();
            }

            @Override
            public long contentLength() {
                return buffer.size();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                sink.write(buffer.z1());
            }
        };
    }

    public final RequestBody streamingGzipRequestBody(final RequestBody body) {
        return new RequestBody() {
            @Override
            public long contentLength() {
                return -1; // We don't know the compressed length in advance!
            }

            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                // GzipSink compresses whatever the original body writes into it. Compression
                // happens only when OkHttp calls writeTo, not when intercept builds the request.
                BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
                body.writeTo(gzipSink);
                // close() flushes the remaining compressed bytes and the gzip trailer into sink.
                // Without it the stream would end truncated.
                gzipSink.close();
            }
        };
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        if (isIgnoreIntercept(request)) {
            Logger.info(TAG, "ignore intercept!");
            return chain.proceed(request);
        }

        if (request.body() == null || request.i("Content-Encoding") != null) {
            Logger.info(TAG, "not interceptor!");
            return chain.proceed(request);
        }

        // This is the uncompressed length, read before wrapping. The compressed body reports -1,
        // so the log line shows a change from this value to -1.
        long contentLength = request.body().contentLength();
        Request compressedRequest = request.newBuilder()
                .n("Content-Encoding", "gzip")
                .method(request.method(), streamingGzipRequestBody(request.body()))
                .build();
        Logger.info(TAG, "compressed, body size from " + contentLength + " to " +
                compressedRequest.body().contentLength());

        return chain.proceed(compressedRequest);
    }
}
