/*
 * Empty final class in the jsmethod package, with no members.
 */
package com.jalrovik.webview.jsmethod;

public final class JsMethodPlaceholder {
}
