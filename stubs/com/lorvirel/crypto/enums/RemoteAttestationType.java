// Stand-in for the closed TEE SDK (com.lorvirel.crypto, a device key store with remote attestation; not rebuilt): when the device proves itself to the server.
package com.lorvirel.crypto.enums;

public enum RemoteAttestationType {
    NEVER,
    EVERY_TIME,
    FIRST_TIME
}
