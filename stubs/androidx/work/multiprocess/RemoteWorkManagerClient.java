// Stand-in for androidx.work:work-multiprocess's RemoteWorkManagerClient (the registry here does
// not serve that artifact): WorkManager loads it by name for RemoteWorkManager.getInstance. There
// is no second process to bind, so the work is handed to this process's WorkManager.
package androidx.work.multiprocess;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ForegroundInfo;
import androidx.work.OneTimeWorkRequest;
import androidx.work.Operation;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkContinuation;
import androidx.work.WorkInfo;
import androidx.work.WorkQuery;
import androidx.work.WorkRequest;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.futures.SettableFuture;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.List;
import java.util.UUID;

public class RemoteWorkManagerClient extends RemoteWorkManager {
    private final WorkManagerImpl workManager;

    public RemoteWorkManagerClient(@NonNull Context context, @NonNull WorkManagerImpl workManager) {
        this.workManager = workManager;
    }

    /** Completes when the operation has, as the remote call's answer does. */
    static ListenableFuture<Void> done(Operation operation) {
        SettableFuture<Void> future = SettableFuture.create();
        ListenableFuture<Operation.State.SUCCESS> result = operation.getResult();
        result.addListener(() -> {
            try {
                result.get();
                future.set(null);
            } catch (Exception e) {
                future.setException(e.getCause() != null ? e.getCause() : e);
            }
        }, Runnable::run);
        return future;
    }

    @NonNull
    @Override
    public ListenableFuture<Void> enqueue(@NonNull WorkRequest request) {
        throw new UnsupportedOperationException();
    }

    @NonNull
    @Override
    public ListenableFuture<Void> enqueue(@NonNull List<WorkRequest> requests) {
        throw new UnsupportedOperationException();
    }

    @NonNull
    @Override
    public ListenableFuture<Void> enqueueUniqueWork(@NonNull String uniqueWorkName,
            @NonNull ExistingWorkPolicy policy, @NonNull List<OneTimeWorkRequest> work) {
        throw new UnsupportedOperationException();
    }

    @NonNull
    @Override
    public ListenableFuture<Void> enqueueUniquePeriodicWork(@NonNull String uniqueWorkName,
            @NonNull ExistingPeriodicWorkPolicy policy, @NonNull PeriodicWorkRequest request) {
        return done(workManager.enqueueUniquePeriodicWork(uniqueWorkName, policy, request));
    }

    @NonNull
    @Override
    public RemoteWorkContinuation beginWith(@NonNull List<OneTimeWorkRequest> work) {
        throw new UnsupportedOperationException();
    }

    @NonNull
    @Override
    public RemoteWorkContinuation beginUniqueWork(@NonNull String uniqueWorkName,
            @NonNull ExistingWorkPolicy policy, @NonNull List<OneTimeWorkRequest> work) {
        WorkContinuation continuation = workManager.beginUniqueWork(uniqueWorkName, policy, work);
        return new RemoteWorkContinuation() {
            @NonNull
            @Override
            public RemoteWorkContinuation then(@NonNull List<OneTimeWorkRequest> next) {
                throw new UnsupportedOperationException();
            }

            @NonNull
            @Override
            public ListenableFuture<Void> enqueue() {
                return done(continuation.enqueue());
            }

            @NonNull
            @Override
            protected RemoteWorkContinuation combineInternal(@NonNull List<RemoteWorkContinuation> continuations) {
                throw new UnsupportedOperationException();
            }
        };
    }

    @NonNull
    @Override
    public ListenableFuture<Void> enqueue(@NonNull WorkContinuation continuation) {
        throw new UnsupportedOperationException();
    }

    @NonNull
    @Override
    public ListenableFuture<Void> cancelWorkById(@NonNull UUID id) {
        throw new UnsupportedOperationException();
    }

    @NonNull
    @Override
    public ListenableFuture<Void> cancelAllWorkByTag(@NonNull String tag) {
        return done(workManager.cancelAllWorkByTag(tag));
    }

    @NonNull
    @Override
    public ListenableFuture<Void> cancelUniqueWork(@NonNull String uniqueWorkName) {
        throw new UnsupportedOperationException();
    }

    @NonNull
    @Override
    public ListenableFuture<Void> cancelAllWork() {
        return done(workManager.cancelAllWork());
    }

    @NonNull
    @Override
    public ListenableFuture<List<WorkInfo>> getWorkInfos(@NonNull WorkQuery query) {
        throw new UnsupportedOperationException();
    }

    @NonNull
    @Override
    public ListenableFuture<Void> setProgress(@NonNull UUID id, @NonNull Data data) {
        throw new UnsupportedOperationException();
    }

    @NonNull
    @Override
    public ListenableFuture<Void> setForegroundAsync(@NonNull String id, @NonNull ForegroundInfo foregroundInfo) {
        throw new UnsupportedOperationException();
    }
}
