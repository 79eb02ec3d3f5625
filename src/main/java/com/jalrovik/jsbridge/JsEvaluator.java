/*
 * Contract for running a script string; FragmentWebManager holds one weakly.
 */
package com.jalrovik.jsbridge;

public interface JsEvaluator {
    void runJavascript(String script);
}
