/*
 * Shows an OAuthWebView full-size inside a fragment. onCreateView builds the views, registers
 * three JS executors, and reads the result ResultReceiver and start URL from the arguments. It
 * then installs the clients and starts loading. The WebViewClient drives the loading and error
 * view and diverts account deeplinks, while the WebChromeClient feeds page titles to the toolbar.
 * The shared field webErrorCode is set by the error callbacks, cleared at each load and checked
 * before any title is shown. Back presses and toolbar navigation step back through history, or
 * cancel through the receiver once history is exhausted.
 */
package com.platform.account.oauth.web.ui;

import jsbridge.JsBridgeExecutor;
import listener.RetryClickListener;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.UrlQuerySanitizer;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.platform.account.oauth.web.R;
import com.platform.account.oauth.web.executor.OAuthSetTitleExecutor;
import com.platform.account.oauth.web.executor.OauthOpenWebViewExecutor;
import com.platform.account.oauth.web.util.AcDeeplinkHelper;
import com.platform.account.oauth.web.web.OAuthWebView;
import com.platform.usercenter.oauth.util.AcOauthLogUtil;

import java.net.URL;

@Keep
public class OAuthWebFragment extends Fragment {
    private static final String TAG = "OAuthWebFragment";
    private static final String HT_TITLE_KEY = "htTitle";
    /**
     * Arguments key under which the caller supplies the ResultReceiver that gets the cancel
     * result.
     */
    public static final String CALL_BACK_KEY = "callback";
    private OAuthWebView mWebView;
    private NetStatusErrorView mErrorView;
    private ResultReceiver mResultReceiver;
    /**
     * Null means the current load has no error. Otherwise it holds a WebViewClient error code, or
     * 2, 3 or 4 from the SSL mapping in setClient.
     */
    private Integer webErrorCode;
    private Toolbar mToolbar;
    private String mUrl;

    private void addJsExecutor() {
        mWebView.setExecutor(new OauthOpenWebViewExecutor());
        mWebView.setExecutor(new JsBridgeExecutor());
        mWebView.setExecutor(new OAuthSetTitleExecutor());
    }

    /**
     * If history is empty but the activity or receiver is missing, nothing happens. Because the
     * back callback is always enabled, the press is then simply consumed.
     */
    private void checkWebViewBack() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            AcOauthLogUtil.i(TAG, "go back");
            if (getActivity() != null && mResultReceiver != null) {
                Bundle resultData = new Bundle();
                // The cancel result carries an empty bundle.
                mResultReceiver.send(Activity.RESULT_CANCELED, resultData);
                getActivity().finish();
            }
        }
    }

    private void initToolbar(View root) {
        mToolbar = root.findViewById(R.id.toolbar);
        mToolbar.setTitleTextColor(requireActivity().getResources().getColor(R.color.web_sdk_black));
        mToolbar.setNavigationContentDescription(R.string.safe_verification_cancel);
        mToolbar.setNavigationOnClickListener(v -> {
            checkWebViewBack();
        });

    }

    public ResultReceiver getResultReceiver() {
        return mResultReceiver;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ac_oauth_web_fragment_oauth_web, container, false);
        ViewGroup webRootView = view.findViewById(R.id.container);
        mErrorView = view.findViewById(R.id.net_dorraro_view);
        mErrorView.setOnClickListener(new RetryClickListener() {
            @Override
            public void onRetryClick(View v) {
                loadWebView(true);
            }
        });
        mWebView = new OAuthWebView(this);
        webRootView.addView(mWebView);
        mWebView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // A fully transparent background lets the layout behind show through.
        mWebView.setBackgroundColor(0x00000000);
        addJsExecutor();
        initToolbar(view);
        // Without arguments, mUrl stays null and the first load only logs.
        if (getArguments() != null) {
            mResultReceiver = getArguments().getParcelable(CALL_BACK_KEY);
            mUrl = getArguments().getString("url");
        }
        // The clients are installed before the first load so its page and error callbacks reach
        // mErrorView and the toolbar.
        setClient();
        loadWebView(false);
        return view;
    }

    @Override
    public void onDestroy() {
        // The view is detached from its parent before being torn down, and the field is nulled
        // afterwards.
        super.onDestroy();
        if (mWebView != null) {
            if (mWebView.getParent() != null && mWebView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            }
            mWebView.stopLoading();

            mWebView.clearHistory();

            mWebView.removeAllViews();

            mWebView.destroy();
        }
        mWebView = null;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered against the view lifecycle owner, so the callback is dropped with the view.
        // Created enabled, it intercepts every back press while the view exists.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                checkWebViewBack();
            }
        });
    }

    /**
     * Clears the previous error and shows the loading state first. With cache true (the retry
     * button), it reloads the page already in the WebView if there is one. Otherwise it loads
     * mUrl, so the first call (cache false) always goes to mUrl.
     */
    private void loadWebView(boolean cache) {
        webErrorCode = null;
        mErrorView.startLoading();
        String reloadUrl = mWebView.getUrl();
        if (cache && !TextUtils.isEmpty(reloadUrl)) {
            mWebView.reload();
        } else if (TextUtils.isEmpty(mUrl)) {
            AcOauthLogUtil.i(TAG, "mUrl is isEmpty");
        } else {
            mWebView.loadUrl(mUrl);
        }
    }

    private void setClient() {
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                AcOauthLogUtil.i(TAG, "onPageFinished url = " + url);
                mErrorView.endLoading();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mErrorView.startLoading();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                AcOauthLogUtil.d(TAG, "onReceivedError error = " + errorCode + "  " + description);
                // Recording the code before showErrorViewAndClearTitle is what lets that method
                // show the error; it also blocks later titles.
                webErrorCode = errorCode;
                showErrorViewAndClearTitle();
                // Only timeouts and failed host lookups also stop the load.
                if (errorCode == WebViewClient.ERROR_TIMEOUT || errorCode == WebViewClient.ERROR_HOST_LOOKUP) {
                    view.stopLoading();
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The base WebViewClient cancels the load here, so SSL errors are never continued.
                super.onReceivedSslError(view, handler, error);
                AcOauthLogUtil.d(TAG, "onReceivedSslError error = " + error.toString());
                // Maps the SSL problem to the error view's code: an untrusted certificate gives 2,
                // an invalid date gives 4, and anything else gives 3.
                switch (error.getPrimaryError()) {
                    case SslError.SSL_UNTRUSTED:
                        //证书不受信任
                        webErrorCode = 2;
                        break;
                    case SslError.SSL_DATE_INVALID:
                        //证书日期无效
                        webErrorCode = 4;
                        break;
                    default:
                        webErrorCode = 3;
                }
                showErrorViewAndClearTitle();
                view.stopLoading();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                AcOauthLogUtil.i(TAG, "shouldOverrideUrlLoading url = " + url);
                // Account deeplinks are handed to AcDeeplinkHelper, and returning true keeps the
                // WebView from loading them itself.
                if (AcDeeplinkHelper.checkIsAccountDeeplink(url)) {
                    AcDeeplinkHelper.jump(getContext(), url);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

        });

        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                String url = view.getUrl();
                AcOauthLogUtil.e(TAG, "onReceivedTitle url = " + url + " title = " + title);
                // No title is set while the URL is empty or blank or an error is recorded. A title
                // that is empty, the literal "null" or itself an http(s) URL is also rejected.
                if (TextUtils.isEmpty(url) || url.contains("about:blank") || webErrorCode != null) {
                    AcOauthLogUtil.i(TAG, "setTitle but url is empty or blank");
                } else if (TextUtils.isEmpty(title) || "null".equalsIgnoreCase(title) || URLUtil.isNetworkUrl(title)) {
                    AcOauthLogUtil.e(TAG, "setTitle but title is error");
                } else {
                    setToorlbarTitle(url, title);
                }
            }
        });

    }

    /**
     * 默认的 tittle 逻辑
     * 1、不能匹配当前的 host + path
     * 2、如果有htTitle 不显示
     */
    public void setToorlbarTitle(String url, String title) {
        try {
            URL httpUrl = new URL(url);
            if (title.contains(httpUrl.getHost()) && title.contains(httpUrl.getPath())) {
                return;
            }
        } catch (Exception e) {
            AcOauthLogUtil.e(TAG, "onReceivedTitle url parse failed! " + e.getMessage());
        }
        UrlQuerySanitizer sanitizer = new UrlQuerySanitizer(url);
        // A non-empty htTitle query parameter keeps the toolbar title unchanged; otherwise the
        // page title is rendered as HTML.
        String htTitle = sanitizer.getValue(HT_TITLE_KEY);
        if (TextUtils.isEmpty(htTitle)) {
            mToolbar.setTitle(Html.fromHtml(title));
        }
    }

    private void showErrorViewAndClearTitle(){
        // Does nothing until an error code is recorded. It then shows that code with an empty
        // message and blanks the toolbar title.
        if(webErrorCode!=null){
            mErrorView.showErrorView(webErrorCode, "");
            mToolbar.setTitle("");
        }
    }


}
