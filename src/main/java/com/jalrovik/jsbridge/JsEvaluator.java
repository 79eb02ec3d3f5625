package com.jalrovik.jsbridge;

/**
 * Runs a script string in the page.
 */
public interface JsEvaluator {
    void evaluate(String script);
}
