/*
 * Request listener that, when a request starts, adds the shared headers from HeaderHelper unless
 * the request carries a headerType marker of "1". In that case only the marker is removed.
 */
package net.selrelio;

import com.nearme.network.internal.NetworkResponse;
import com.nearme.network.internal.NetRequestBase;
import com.nearme.network.internal.RequestListener;

import java.util.Map;

import app.net.header.HeaderHelper;

public class HeaderTypeInterceptor implements RequestListener {

    public static final String TAG = "NetLog";
    public static final String SOURCE = "owt";
    public static final String HEADER_TYPE = "headerType";
    public static final String VALUE_ONE = "1";
    public static final String VALUE_ZERO = "0";

    @Override
    public void onStart(NetRequestBase request) {
        if (null != request) {
            attachHeaders(request);
        }
    }

    @Override
    public boolean shouldSkip(NetRequestBase request) {
        // Answers true for every request, whatever it contains.
        return true;
    }

    @Override
    public void onResult(NetRequestBase request, NetworkResponse response, Exception exception) {
        if (null == response) {
            return;
        }
        Map<String, String> headers = response.headers;
    }

    /**
     * 请求头中 headerType 为 "1" 时仅移除该标记，否则追加公共请求头
     */
    public final void attachHeaders(NetRequestBase request) {
        // The marker is a one-time opt-out: it is removed from the header map, and returning here
        // means no common headers are added. A null header map or any other marker value leads to
        // the headers being added.
        if (request.getRequestHeader() != null && VALUE_ONE.equalsIgnoreCase(request.getRequestHeader().get(HEADER_TYPE))) {
            request.getRequestHeader().remove(HEADER_TYPE);
            return;
        }
        request.addHeaders(HeaderHelper.INSTANCE.buildHeaders(request));

    }
}
