// Stand-in for the OEM system SDK's WebAddressWrapper (OEM system library, not served): a web address split into scheme, host and path (http is assumed when no scheme is given).
package com.oplus.inner.net;

import android.net.Uri;

public class WebAddressWrapper {
    private Uri uri;

    public WebAddressWrapper(String address) {
        Uri parsed = Uri.parse(address);
        this.uri = parsed.getScheme() == null ? Uri.parse("http://" + address) : parsed;
    }

    public String getScheme() {
        return uri.getScheme();
    }

    public String getHost() {
        return uri.getHost();
    }

    public String getPath() {
        return uri.getPath();
    }

    public void setPath(String path) {
        uri = uri.buildUpon().path(path).build();
    }

    @Override
    public String toString() {
        return uri.toString();
    }
}
