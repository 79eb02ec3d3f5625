/*
 * Pluggable component contract: initialised with a NetworkClient, keyed by type, stoppable.
 */
package app.addon;

import app.network5.NetworkClient;

import com.jalrovik.common.proguard.annotations.DoNotProGuard;

@DoNotProGuard
public interface Addon {
    void init(NetworkClient networkClient);

    String getType();

    void stop();
}
