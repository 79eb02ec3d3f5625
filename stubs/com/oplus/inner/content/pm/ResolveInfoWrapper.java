// Stand-in for the OEM system SDK's com.oplus.inner ResolveInfoWrapper (OEM system library, not served): the same as
// the com.color.inner one, which holds the body.
package com.oplus.inner.content.pm;

public final class ResolveInfoWrapper extends com.color.inner.content.pm.ResolveInfoWrapper {
    private ResolveInfoWrapper() {
    }
}
