/*
 * Chooses a title for a WebView screen and carries a previous title forward through an intent
 * extra. resolveTitle prefers the host activity's title, then the WebView's own title when
 * isErrorPageTitle accepts it, then the PREV_TITLE_EXTRA string from the activity's intent.
 * createTitleBundle builds extras holding that title. applyFallbackTitle sets it on an activity
 * whose title is empty or equals the app label.
 */
package app.web;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.jalrovik.webview.R;
import app.util2.AppUtils;

import java.util.List;

public class WebViewTitleUtil {

    public static final String PREV_TITLE_EXTRA = "prevTitleForErrorWebPage";

    /**
     * A null or empty title yields an empty bundle, so the extra is absent rather than empty.
     */
    public static Bundle createTitleBundle(@Nullable String title) {
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(title)) {
            bundle.putString(PREV_TITLE_EXTRA, title);
        }
        return bundle;
    }

    /**
     * 兼容方案：获取页面标题
     *
     * @param view       WebView实例
     * @param host_title 不使用页面标题的URL列表
     * @return 页面标题，可能为null
     */
    @Nullable
    public static String resolveTitle(@Nullable WebView view, @Nullable List<String> host_title) {
        if (view == null) {
            return null;
        }
        // The WebView's context may wrap the activity, so findActivity unwraps it before the title
        // is read.
        Activity activity = findActivity(view.getContext());
        if (activity != null && !TextUtils.isEmpty(activity.getTitle())) {
            return activity.getTitle().toString();
        }
        if (isErrorPageTitle(view, host_title)) {
            return view.getTitle();
        }
        if (activity != null) {
            Intent intent = activity.getIntent();
            if (intent != null) {
                return intent.getStringExtra(PREV_TITLE_EXTRA);
            }
        }
        return null;
    }

    public static boolean isErrorPageTitle(@Nullable WebView webView, @Nullable List<String> host_title) {
        boolean isErrorPage = false;
        if (webView != null) {
            String url = webView.getUrl();
            String title = webView.getTitle();
            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(title)) {
                // Three checks must all pass: the title is not itself a web URL, the URL does not
                // end with the title, and isDefaultErrorTitle returns true. After that, URLs
                // listed in host_title are excluded.
                if (!UrlUtils.isWebUrl(title) && !url.endsWith(title)
                        && isDefaultErrorTitle(webView.getContext(), title)) {
                    isErrorPage = host_title == null || !host_title.contains(url);
                }
            }
        }
        return isErrorPage;
    }

    public static boolean isDefaultErrorTitle(Context context, String title) {
        if (context == null) {
            return false;
        }
        // If the page_not_open string is empty, every title passes. Otherwise every title except
        // that exact string passes, so a real page title returns true and the error text returns
        // false.
        String errorTitle = context.getString(R.string.page_not_open);
        if (TextUtils.isEmpty(errorTitle)) {
            return true;
        } else {
            return !TextUtils.isEmpty(errorTitle) && !errorTitle.equals(title);
        }
    }

    @Nullable
    public static Activity findActivity(@Nullable Context context) {
        if (context == null) {
            return null;
        }
        if (context instanceof Activity) {
            return (Activity) context;
        }
        // Recurses through base contexts until an Activity is found or a context that is not a
        // ContextWrapper ends the search with null.
        if (context instanceof ContextWrapper) {
            return findActivity(((ContextWrapper) context).getBaseContext());
        } else {
            return null;
        }
    }

    public static void applyFallbackTitle(@Nullable Context context, @Nullable String prevTitle) {
        Activity activity = findActivity(context);
        // Only an empty title, or one equal to the app label, is overwritten, so a title the
        // activity set itself is kept.
        if (activity != null && (TextUtils.isEmpty(activity.getTitle())
                || TextUtils.equals(activity.getTitle(), AppUtils.getAppLabel()))) {
            String title = prevTitle;
            // An explicit prevTitle wins over the intent extra; if both are empty, the title is
            // left alone.
            if (TextUtils.isEmpty(title) && activity.getIntent() != null) {
                String prev = activity.getIntent().getStringExtra(PREV_TITLE_EXTRA);
                if (!TextUtils.isEmpty(prev)) {
                    title = prev;
                }
            }
            if (!TextUtils.isEmpty(title)) {
                activity.setTitle(title);
            }
        }
    }
}
