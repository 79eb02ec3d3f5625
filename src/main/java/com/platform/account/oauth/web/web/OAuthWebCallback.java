/*
 * Callback with a success value and an error code with message.
 */
package com.platform.account.oauth.web.web;

public interface OAuthWebCallback {
    void onSuccess(String extendCode);

    void onError(int errorCode, String errorMsg);
}
