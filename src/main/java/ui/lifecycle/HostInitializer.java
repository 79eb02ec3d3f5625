/*
 * Stores the delivered delegate on the host, runs each queued action in insertion order against
 * it, then empties the queue and drops the merged saved state.
 */
package ui.lifecycle;

import java.util.Iterator;

public final class HostInitializer implements DelegateInitializer {

    public final DelegatingLifecycleHost host;

    public HostInitializer(DelegatingLifecycleHost host) {
        this.host = host;
    }

    @Override
    public final void initialize(LifecycleDelegate delegate) {
        // Set before replay so each action's delegateOf lookup finds it, and lifecycle calls
        // arriving now run directly instead of queuing.
        DelegatingLifecycleHost.setDelegate(this.host, delegate);
        Iterator iterator = DelegatingLifecycleHost.getPendingActions(this.host).iterator();

        while(iterator.hasNext()) {
            PendingAction action = (PendingAction)iterator.next();
            action.run(DelegatingLifecycleHost.delegateOf(this.host));
        }

        // Cleared only after the loop so the iterator is not disturbed mid-replay.
        DelegatingLifecycleHost.getPendingActions(this.host).clear();
        DelegatingLifecycleHost.clearSavedState(this.host, null);
    }
};
