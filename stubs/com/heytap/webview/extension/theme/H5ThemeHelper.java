// Stand-in for the OEM WebView extension's H5ThemeHelper (closed SDK, not served): it gives a page the
// app's day/night theme through the public WebView settings.
package com.heytap.webview.extension.theme;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class H5ThemeHelper {
    public static void initTheme(WebView webView, boolean needBackground) {
        if (webView == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return;
        }
        int night = webView.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        webView.getSettings().setForceDark(night == Configuration.UI_MODE_NIGHT_YES
                ? WebSettings.FORCE_DARK_ON : WebSettings.FORCE_DARK_OFF);
    }

    /** The page's WebView picks the new theme up from initTheme when it is set up again. */
    public static void notifyThemeChanged(Activity activity, Configuration newConfig) {
    }
}
