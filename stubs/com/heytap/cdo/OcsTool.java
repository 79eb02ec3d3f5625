// Stand-in for the OEM's native request-signing library (OcsTool; a closed native library that
// can't be had): it reports itself unavailable, so HeaderHelper signs through CloudSignHelper, and
// its signing calls refuse.
package com.heytap.cdo;

import com.nearme.network.internal.NetRequestBase;

public final class OcsTool {
    private static final OcsTool INSTANCE = new OcsTool();

    private OcsTool() {
    }

    public static OcsTool f() {
        return INSTANCE;
    }

    /** Whether the native signer is loaded: never here. */
    public boolean i() {
        return false;
    }

    public static String b(String keyId) {
        throw new UnsupportedOperationException("native signer not available");
    }

    public static String c(String text, int length) {
        throw new UnsupportedOperationException("native signer not available");
    }

    public static String d(NetRequestBase request, String path, String salt, String sat) {
        throw new UnsupportedOperationException("native signer not available");
    }
}
