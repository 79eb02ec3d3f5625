/*
 * Single-method callback, so a lambda can receive each Event through onResult.
 */
package app.proto;

public interface ResultCallback {
    void onResult(Event event);
}
