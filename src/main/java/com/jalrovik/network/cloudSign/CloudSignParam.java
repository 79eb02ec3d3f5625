/*
 * Carries the settings for building one SecKitClient and converts them into the forms the
 * InitParamSpec builder takes: strings become bytes, the local area code becomes the SDK's
 * AreaCode, and the sign mode becomes 0 or 1.
 */
package com.jalrovik.network.cloudSign;

import com.heytap.omas.omkms.data.AreaCode;
import com.heytap.omas.omkms.data.InitParamSpec;

public class CloudSignParam {
    public String accessKey;
    public String secret;
    public String wbId;
    public String wbKeyId;
    public int wbVersion;
    public String cipherProvider;
    public String countryCode;
    public CloudSignAreaCode areaCode;
    /**
     * Defaults to SIGN_MODE_ON; the constructor leaves it unset, so callers change it by assigning
     * the public field.
     */
    public int signMode = 1;
    public static final int SIGN_MODE_OFF = 0;
    public static final int SIGN_MODE_ON = 1;

    public CloudSignParam(String accessKey,
                          String secret,
                          String wbId,
                          String wbKeyId,
                          int wbVersion,
                          String cipherProvider,
                          String countryCode,
                          CloudSignAreaCode areaCode) {
        this.accessKey = accessKey;
        this.secret = secret;
        this.wbId = wbId;
        this.wbKeyId = wbKeyId;
        this.wbVersion = wbVersion;
        this.cipherProvider = cipherProvider;
        this.countryCode = countryCode;
        this.areaCode = areaCode;
    }

    public byte[] getSecret() {
        // Uses the platform default charset, and a null secret throws NullPointerException here
        // during client creation.
        return secret.getBytes();
    }

    public byte[] getAccessKey() {
        return accessKey.getBytes();
    }

    public AreaCode getAreaCode() {
        // ID maps to the SDK's SEA area, as does SEA itself; only CN maps to CN.
        if (areaCode.equals(CloudSignAreaCode.ID)) {
            return AreaCode.SEA;
        } else if (areaCode.equals(CloudSignAreaCode.CN)) {
            return AreaCode.CN;
        } else {
            return AreaCode.SEA;
        }
    }

    @InitParamSpec.b
    public int getSignMode() {
        // Any value other than 0, such as 5, is reported as SIGN_MODE_ON.
        if (signMode == SIGN_MODE_OFF) {
            return SIGN_MODE_OFF;
        } else {
            return SIGN_MODE_ON;
        }
    }

    public byte[] getWbId() {
        return wbId.getBytes();
    }

    public byte[] getWbKeyId() {
        return wbKeyId.getBytes();
    }
}
