/*
 * Handles the page's request to open another web view. When the host is an attached
 * OAuthWebFragment, it parses the call's JSON arguments into an AcOauthOpenWebBean and passes its
 * content to AuthWebViewManager, together with a callback that only logs the outcome. Any other
 * host is logged and ignored.
 */
package com.platform.account.oauth.web.executor;

import androidx.annotation.Keep;
import androidx.fragment.app.Fragment;

import com.platform.account.oauth.web.bean.AcOauthOpenWebBean;
import com.platform.account.oauth.web.ui.OAuthWebFragment;
import com.platform.account.oauth.web.web.AuthWebViewManager;
import com.platform.account.oauth.web.web.OAuthWebCallback;
import com.platform.usercenter.oauth.util.AcOauthJsonUtils;
import com.platform.usercenter.oauth.util.AcOauthLogUtil;

/**
 * 功能说明:
 * 1、webView 打开新的webView
 * 2、入口被 AuthWebViewManager 管理
 */
@Keep
public class OauthOpenWebViewExecutor implements IJsExecutor {


    private static final String TAG = "OpenWebViewExecutor";

    @Override
    public void execute(Fragment fragment, String methodArgs) {
        // The instanceof test also rejects a null fragment, and isAdded keeps getContext below
        // from being used on a detached fragment.
        if (fragment instanceof OAuthWebFragment && fragment.isAdded()) {
            AcOauthOpenWebBean bean = AcOauthJsonUtils.stringToClass(methodArgs, AcOauthOpenWebBean.class);
            // Arguments that don't yield a bean end the call without opening anything.
            if (bean == null) {
                AcOauthLogUtil.e(TAG, "open new webview but bean = null");
                return;
            }
            AuthWebViewManager.getInstance().openWebView(fragment.getContext(), bean.content, new OAuthWebCallback() {
                @Override
                public void onSuccess(String s) {
                    AcOauthLogUtil.i(TAG, "WebViewResultReceiver onSuccess. data = " + s);
                }

                @Override
                public void onError(int errorcode, String message) {
                    AcOauthLogUtil.i(TAG, "WebViewResultReceiver onError errorCode = " + errorcode + " message = " + message);
                }
            });
        } else {
            AcOauthLogUtil.e(TAG, "OnFinishExecutor but fragment is not attach");
        }
    }

    @Override
    public String getMethodName() {
        // Fixed name identifying the JS call this executor answers.
        return "vip.openNewWebView";
    }
}
