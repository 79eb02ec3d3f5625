/*
 * Declares an empty final class that has no members and no behavior.
 */
package com.jalrovik.webview.web;

public final class Placeholder {
}
