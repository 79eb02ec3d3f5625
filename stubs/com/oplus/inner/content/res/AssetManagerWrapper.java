// Stand-in for the OEM system SDK's com.oplus.inner AssetManagerWrapper (OEM system library, not served): the same as
// the com.color.inner one, which holds the body.
package com.oplus.inner.content.res;

public final class AssetManagerWrapper extends com.color.inner.content.res.AssetManagerWrapper {
    private AssetManagerWrapper() {
    }
}
