package com.nearme.network.exception;

/**
 * A failure that carries the URL the server redirected to.
 */
public class RedirectException extends BaseDALException {

    private final String redirectUrl;

    public RedirectException(String redirectUrl, Throwable cause) {
        super(cause);
        this.redirectUrl = redirectUrl;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }
}
