/*
 * A JobWorker subclass that adds no behaviour; it gives periodic requests their own worker class
 * name and tag.
 */
package app.jobs2;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.WorkerParameters;

import com.jalrovik.common.proguard.annotations.DoNotProGuard;

@DoNotProGuard
public class PeriodicWorker extends JobWorker {
    public PeriodicWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }
}
