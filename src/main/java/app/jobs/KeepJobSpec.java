/*
 * Variant of JobSpec whose pending work is kept rather than replaced when the same job is enqueued
 * again, and which targets RemoteJobService in the app's own package.
 */
package app.jobs;

import android.content.ComponentName;

import androidx.annotation.NonNull;
import androidx.work.ExistingWorkPolicy;

import app.jobs2.RemoteJobService;
import app.util2.AppUtils;

public abstract class KeepJobSpec<T extends JobContext> extends JobSpec<T> {

    @NonNull
    @Override
    public ExistingWorkPolicy getExistingWorkPolicy() {
        return ExistingWorkPolicy.KEEP;
    }

    @Override
    @NonNull
    public ComponentName getComponentName() {
        return new ComponentName(AppUtils.getPackageName(AppUtils.getAppContext()), RemoteJobService.class.getName());
    }
}
