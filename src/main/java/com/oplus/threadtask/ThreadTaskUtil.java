/*
 * Declares an empty final class with no members.
 */
package com.oplus.threadtask;

public final class ThreadTaskUtil {
}
