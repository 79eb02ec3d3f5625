/*
 * Forwards async trace begin and end calls to TraceWrapper, passing the tag, name and cookie
 * through unchanged.
 */
package app.compat;

import com.color.inner.os.TraceWrapper;

public class TraceBridge {

    public static void asyncTraceBegin(long traceTag, String methodName, int cookie) {
        TraceWrapper.asyncTraceBegin(traceTag, methodName, cookie);
    }

    public static void asyncTraceEnd(long traceTag, String methodName, int cookie) {
        TraceWrapper.asyncTraceEnd(traceTag, methodName, cookie);
    }
}
