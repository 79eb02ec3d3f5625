// Stand-in for the closed TEE SDK (com.lorvirel.crypto; not rebuilt): the settings a device is made from (the stand-in device reads the app key and context; environment and attestation type are taken and not used).
package com.lorvirel.crypto.entity;

import android.content.Context;

import com.lorvirel.crypto.enums.EnvironmentType;
import com.lorvirel.crypto.enums.RemoteAttestationType;

public final class ConfigureEntity {
    private final String publicKey;
    private final Context context;

    private ConfigureEntity(Builder builder) {
        publicKey = builder.publicKey;
        context = builder.context;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getPublicKey() {
        return publicKey;
    }

    public Context getContext() {
        return context;
    }

    public static final class Builder {
        private String publicKey;
        private Context context;

        public Builder setPublicKey(String publicKey) {
            this.publicKey = publicKey;
            return this;
        }

        public Builder setEnvironment(EnvironmentType environment) {
            return this;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setRemoteAttestationType(RemoteAttestationType type) {
            return this;
        }

        public ConfigureEntity build() {
            return new ConfigureEntity(this);
        }
    }
}
