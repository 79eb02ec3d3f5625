// Stand-in for the closed KMS client SDK (com.heytap.omas.omkms; not rebuilt): the settings a SecKitClient is made from.
package com.heytap.omas.omkms.data;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class InitParamSpec {

    /**
     * Marks an int that holds a sign mode (0 off, 1 on), under the name its callers use.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface b {
    }

    private final byte[] accessKey;
    private final byte[] secret;
    private final byte[] wbId;
    private final byte[] wbKeyId;
    private final int wbVersion;
    private final EnvConfig envConfig;
    private final String cipherProvider;
    private final int signMode;
    private final AreaCode areaCode;
    private final String countryCode;

    private InitParamSpec(Builder builder) {
        accessKey = builder.accessKey;
        secret = builder.secret;
        wbId = builder.wbId;
        wbKeyId = builder.wbKeyId;
        wbVersion = builder.wbVersion;
        envConfig = builder.envConfig;
        cipherProvider = builder.cipherProvider;
        signMode = builder.signMode;
        areaCode = builder.areaCode;
        countryCode = builder.countryCode;
    }

    public static Builder newBuilder(byte[] accessKey) {
        return new Builder().setAccessKey(accessKey);
    }

    public byte[] getAccessKey() {
        return accessKey;
    }

    public byte[] getSecret() {
        return secret;
    }

    public int getSignMode() {
        return signMode;
    }

    public AreaCode getAreaCode() {
        return areaCode;
    }

    public static final class Builder {
        private byte[] accessKey;
        private byte[] secret;
        private byte[] wbId;
        private byte[] wbKeyId;
        private int wbVersion;
        private EnvConfig envConfig = EnvConfig.RELEASE;
        private String cipherProvider;
        private int signMode = 1;
        private AreaCode areaCode = AreaCode.SEA;
        private String countryCode;

        public Builder setAccessKey(byte[] accessKey) {
            this.accessKey = accessKey;
            return this;
        }

        public Builder setSecret(byte[] secret) {
            this.secret = secret;
            return this;
        }

        public Builder setWbId(byte[] wbId) {
            this.wbId = wbId;
            return this;
        }

        public Builder setWbKeyId(byte[] wbKeyId) {
            this.wbKeyId = wbKeyId;
            return this;
        }

        public Builder setWbVersion(int wbVersion) {
            this.wbVersion = wbVersion;
            return this;
        }

        public Builder setEnvConfig(EnvConfig envConfig) {
            this.envConfig = envConfig;
            return this;
        }

        public Builder setCipherProvider(String cipherProvider) {
            this.cipherProvider = cipherProvider;
            return this;
        }

        public Builder setSignMode(int signMode) {
            this.signMode = signMode;
            return this;
        }

        public Builder setAreaCode(AreaCode areaCode) {
            this.areaCode = areaCode;
            return this;
        }

        public Builder setCountryCode(String countryCode) {
            this.countryCode = countryCode;
            return this;
        }

        public InitParamSpec build() {
            return new InitParamSpec(this);
        }
    }
}
