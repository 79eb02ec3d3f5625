/*
 * Collects query parameters from a url and from its fragment, read as a URI of its own, into one
 * map. Later parses overwrite earlier ones for the same name: the default order parses the main
 * query first so fragment values win, and firstQueryThanFragment false reverses that. A parse
 * failure is logged and keeps what was collected.
 */
package app.web;

import android.net.Uri;
import android.text.TextUtils;

import app.util6.Logger;

import java.util.HashMap;
import java.util.Set;

public class UrlParser {
    /**
     * Initialised before the constructor body runs, so the constructor's logging can use it.
     */
    public final String tag = this.getClass()
            .getSimpleName();
    public final String url;
    public final HashMap<String, String> params;

    public UrlParser(String url) {
        this(url, true);
    }

    public HashMap<String, String> getParams() {
        return params;
    }

    public String getUrl() {
        return url;
    }

    public final void parseQuery(Uri uri) {
        Set<String> nameSet = uri.getQueryParameterNames();
        if (nameSet != null) {
            for (String name : nameSet) {
                // getQueryParameter returns the first decoded value, so "?a=1&a=2" stores "1".
                String param = uri.getQueryParameter(name);
                params.put(name, param);
                Logger.debug(tag, "getPara: [" + name + "=" + param + "]");
            }
        }
    }

    public UrlParser(String url, boolean firstQueryThanFragment) {
        params = new HashMap<>();
        this.url = url;
        Logger.debug(tag, "linkUrl: " + url);
        try {
            Uri uri = Uri.parse(url);
            if (!firstQueryThanFragment) {
                String fragmentText = uri.getEncodedFragment();
                if (!TextUtils.isEmpty(fragmentText)) {
                    Logger.debug(tag, "fragment: " + fragmentText);
                    Uri fragmentUri = Uri.parse(fragmentText);
                    parseQuery(fragmentUri);
                }
                parseQuery(uri);
                return;
            }
            parseQuery(uri);
            String fragmentText = uri.getEncodedFragment();
            if (!TextUtils.isEmpty(fragmentText)) {
                Logger.debug(tag, "fragment: " + fragmentText);
                Uri fragmentUri = Uri.parse(fragmentText);
                parseQuery(fragmentUri);
            }
        } catch (Exception e) {
            Logger.error(tag, e.getMessage());
        }
    }
}
