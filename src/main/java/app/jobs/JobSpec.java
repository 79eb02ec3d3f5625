/*
 * Describes one schedulable job: its name, timing (interval, initial delay, deadline), the
 * JobContext subclass that runs it, WorkManager policy and constraints, plus a bundle of extras.
 * Subclasses must supply the job name, interval, deadline and service class. The rest have
 * defaults such as no component, zero delay and REPLACE. The cancelled flag is set only by cancel
 * and read by isActive.
 */
package app.jobs;

import android.content.ComponentName;
import android.os.PersistableBundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;

public abstract class JobSpec<T extends JobContext> {

    @Nullable
    public ComponentName getComponentName() {
        return null;
    }

    public abstract String getJobName();

    public String getName() {
        return "Default";
    }

    public int getFlags() {
        return 0;
    }

    public boolean cancelled;

    public final void cancel() {
        cancelled = true;
    }

    public final boolean isActive() {
        return !cancelled;
    }

    /**
     * Final and shared by the put and clear methods, so extras accumulate on the same bundle
     * across calls until clearExtras runs.
     */
    public final PersistableBundle extras = new PersistableBundle();

    public final PersistableBundle getExtras() {
        return extras;
    }

    public final void putStringExtra(String key, String value){
        this.extras.putString(key, value);
    }

    public final void putIntExtra(String key, int value){
        this.extras.putInt(key, value);
    }

    public final void putAllExtras(PersistableBundle bundle) {
        extras.putAll(bundle);
    }

    public final void clearExtras(){
        this.extras.clear();
    }

    public abstract long getIntervalMillis();

    public long getInitialDelay() {
        return 0L;
    }

    public abstract long getDeadlineMillis();

    public abstract Class<T> getServiceClass();

    @NonNull
    public ExistingWorkPolicy getExistingWorkPolicy() {
        return ExistingWorkPolicy.REPLACE;
    }

    public Constraints getConstraints() {
        Constraints.Builder builder = new Constraints.Builder()
                .setRequiresCharging(false);
        builder.setRequiresDeviceIdle(false);
        return builder.build();
    }
}
