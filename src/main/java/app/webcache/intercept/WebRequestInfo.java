package app.webcache.intercept;

import android.webkit.WebResourceRequest;

/**
 * Request data handed to interceptors through Chain.getRequest(). Interceptors that read headers
 * need the request field to be non-null and skip the request otherwise.
 */
public class WebRequestInfo {
    public WebResourceRequest request;

    public String url;

    public String referer;

    public WebResourceRequest getRequest() {
        return request;
    }

    public void setRequest(WebResourceRequest request) {
        this.request = request;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getReferer() {
        return referer;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }

    public WebRequestInfo() {
    }

    public WebRequestInfo(String url, String referer, WebResourceRequest request) {
        this.url = url;
        this.referer = referer;
        this.request = request;
    }
}
