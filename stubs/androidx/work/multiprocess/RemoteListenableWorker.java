// Stand-in for androidx.work:work-multiprocess's RemoteListenableWorker (the registry here does not
// serve that artifact): there is no second process to bind, so startWork runs the remote work in
// this process.
package androidx.work.multiprocess;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.google.common.util.concurrent.ListenableFuture;

public abstract class RemoteListenableWorker extends ListenableWorker {
    public RemoteListenableWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    public abstract ListenableFuture<Result> startRemoteWork();

    @NonNull
    @Override
    public final ListenableFuture<Result> startWork() {
        return startRemoteWork();
    }
}
