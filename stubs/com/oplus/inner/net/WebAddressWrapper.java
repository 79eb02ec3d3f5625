// Stand-in for the OEM system SDK's com.oplus.inner WebAddressWrapper (OEM system library, not served): the same as
// the com.color.inner one, which holds the body.
package com.oplus.inner.net;

public final class WebAddressWrapper extends com.color.inner.net.WebAddressWrapper {
    public WebAddressWrapper(String address) {
        super(address);
    }
}
