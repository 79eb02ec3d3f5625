/*
 * Area codes for signing clients; each value equals its constant's name and keys CloudSignHelper's
 * client map.
 */
package com.jalrovik.network.cloudSign;

public enum CloudSignAreaCode {
    CN("CN"),
    SEA("SEA"),
    ID("ID");

    String value;
    CloudSignAreaCode(String value) {
        this.value = value;
    }

    public static CloudSignAreaCode[] getAllCodes() {
        return new CloudSignAreaCode[] {CN, SEA, ID};
    }
}
