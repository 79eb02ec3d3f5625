/*
 * Returns the ComponentInfo of a ResolveInfo and picks the access path by platform state. When
 * hidden APIs are restricted it calls the method directly. Otherwise it uses a newer inner
 * wrapper, an older wrapper through ResolveInfoHelper on Q, or the direct call on O MR1. Failures
 * surface as UnSupportedApiVersionException.
 */
package compat.system;

import android.content.pm.ComponentInfo;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.oplus.compat.utils.util.UnSupportedApiVersionException;
import com.oplus.compatsdk.annotation.OplusCompatibleMethod;
import com.oplus.inner.content.pm.ResolveInfoWrapper;

import version.AndroidVersion;

public class ResolveInfoCompat {
    public static final String TAG = "ResolveInfoNative";

    @RequiresApi(api = Build.VERSION_CODES.O_MR1)
    public static ComponentInfo getComponentInfo(@NonNull ResolveInfo obj)
            throws UnSupportedApiVersionException {
        if (AndroidVersion.isHiddenApiRestricted()) {
            try {
                return obj.getComponentInfo();
            } catch (NoSuchMethodError e){
                Log.e(TAG,e.toString());
                // A method missing at run time is logged and reported as unsupported, keeping the
                // original error as the cause.
                throw new UnSupportedApiVersionException("no permission to access the blocked method",e);
            }
        }
        try {
            if (AndroidVersion.useNewInnerApi()) {
                return ResolveInfoWrapper.getComponentInfo(obj);
            } else if (AndroidVersion.isAtLeastQ()) {
                // The helper returns Object, so this cast can throw; the catch below turns that
                // into UnSupportedApiVersionException.
                return (ComponentInfo) getComponentInfoFallback(obj);
            } else if (AndroidVersion.isAtLeastOMr1()) {
                return obj.getComponentInfo();
            } else {
                // Thrown inside the try, so it reaches the caller wrapped by the catch below
                // rather than as-is.
                throw new UnSupportedApiVersionException();
            }
        } catch (Throwable throwable) {
            throw new UnSupportedApiVersionException(throwable);
        }
    }

    @OplusCompatibleMethod
    public static Object getComponentInfoFallback(ResolveInfo resolveInfo) {
        return ResolveInfoHelper.getComponentInfoWrapped(resolveInfo);
    }
}
