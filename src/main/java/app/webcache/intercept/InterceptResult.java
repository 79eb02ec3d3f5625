/*
 * Pairs a string with the WebResourceResponse that ended a chain run; InterceptorChain.proceed
 * stores the winning interceptor's name in the url field, not the request URL.
 */
package app.webcache.intercept;

import android.webkit.WebResourceResponse;

public class InterceptResult {
    public String url;
    public WebResourceResponse response;

    public WebResourceResponse getResponse() {
        return response;
    }

    public void setResponse(WebResourceResponse webResourceResponse) {
        this.response = webResourceResponse;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public InterceptResult() {
    }

    public InterceptResult(String url, WebResourceResponse response) {
        this.url = url;
        this.response = response;
    }
}
