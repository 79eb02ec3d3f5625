// Stand-in for the closed TEE SDK (com.lorvirel.crypto; not rebuilt): the server environment the device talks to.
package com.lorvirel.crypto.enums;

public enum EnvironmentType {
    TEST,
    PRODUCT
}
