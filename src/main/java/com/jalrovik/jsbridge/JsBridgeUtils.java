/*
 * Final class with no members; only the implicit public constructor exists.
 */
package com.jalrovik.jsbridge;

public final class JsBridgeUtils {
}
