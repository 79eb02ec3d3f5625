/*
 * Adds nothing to RemoteJobWorker. It is a concrete remote worker class that runs the same
 * restore-and-execute path under its own class name.
 */
package app.jobs2;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.WorkerParameters;

import com.jalrovik.common.proguard.annotations.DoNotProGuard;

@DoNotProGuard
public class DefaultRemoteJobWorker extends RemoteJobWorker {
    public DefaultRemoteJobWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

}
