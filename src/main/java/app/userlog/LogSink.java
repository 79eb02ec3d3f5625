/*
 * Contract for a user-log store: append timed text, read bytes, clear, close.
 */
package app.userlog;

import androidx.annotation.Nullable;

public interface LogSink {
    void write(long time, String content);

    @Nullable
    byte[] readBytes();

    void clear();

    void close();

    @Nullable
    String getFilePath();
}
