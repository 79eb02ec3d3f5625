// Stand-in for the OEM system SDK's TraceWrapper (OEM system library, not served): async trace sections through the public android.os.Trace (the tag is not used).
package com.color.inner.os;

import android.os.Trace;

public final class TraceWrapper {
    private TraceWrapper() {
    }

    public static void asyncTraceBegin(long traceTag, String methodName, int cookie) {
        Trace.beginAsyncSection(methodName, cookie);
    }

    public static void asyncTraceEnd(long traceTag, String methodName, int cookie) {
        Trace.endAsyncSection(methodName, cookie);
    }
}
