// Stand-in for the closed TEE SDK (com.lorvirel.crypto; not rebuilt): the settings a device is made from.
package com.lorvirel.crypto.entity;

import android.content.Context;

import com.lorvirel.crypto.enums.EnvironmentType;
import com.lorvirel.crypto.enums.RemoteAttestationType;

public final class ConfigureEntity {
    private final String publicKey;
    private final EnvironmentType environment;
    private final Context context;
    private final RemoteAttestationType remoteAttestationType;

    private ConfigureEntity(Builder builder) {
        publicKey = builder.publicKey;
        environment = builder.environment;
        context = builder.context;
        remoteAttestationType = builder.remoteAttestationType;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getPublicKey() {
        return publicKey;
    }

    public EnvironmentType getEnvironment() {
        return environment;
    }

    public Context getContext() {
        return context;
    }

    public RemoteAttestationType getRemoteAttestationType() {
        return remoteAttestationType;
    }

    public static final class Builder {
        private String publicKey;
        private EnvironmentType environment = EnvironmentType.PRODUCT;
        private Context context;
        private RemoteAttestationType remoteAttestationType = RemoteAttestationType.FIRST_TIME;

        public Builder setPublicKey(String publicKey) {
            this.publicKey = publicKey;
            return this;
        }

        public Builder setEnvironment(EnvironmentType environment) {
            this.environment = environment;
            return this;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setRemoteAttestationType(RemoteAttestationType type) {
            this.remoteAttestationType = type;
            return this;
        }

        public ConfigureEntity build() {
            return new ConfigureEntity(this);
        }
    }
}
