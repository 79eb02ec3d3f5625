/*
 * Queued step that calls the host delegate's onCreate with the bundle captured when the host's
 * onCreate ran. Of the host's unwind levels, only onDestroy's level 1 reaches priority 1.
 */
package ui.lifecycle;

import android.os.Bundle;

public final class CreateAction implements PendingAction {

    public final DelegatingLifecycleHost host;

    public final Bundle savedState;

    public CreateAction(DelegatingLifecycleHost host, Bundle savedInstanceState) {
        this.host = host;
        this.savedState = savedInstanceState;
    }

    @Override
    public final void run(LifecycleDelegate delegate) {
        DelegatingLifecycleHost.delegateOf(this.host).onCreate(this.savedState);
    }

    @Override
    public final int getPriority() {
        return 1;
    }
};
