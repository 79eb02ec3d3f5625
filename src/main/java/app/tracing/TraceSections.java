package app.tracing;

import android.os.Trace;

/** Thin wrapper around {@link Trace} sections. */
public final class TraceSections {

  public static void endTrace() {
    Trace.endSection();
  }

  /**
   * Each begin must be matched by an end on the same thread.
   */
  public static void beginTrace(String key) {
    Trace.beginSection(key);
  }
}
