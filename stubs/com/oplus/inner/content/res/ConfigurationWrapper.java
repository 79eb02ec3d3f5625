// Stand-in for the OEM system SDK's com.oplus.inner ConfigurationWrapper (OEM system library, not served): the same as
// the com.color.inner one, which holds the body.
package com.oplus.inner.content.res;

public final class ConfigurationWrapper extends com.color.inner.content.res.ConfigurationWrapper {
    private ConfigurationWrapper() {
    }
}
