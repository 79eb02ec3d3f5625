// Stand-in for the OEM system SDK's com.oplus.inner SystemPropertiesWrapper (OEM system library, not served): the same as
// the com.color.inner one, which holds the body.
package com.oplus.inner.os;

public final class SystemPropertiesWrapper extends com.color.inner.os.SystemPropertiesWrapper {
    private SystemPropertiesWrapper() {
    }
}
