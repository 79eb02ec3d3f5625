/*
 * Sends each OMKMS request synchronously over one shared OkHttp client. The request's pack is
 * serialized to JSON, wrapped as a text/plain body and sent to the URL the request carries. The
 * response is returned as is for the caller to inspect and close. Any IO failure becomes a
 * NetIOException. A host-resolution failure also makes CloudUrlProvider drop its stored URL and
 * fetch a new one before the exception is thrown.
 */
package com.heytap.omas.omkms.network;

import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.heytap.omas.omkms.exception.AuthenticationException;
import com.heytap.omas.omkms.exception.NetIOException;
import com.heytap.omas.omkms.network.request.BaseOmkmsRequest;
import com.heytap.omas.omkms.utils.JsonUtil2;
import app.util6.Logger;
import com.heytap.omas.proto.Omkms3;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Send request to cloud server by http protocol and receive response from cloud server.
 */
@Keep
public class HttpClient {
    public static final String MEDIA_TYPE = "text/plain";

    private static final String TAG = "HttpClient";

    private static final String KMS_VERSION = "kms_version";

    /**
     * The 4000 ms applies separately to connect, write and read, so one call can take longer than
     * four seconds in total.
     */
    private static final int HTTP_CONNECTION_TIMEOUT_MILLISECONDS = 4000;

    private static final String NETWORK_ACCESS_ON_FAILURE_MESSAGE = "abnormal network access, ";

    /**
     * One client serves every call, sharing its connection pool.
     */
    private static OkHttpClient mOkHttpClient;


    /*
     * shared okhttp client for all requests.
     * */
    static {
        mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(HTTP_CONNECTION_TIMEOUT_MILLISECONDS, TimeUnit.MILLISECONDS)
                .writeTimeout(HTTP_CONNECTION_TIMEOUT_MILLISECONDS, TimeUnit.MILLISECONDS)
                .readTimeout(HTTP_CONNECTION_TIMEOUT_MILLISECONDS, TimeUnit.MILLISECONDS)
                .build();
    }

    private HttpClient() {
    }

    /**
     * 打开与服务器的连接，并发送请求,读取服务器的响应信息，返回给上一层
     *
     * @param ctx         上下文，可为null
     * @param httpRequest 业务层传来的发送给服务器的请求参数
     * @return 服务器返回的响应
     */
    @NonNull
    public static Response netCall(@Nullable final Context ctx, @NonNull final BaseOmkmsRequest httpRequest)
            throws NetIOException, AuthenticationException {
        String requestContent = JsonUtil2.toJson(httpRequest.getPack(), Omkms3.Pack.class);
        Logger.i(TAG, "netCall: request content:" + requestContent);
        // getBytes() without a charset uses the platform default, which is UTF-8 on Android.
        RequestBody body = RequestBody.create(
                MediaType.j(MEDIA_TYPE), requestContent.getBytes());
        Request request = new Request.Builder()
                .B(httpRequest.getUrl())
                .r(body)
                .a(KMS_VERSION, String.valueOf(12L))
                .b();

        // execute blocks the calling thread, so callers must not use the Android main thread.
        Call call = mOkHttpClient.newCall(request);
        try {
            Logger.d(TAG, "netCall start");
            // Any HTTP status, error codes included, returns normally here; only an IOException
            // reaches the catch.
            Response response = call.execute();
            Logger.d(TAG, "netCall end");
            return response;
        } catch (IOException e) {
            Logger.e(TAG, "netCall: " + NETWORK_ACCESS_ON_FAILURE_MESSAGE + "," + e);
            if (e.getMessage() != null) {
                // The refresh runs on this thread and can add up to the provider's three-second
                // wait before the exception is raised.
                if (e.getMessage().contains("Unable to resolve host")) {
                    // 当cache的url不正确时会走refresh逻辑
                    CloudUrlProvider.getInstance().refreshServerUrl();
                }
            }
            // The original exception survives only as text in the message, not as a cause.
            throw new NetIOException(NETWORK_ACCESS_ON_FAILURE_MESSAGE + "," + e);
        }

    }

}
