/*
 * Queued call to the delegate's onResume. Priority 5 is the highest, so any of the host's unwind
 * levels removes it when it is last in the queue.
 */
package ui.lifecycle;

public final class ResumeAction implements PendingAction {
    public final DelegatingLifecycleHost host;

    public ResumeAction(DelegatingLifecycleHost host) {
        this.host = host;
    }

    @Override
    public final void run(LifecycleDelegate delegate) {
        DelegatingLifecycleHost.delegateOf(this.host).onResume();
    }

    @Override
    public final int getPriority() {
        return 5;
    }
};
