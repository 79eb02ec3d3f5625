package net.selrelio;

import com.nearme.network.internal.NetworkResponse;
import com.nearme.network.internal.d_2;
import com.nearme.network.internal.f;

import java.util.Map;

import header.HeaderProvider;

/**
 * Adds the common request headers to outgoing requests, unless a request opts out with headerType
 * set to "1".
 */
public class HeaderTypeInterceptor implements f {

    public static final String TAG = "NetLog";
    public static final String SOURCE = "owt";
    public static final String HEADER_TYPE = "headerType";
    public static final String VALUE_ONE = "1";
    public static final String VALUE_ZERO = "0";

    @Override
    public void a(d_2 request) {
        if (null != request) {
            attachHeaders(request);
        }
    }

    @Override
    public boolean b(d_2 request) {
        // Returns true for every request, including null.
        return true;
    }

    @Override
    public void c(d_2 request, NetworkResponse response, Exception exception) {
        if (null == response) {
            return;
        }
        Map<String, String> headers = response.headers;
    }

    /**
     * 请求头中 headerType 为 "1" 时仅移除该标记，否则追加公共请求头
     */
    public final void attachHeaders(d_2 request) {
        // The opt-out marker is removed, so it is not sent on, and no common headers are added.
        // Any other value, including "0" or a missing header, falls through to the headers below
        // and leaves the marker in place.
        if (request.getRequestHeader() != null && VALUE_ONE.equalsIgnoreCase(request.getRequestHeader().get(HEADER_TYPE))) {
            request.getRequestHeader().remove(HEADER_TYPE);
            return;
        }
        request.addHeaders(HeaderProvider.buildHeaders(request));

    }
}
