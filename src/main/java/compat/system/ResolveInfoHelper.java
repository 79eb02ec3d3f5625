/*
 * Passes a ResolveInfo to the ResolveInfoWrapper imported here and returns its component info as
 * Object.
 */
package compat.system;

import android.content.pm.ResolveInfo;

import com.color.inner.content.pm.ResolveInfoWrapper;

public class ResolveInfoHelper {

    public static Object getComponentInfoWrapped(ResolveInfo resolveInfo) {
        return ResolveInfoWrapper.getComponentInfo(resolveInfo);
    }
}
