/*
 * Forwards lifecycle calls to a delegate that may not exist yet. Until a subclass's createDelegate
 * hands one back through initializer, create, view, activity-created, start and resume calls are
 * queued as PendingActions, and incoming bundles are merged into savedState. When the delegate
 * arrives, HostInitializer replays the queue in order and clears it. Teardown calls made before
 * then pop queued actions of matching or higher priority from the tail instead, and
 * onSaveInstanceState passes on the merged bundle.
 */
package ui.lifecycle;

import system.PlayServicesErrorTexts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.errorprone.annotations.ResultIgnorabilityUnspecified;

import java.util.LinkedList;

import com.google.android.gms.common.GoogleApiAvailabilityLight;

@KeepForSdk
public abstract class DelegatingLifecycleHost<T extends LifecycleDelegate> {
    /**
     * Null until createDelegate reports back; each lifecycle method branches on it.
     */
    public LifecycleDelegate delegate;
    @Nullable
    public Bundle savedState;
    /**
     * Created by dispatchOrQueue when it first queues an action without a delegate.
     */
    public LinkedList<PendingAction> pendingActions;
    /**
     * The one initializer passed to every createDelegate call; it stores the delegate and replays
     * the queue.
     */
    public final DelegateInitializer<T> initializer = new HostInitializer(this);

    @KeepForSdk
    public DelegatingLifecycleHost() {
    }

    @KeepForSdk
    public abstract void createDelegate(@NonNull DelegateInitializer<T> delegateInitializer);

    @NonNull
    @KeepForSdk
    public T getDelegate() {
        // Returns the stored delegate cast to T, which is null before createDelegate reports back.
        return (T) this.delegate;
    }

    @KeepForSdk
    public void addErrorView(@NonNull FrameLayout container) {
        showErrorView(container);
    }

    @KeepForSdk
    public void onCreate(@Nullable Bundle savedInstanceState) {
        this.dispatchOrQueue(savedInstanceState, new CreateAction(this, savedInstanceState));
    }

    @NonNull
    @ResultIgnorabilityUnspecified
    @KeepForSdk
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The frame is returned at once and CreateViewAction fills it, either now or on replay.
        final FrameLayout frameLayout = new FrameLayout(inflater.getContext());
        this.dispatchOrQueue(savedInstanceState, new CreateViewAction(this, frameLayout, inflater, container, savedInstanceState));
        // createDelegate may deliver a delegate synchronously inside dispatchOrQueue, so the check
        // comes after it; otherwise the error view shows until CreateViewAction clears the frame.
        if (this.delegate == null) {
            this.addErrorView(frameLayout);
        }

        return frameLayout;
    }

    @KeepForSdk
    public void onDestroy() {
        if (this.delegate != null) {
            this.delegate.onDestroy();
        } else {
            // Pops from the tail while priority is 1 or more, so a queue of priorities [1, 2, 0,
            // 4, 5] becomes [1, 2, 0], because removal stops at the 0.
            this.unwindTo(1);
        }

    }

    @KeepForSdk
    public void onRestart() {
        if (this.delegate != null) {
            this.delegate.onRestart();
        } else {
            // Drops queued Start and Resume actions (priority 4 and up).
            this.unwindTo(4);
        }

    }

    @KeepForSdk
    public void onActivityCreated(@NonNull Activity activity, @NonNull Bundle options, @Nullable Bundle savedState) {
        this.dispatchOrQueue(savedState, new ActivityCreatedAction(this, activity, options, savedState));
    }

    @KeepForSdk
    public void onLowMemory() {
        // Without a delegate nothing is queued, so this call is simply lost.
        if (this.delegate != null) {
            this.delegate.onLowMemory();
        }

    }

    @KeepForSdk
    public void onPause() {
        if (this.delegate != null) {
            this.delegate.onPause();
        } else {
            // Removes only a trailing ResumeAction, priority 5.
            this.unwindTo(5);
        }

    }

    @KeepForSdk
    public void onResume() {
        this.dispatchOrQueue((Bundle)null, new ResumeAction(this));
    }

    @KeepForSdk
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Before a delegate exists, the bundles merged so far are copied out so they are not lost
        // on another save.
        if (this.delegate != null) {
            this.delegate.onSaveInstanceState(outState);
        } else if (this.savedState != null) {
            outState.putAll(this.savedState);
        }

    }

    @KeepForSdk
    public void onStart() {
        this.dispatchOrQueue((Bundle)null, new StartAction(this));
    }

    @KeepForSdk
    public void onStop() {
        if (this.delegate != null) {
            this.delegate.onStop();
        } else {
            // Removes trailing Start and Resume actions, priorities 4 and 5.
            this.unwindTo(4);
        }

    }

    @KeepForSdk
    public static void showErrorView(@NonNull FrameLayout frameLayout) {
        // The Play services status code chooses both texts and the resolution intent.
        GoogleApiAvailabilityLight googleAppConfig = GoogleApiAvailabilityLight.getInstance();
        Context context = frameLayout.getContext();
        int checkGooglePlayServicesAvailable = googleAppConfig.isGooglePlayServicesAvailable(context);
        String errorString = PlayServicesErrorTexts.getErrorMessage(context, checkGooglePlayServicesAvailable);
        String errorPrompt = PlayServicesErrorTexts.getButtonMessage(context, checkGooglePlayServicesAvailable);
        LinearLayout linearLayout = new LinearLayout(frameLayout.getContext());
        // 1 is LinearLayout.VERTICAL and -2 is WRAP_CONTENT for width and height.
        linearLayout.setOrientation(1);
        linearLayout.setLayoutParams(new FrameLayout.LayoutParams(-2, -2));
        frameLayout.addView(linearLayout);
        TextView textView = new TextView(frameLayout.getContext());
        textView.setLayoutParams(new FrameLayout.LayoutParams(-2, -2));
        textView.setText(errorString);
        linearLayout.addView(textView);
        Intent intent = googleAppConfig.getErrorResolutionIntent(context, checkGooglePlayServicesAvailable, null);
        // The button is added only when Play services supplies a resolution intent, and its
        // listener receives that intent with the context.
        if (intent != null) {
            Button button = new Button(context);
            button.setId(android.R.id.button1);
            button.setLayoutParams(new FrameLayout.LayoutParams(-2, -2));
            button.setText(errorPrompt);
            linearLayout.addView(button);
            button.setOnClickListener(new ResolutionClickListener(context, intent));
        }

    }

    // Drops queued actions whose priority is at or above the given level
    public final void unwindTo(int action) {
        // Works from the tail only: removal stops at the first action below the level, even if
        // higher ones sit before it.
        while(!this.pendingActions.isEmpty() && ((PendingAction)this.pendingActions.getLast()).getPriority() >= action) {
            this.pendingActions.removeLast();
        }

    }

    /**
     * Runs the action at once when a delegate exists. Otherwise it queues the action and merges
     * the bundle into savedState, cloning the first bundle so the caller's later puts don't change
     * it. It then asks the subclass for a delegate again on every queued call.
     */
    public final void dispatchOrQueue(@Nullable Bundle savedInstanceState, PendingAction action) {
        if (this.delegate != null) {
            action.run(this.delegate);
        } else {
            if (this.pendingActions == null) {
                this.pendingActions = new LinkedList();
            }

            this.pendingActions.add(action);
            if (savedInstanceState != null) {
                if (this.savedState == null) {
                    this.savedState = (Bundle)savedInstanceState.clone();
                } else {
                    this.savedState.putAll(savedInstanceState);
                }
            }

            // If the subclass calls initialize synchronously here, the queue is replayed before
            // this method returns.
            this.createDelegate(this.initializer);
        }

    }

    /**
     * Static accessors that let the action classes and HostInitializer reach the host's fields.
     */
    public static LifecycleDelegate delegateOf(DelegatingLifecycleHost host) {
        return host.delegate;
    }

    public static void setDelegate(DelegatingLifecycleHost host, LifecycleDelegate delegate) {
        host.delegate = delegate;
    }

    /**
     * The savedState argument is ignored, and the field is always set to null.
     */
    public static void clearSavedState(DelegatingLifecycleHost host, Bundle savedState) {
        host.savedState = null;
    }

    public static LinkedList getPendingActions(DelegatingLifecycleHost host) {
        return host.pendingActions;
    }
}
