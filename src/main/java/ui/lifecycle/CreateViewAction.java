/*
 * Queued step that asks the host's delegate for its view and places it in the FrameLayout the host
 * already returned from onCreateView. The view therefore shows up later, once a delegate exists,
 * without the caller needing a new layout.
 */
package ui.lifecycle;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public final class CreateViewAction implements PendingAction {

    public final DelegatingLifecycleHost host;

    public final FrameLayout layout;

    public final LayoutInflater inflater;
    public final ViewGroup container;
    public final Bundle savedState;

    public CreateViewAction(DelegatingLifecycleHost host, FrameLayout frameLayout, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.host = host;
        this.layout = frameLayout;
        this.inflater = inflater;
        this.container = container;
        this.savedState = savedInstanceState;
    }

    @Override
    public final void run(LifecycleDelegate delegate) {
        // Clearing first removes the error view the host added while the delegate was null, so
        // only the delegate's view remains.
        this.layout.removeAllViews();
        View view = DelegatingLifecycleHost.delegateOf(this.host).onCreateView(this.inflater, container, this.savedState);
        this.layout.addView(view);
    }

    @Override
    public final int getPriority() {
        // Priority 2 sits between create (1) and start (4), so only onDestroy's unwind level
        // reaches it.
        return 2;
    }
};
