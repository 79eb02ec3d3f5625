// Stand-in for the OEM system SDK's ResolveInfoWrapper (OEM system library, not served): the component of a resolve result, from its public fields.
package com.color.inner.content.pm;

import android.content.pm.ComponentInfo;
import android.content.pm.ResolveInfo;

public class ResolveInfoWrapper {
    protected ResolveInfoWrapper() {
    }

    public static ComponentInfo getComponentInfo(ResolveInfo info) {
        if (info.activityInfo != null) {
            return info.activityInfo;
        }
        if (info.serviceInfo != null) {
            return info.serviceInfo;
        }
        return info.providerInfo;
    }
}
