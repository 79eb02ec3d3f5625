/*
 * Adds common headers to each request before passing it on, unless NoIntercept names this class.
 * Headers are merged into one map from BaseHeaders, ExtraHeaders, HeaderUtils and the manager's
 * custom headers, in that order, so a later source replaces an earlier value under the same key.
 */
package net.telmelor;

import android.content.Context;
import android.text.TextUtils;

import com.platform.account.net.utils.HeaderUtils;
import com.platform.account.net.utils.StringUtil;

import java.io.IOException;
import java.util.Map;

import app.netlog.CloudNetLogger;
import headerdata.BaseHeaders;
import headerdata.ExtraHeaders;
import netheader.HeaderManager;
import okhttp3.Request;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

/*
 * 网络请求头拦截器
 */
public class HeaderInterceptor extends BaseInterceptor {

    private static final String TAG = "HeaderInterceptor";

    private final Context context;
    private final HeaderManager headerManager;

    public HeaderInterceptor(Context context, HeaderManager headerManager) {
        this.context = context;
        this.headerManager = headerManager;
    }

    @NotNull
    @Override
    public Response intercept(@NotNull Chain chain) throws IOException {
        Request request = chain.request();
        //剔除不需要拦截的接口
        if (!shouldIntercept(request)) {
            CloudNetLogger.warn(TAG, "no need intercept");
            return chain.proceed(request);
        }
        try {
            Map<String, String> headerMap = BaseHeaders.create(context, headerManager);
            headerMap.putAll(ExtraHeaders.create(context, headerManager));
            headerMap.putAll(HeaderUtils.getHeaders(headerManager));
            if (headerManager != null && headerManager.getCustomHeaders() != null) {
                headerMap.putAll(headerManager.getCustomHeaders());
            }
            if (!headerMap.isEmpty()) {
                for (Map.Entry<String, String> entry : headerMap.entrySet()) {
                    String hk = entry.getKey();
                    String hv = entry.getValue();
                    // Pairs with an empty key or value are skipped. The others are trimmed and
                    // passed through StringUtil.formatHeaderValue before being set through the
                    // builder's a method.
                    if (!TextUtils.isEmpty(hk) && !TextUtils.isEmpty(hv)) {
                        String temp = StringUtil.formatHeaderValue(hv.trim());
                        request = request.newBuilder().a(hk.trim(), temp).build();
                    }
                }
            }
        } catch (Exception e) {
            // A failure while gathering or applying headers is only logged, and the request goes
            // on with whatever headers were applied before it.
            CloudNetLogger.error(TAG, e.toString());
        }
        try {
            return chain.proceed(request);
        } catch (Exception e) {
            // Any exception from the rest of the chain, IOException included, is logged and
            // rethrown wrapped in a new IOException.
            CloudNetLogger.error(TAG, e.toString());
            throw new IOException(e);
        }
    }

}
