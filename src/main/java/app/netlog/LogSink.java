package app.netlog;

/**
 * Receives CloudNetLogger output in place of android.util.Log, one method per level.
 */
public interface LogSink {
    void d(String tag, String message);

    void e(String tag, String message);

    void i(String tag, String message);

    void w(String tag, String message);
}
