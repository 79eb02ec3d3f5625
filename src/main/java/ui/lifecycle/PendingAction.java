/*
 * A deferred lifecycle call; its priority decides which entries the host's unwindTo discards.
 */
package ui.lifecycle;

public interface PendingAction {
    void run(LifecycleDelegate delegate);

    int getPriority();
}
