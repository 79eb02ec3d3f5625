/*
 * Runs a blocking doWork() inside the future-based remote worker contract. startRemoteWork creates
 * a fresh settable future and runs doWork on the worker's background executor. It then completes
 * the future with the returned result, or with whatever was thrown. Subclasses supply only doWork.
 */
package app.jobs2;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import androidx.work.WorkerParameters;
import androidx.work.impl.utils.futures.SettableFuture;
import androidx.work.multiprocess.RemoteListenableWorker;

import com.google.common.util.concurrent.ListenableFuture;

public abstract class BaseRemoteJobWorker extends RemoteListenableWorker {
    public SettableFuture<Result> resultFuture;

    public BaseRemoteJobWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @WorkerThread
    public abstract Result doWork();

    @NonNull
    @Override
    public ListenableFuture<Result> startRemoteWork() {
        resultFuture = SettableFuture.create();
        getBackgroundExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Result result = doWork();
                    resultFuture.set(result);
                } catch (Throwable throwable) {
                    // Any throwable, errors included, ends the future as failed instead of
                    // escaping on the executor thread.
                    resultFuture.setException(throwable);
                }
            }
        });
        return resultFuture;
    }
}
