/*
 * Callback contract receiving either a string result or an error.
 */
package com.jalrovik.jsbridge;

public interface ResultListener {
    void onError(Throwable error);

    void onSuccess(String result);
}
