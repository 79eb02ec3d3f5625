/*
 * Starts a url from the stored context: run chooses between CardNavigator and
 * WebviewLoadingActivity by scheme, while openInWebviewActivity and openInTranslucentActivity go
 * straight to WebviewLoadingActivity or TranslucentLoadingWebActivity and add back_to_keyword when
 * set. Request code 1103 is the only value that asks for a result.
 */
package app.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.jalrovik.webview.web.TranslucentLoadingWebActivity;
import com.jalrovik.webview.web.WebviewLoadingActivity;

import card.router.CardNavigator;

import java.util.Arrays;
import java.util.List;

/**
 * Opens url. Schemes other than http and https are handed to CardNavigator, and http or https
 * pages open in WebviewLoadingActivity. An empty url does nothing.
 */
public class UrlOpener implements Runnable {

    public static final List<String> ALLOWED_PACKAGES = Arrays.asList("com.nearme.atlas", "com.coloros.wallet", "com.eg.android.AlipayGphone", "com.tencent.mm");

    public final String url;

    public final Context context;
    public int requestCode;
    /**
     * Only sent by the two open methods, as the back_to_keyword extra; run does not read it.
     */
    public String backKeyword;

    public UrlOpener(Context context, String url, int requestCode) {
        this.url = url;
        this.context = context;
        this.requestCode = requestCode;
    }

    public UrlOpener(Context context, String url, int requestCode, String backKeyword) {
        this.url = url;
        this.context = context;
        this.requestCode = requestCode;
        this.backKeyword = backKeyword;
    }

    public final void openInWebviewActivity() {

        Intent intent = new Intent(context, WebviewLoadingActivity.class);

        intent.putExtra("url", this.url);

        if (!TextUtils.isEmpty(backKeyword)) {
            intent.putExtra("back_to_keyword", backKeyword);
        }

        // A result is requested only for code 1103 from an Activity; any other code, or 1103 from
        // a non-Activity context, uses plain startActivity and gets no result.
        if (1103 == requestCode && context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, 1103);
        } else {
            context.startActivity(intent);
        }

    }

    /**
     * Same steps as openInWebviewActivity, with the translucent activity as target.
     */
    public final void openInTranslucentActivity() {

        Intent intent = new Intent(context, TranslucentLoadingWebActivity.class);

        intent.putExtra("url", this.url);

        if (!TextUtils.isEmpty(backKeyword)) {
            intent.putExtra("back_to_keyword", backKeyword);
        }

        if (1103 == requestCode && context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, 1103);
        } else {
            context.startActivity(intent);
        }

    }

    @Override
    public void run() {
        if (!TextUtils.isEmpty(url)) {
            // The scheme is compared case-sensitively, and a relative URL has a null scheme. In
            // both cases the url is handed to CardNavigator.
            String scheme = Uri.parse(url).getScheme();
            if (!"http".equals(scheme) && !"https".equals(scheme)) {
                CardNavigator.INSTANCE.open(context, url);
            } else {
                Intent intent = new Intent(context, WebviewLoadingActivity.class);
                intent.putExtra("url", url);
                // Any code but 1103 becomes -1, and startActivityForResult with a negative code
                // delivers no result, so e.g. requestCode 5 from an Activity behaves like
                // startActivity.
                int fixRequestCode = -1;
                if (1103 == requestCode) {
                    fixRequestCode = 1103;
                }
                // A non-Activity context uses startActivity, even for 1103.
                if (this.context instanceof Activity) {
                    ((Activity) this.context).startActivityForResult(intent, fixRequestCode);
                } else {
                    context.startActivity(intent);
                }
            }
        }
    }
}
