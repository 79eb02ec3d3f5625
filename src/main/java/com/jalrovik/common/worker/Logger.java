/*
 * Logging contract: one tag-and-message method per severity level.
 */
package com.jalrovik.common.worker;

public interface Logger {
    void d(String tag, String message);

    void i(String tag, String message);

    void w(String tag, String message);

    void e(String tag, String message);
}
