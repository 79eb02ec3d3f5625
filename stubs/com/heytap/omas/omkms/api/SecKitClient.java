// Stand-in for the closed KMS client SDK (com.heytap.omas.omkms, a white-box key server's client; not rebuilt): signs with HMAC-SHA256 under the secret it was set up with.
package com.heytap.omas.omkms.api;

import android.content.Context;

import com.heytap.omas.omkms.data.InitParamSpec;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SecKitClient {
    private InitParamSpec spec;

    public void init(Context context, InitParamSpec spec) throws GeneralSecurityException {
        if (spec == null || spec.getSecret() == null || spec.getSecret().length == 0) {
            throw new GeneralSecurityException("secret is empty");
        }
        this.spec = spec;
    }

    public byte[] macSign(Context context, byte[] data) throws GeneralSecurityException {
        return mac().doFinal(data);
    }

    public byte[] macSign(Context context, byte[] data, String uri) throws GeneralSecurityException {
        Mac mac = mac();
        if (uri != null) {
            mac.update(uri.getBytes(StandardCharsets.UTF_8));
        }
        return mac.doFinal(data);
    }

    private Mac mac() throws GeneralSecurityException {
        if (spec == null) {
            throw new GeneralSecurityException("not initialized");
        }
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(spec.getSecret(), "HmacSHA256"));
        return mac;
    }
}
