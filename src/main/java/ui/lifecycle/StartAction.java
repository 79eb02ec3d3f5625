/*
 * Queued call to the delegate's onStart. Priority 4 lets onStop, onRestart and onDestroy unwind
 * it, but not onPause's level 5.
 */
package ui.lifecycle;

public final class StartAction implements PendingAction {
    public final DelegatingLifecycleHost host;

    public StartAction(DelegatingLifecycleHost host) {
        this.host = host;
    }

    @Override
    public final void run(LifecycleDelegate delegate) {
        DelegatingLifecycleHost.delegateOf(this.host).onStart();
    }

    @Override
    public final int getPriority() {
        return 4;
    }
};
