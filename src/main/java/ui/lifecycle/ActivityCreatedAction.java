/*
 * Queued lifecycle step that, when run, forwards onActivityCreated with the captured activity and
 * both bundles to the host's current delegate. It looks the delegate up on the host instead of
 * using run's argument. Its priority 0 is below every unwind level the host uses, so unwindTo
 * never removes it.
 */
package ui.lifecycle;

import android.app.Activity;
import android.os.Bundle;

public final class ActivityCreatedAction implements PendingAction {

    public final DelegatingLifecycleHost host;

    public final Activity activity;

    public final Bundle savedInstanceState;

    public final Bundle savedState;

    public ActivityCreatedAction(DelegatingLifecycleHost host, Activity activity, Bundle savedInstanceState, Bundle savedState) {
        this.host = host;
        this.activity = activity;
        this.savedInstanceState = savedInstanceState;
        this.savedState = savedState;
    }

    @Override
    public final void run(LifecycleDelegate delegate) {
        DelegatingLifecycleHost.delegateOf(this.host).onActivityCreated(this.activity, this.savedInstanceState, this.savedState);
    }

    @Override
    public final int getPriority() {
        return 0;
    }
};
