package app.session;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Track foreground/background transitions of the host app.
 *
 * Call {@link #register(Application)} to start tracking. After that, the
 * tracker counts every activity's onStart / onStop and updates
 * {@link SessionManager} accordingly.
 */
public class ForegroundTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * The nested holder is initialised on the first getInstance call, and the JVM runs that
     * initialisation once, even under concurrent first calls.
     */
    public static class ForegroundTrackerHolder {
        public static final ForegroundTracker instance = new ForegroundTracker();

        public static ForegroundTracker getInstance() {
            return instance;
        }
    }

    public static ForegroundTracker getInstance() {
        return ForegroundTrackerHolder.getInstance();
    }

    /**
     * Number of currently started activities. A value of exactly one means
     * the first activity has just come up.
     */
    public int startedCount = 0;

    /** Set when the count goes from zero to one; cleared by the next refresh. */
    private boolean refreshPending = false;

    public boolean registered = false;

    public ForegroundTracker() {
    }

    /** Safe to call repeatedly; only the first call registers. */
    public synchronized void register(Application application) {
        // Registering twice would deliver every start and stop twice, doubling the count changes
        // and breaking the exactly-one and zero checks.
        if (registered) {
            return;
        }
        application.registerActivityLifecycleCallbacks(this);
        registered = true;
    }

    public final boolean isInForeground() {
        return startedCount == 1;
    }

    public final boolean isInBackground() {
        return startedCount == 0;
    }

    // ------------------------------------------------------------------
    // ActivityLifecycleCallbacks
    // ------------------------------------------------------------------

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // no-op
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // The platform calls onStart before onResume, so when the first activity comes up the
        // count is already one here. With two started activities no refresh happens.
        if (isInForeground() && refreshPending) {
            refreshPending = false;
            SessionManager.getInstance().refreshSession(activity.getApplicationContext());
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // no-op
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        // no-op
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // no-op
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The count must be updated before onResume reads it.
        startedCount += 1;
        if (startedCount == 1) {
            refreshPending = true;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Decrement before the check so the last stop sees zero.
        startedCount -= 1;
        if (isInBackground()) {
            // Last started activity has gone into the background —
            // record the exit time in SessionManager.
            SessionManager.getInstance().markExit(activity.getApplicationContext());
        }
    }
}
