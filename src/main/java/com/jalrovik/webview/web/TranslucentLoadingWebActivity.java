/*
 * A web loading activity with a translucent status bar whose window background and theme are
 * chosen from two query parameters of the page URL. afterGetUrl reads isHideBgColor and
 * isHideUpIndicator from the URL and, unless a parameter says true, applies the translucent
 * background colour or TranslucentWebTheme.
 */
package com.jalrovik.webview.web;

import android.net.UrlQuerySanitizer;
import android.os.Bundle;
import android.text.TextUtils;

import com.jalrovik.webview.R;
import ui.statusbar.StatusBarUtils;

public class TranslucentLoadingWebActivity extends WebviewLoadingActivity {

    public static final String HIDE_BG_COLOR_PARAM = "isHideBgColor";
    public static final String HIDE_UP_INDICATOR_PARAM = "isHideUpIndicator";

    /**
     * Set in afterGetUrl from the URL query; each is false unless its parameter equals true,
     * ignoring case.
     */
    public boolean hideBgColor;
    public boolean hideUpIndicator;

    public String urlParam;
    public String currentUrl;
    public String extraParam;

    /**
     * Left empty, so this activity skips the base DeviceUtils.prepareWebViewClient().
     */
    @Override
    public void beforeOncreate() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent status bar is applied after super.onCreate has run.
        StatusBarUtils.setTranslucentStatusBarDefault(this);
    }

    @Override
    public void afterGetUrl(String url) {
        this.hideBgColor = isHideBgColor(url);
        this.hideUpIndicator = isHideUpIndicator(url);
        // The flags are always recorded, but styling applies only when the url is non-empty.
        if (!TextUtils.isEmpty(url)) {
            if (!hideBgColor) {
                getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.webview_translucent));
            }
            if (!hideUpIndicator) {
                setTheme(R.style.TranslucentWebTheme);
            }
        }
    }

    /**
     * Parses the URL query with UrlQuerySanitizer and reads isHideBgColor. Example: a query
     * isHideBgColor=TRUE gives true, while =1 or a missing parameter gives false, and a parse
     * failure is printed and gives false. An empty url returns false without parsing.
     */
    public final boolean isHideBgColor(String url) {
        boolean result = false;
        if (!TextUtils.isEmpty(url)) {
            try {
                UrlQuerySanitizer urlQuerySanitizer = new UrlQuerySanitizer(url);
                String value = urlQuerySanitizer.getValue(HIDE_BG_COLOR_PARAM);
                if (!TextUtils.isEmpty(value)) {
                    result = "true".equalsIgnoreCase(value);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Same rule as isHideBgColor, applied to the isHideUpIndicator parameter.
     */
    public final boolean isHideUpIndicator(String url) {
        boolean result = false;
        if (!TextUtils.isEmpty(url)) {
            try {
                UrlQuerySanitizer urlQuerySanitizer = new UrlQuerySanitizer(url);
                String value = urlQuerySanitizer.getValue(HIDE_UP_INDICATOR_PARAM);
                if (!TextUtils.isEmpty(value)) {
                    result = "true".equalsIgnoreCase(value);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
