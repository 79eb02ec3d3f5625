/*
 * Holds an app key and an attestation choice, and translates that choice into the crypto library's
 * RemoteAttestationType.
 */
package com.jalrovik.network.elnoLin;

import com.lorvirel.crypto.enums.RemoteAttestationType;

public class ElnoLinInitParam {
    public String appKey;
    public CloudRemoteAttestationType attestationType;

    public ElnoLinInitParam(String appKey,
                                CloudRemoteAttestationType type) {
        this.appKey = appKey;
        this.attestationType = type;
    }
    public RemoteAttestationType toRemoteAttestationType() {
        // The constant comes first in equals, so a null attestationType does not throw.
        if (CloudRemoteAttestationType.NEVER.equals(attestationType)) {
            return RemoteAttestationType.NEVER;
        } else if (CloudRemoteAttestationType.EVERY_TIME.equals(attestationType)) {
            return RemoteAttestationType.EVERY_TIME;
        } else {
            // Both FIRST_TIME and a null attestationType fall through to FIRST_TIME.
            return RemoteAttestationType.FIRST_TIME;
        }
    }

    public enum CloudRemoteAttestationType {
        NEVER("NEVER"),
        EVERY_TIME("EVERY_TIME"),
        FIRST_TIME("FIRST_TIME");

        public String value;

        CloudRemoteAttestationType(String value) {
            this.value = value;
        }

        /**
         * Returns a new array on each call, in declaration order like values().
         */
        public static CloudRemoteAttestationType[] getAllTypes() {
            return new CloudRemoteAttestationType[] {NEVER, EVERY_TIME, FIRST_TIME};
        }
    }
}
