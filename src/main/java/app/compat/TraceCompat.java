/*
 * Calls android.os.Trace only after a runtime check that the device runs Android Q or later. On
 * older versions every method throws UnSupportedApiVersionException and makes no call to Trace. An
 * async begin and end are matched by the same tag, name and cookie.
 */
package app.compat;

import android.os.Build;
import android.os.Trace;

import androidx.annotation.RequiresApi;

import com.oplus.compat.utils.util.UnSupportedApiVersionException;

public class TraceCompat {
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static void asyncTraceBegin(long traceTag, String methodName, int cookie) throws UnSupportedApiVersionException {
        // The RequiresApi annotation only guides lint checks; this test is what stops the call at
        // run time.
        if (!version.AndroidVersion.isAtLeastQ()) {
            throw new UnSupportedApiVersionException();
        } else {
            Trace.asyncTraceBegin(traceTag, methodName, cookie);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static void asyncTraceEnd(long traceTag, String methodName, int cookie) throws UnSupportedApiVersionException {
        if (!version.AndroidVersion.isAtLeastQ()) {
            throw new UnSupportedApiVersionException();
        } else {
            Trace.asyncTraceEnd(traceTag, methodName, cookie);
        }
    }

    /**
     * Only the synchronous pair puts a message in the exception.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static void traceBegin(long traceTag, String methodName) throws UnSupportedApiVersionException {
        if (!version.AndroidVersion.isAtLeastQ()) {
            throw new UnSupportedApiVersionException("not supported before Q");
        } else {
            Trace.traceBegin(traceTag, methodName);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static void traceEnd(long traceTag) throws UnSupportedApiVersionException {
        if (!version.AndroidVersion.isAtLeastQ()) {
            throw new UnSupportedApiVersionException("not supported before Q");
        } else {
            Trace.traceEnd(traceTag);
        }
    }

}
