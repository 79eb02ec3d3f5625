/*
 * Runnable unit of work that a TransactionScheduler queues, runs and tracks. run moves the status
 * from PENDING to RUNNING, tells the scheduler it started, and calls the subclass's execute unless
 * canceled. It then marks the transaction TASK_FINISHED, and release reports completion and
 * cancels the executor handle. cancel may come from another thread: it sets a volatile flag, after
 * which results are dropped, and stops the linked call and handle.
 */
package com.nearme.transaction;

import android.content.Context;

import dispatch.Tagged;
import com.nearme.transaction.ResultCallback;
import dispatch.TransactionScheduler;

import java.lang.ref.WeakReference;

import scheduler.Cancelable;
import scheduler.ExecutorScheduler;

/**
 * A cancellable unit of work with a priority. It is scheduled through
 * {@link TransactionScheduler} and reports its result to a weakly held listener.
 *
 * @param <T>
 */
public abstract class BaseTransaction<T> implements Runnable, Comparable<BaseTransaction<T>>, Tagged {

    public static final int TYPE_FAILURE = 0;
    public static final int TYPE_SUCCESS = 1;

    /**
     * Shared by all transactions and changed only inside the synchronized nextSerialId.
     */
    public static int serialCounter = 0;
    public WeakReference<Context> contextRef;
    /**
     * The reference is weak, so the callback is lost if nothing else holds it; callers must keep
     * their own reference.
     */
    public WeakReference<ResultCallback<T>> listenerRef;
    public String tag;
    public int what;
    public Priority priority;
    public volatile Status status = Status.PENDING;
    public int serialId;
    public Cancelable call;
    public TransactionScheduler taskManager;

    public ExecutorScheduler.Handle requestHandle;

    /**
     * Volatile so that a cancel from another thread is seen by run and the notify methods without
     * locking.
     */
    public volatile boolean canceled = false;

    public BaseTransaction() {
        this(0, Priority.NORMAL);
    }

    public BaseTransaction(int what, Priority priority) {
        this(null, what, priority);
    }

    public BaseTransaction(Context context) {
        this(context, 0, Priority.NORMAL);
    }

    public BaseTransaction(Context context, int what, Priority priority) {
        this.serialId = nextSerialId();
        this.what = what;
        this.priority = priority;
        setContext(context);
    }

    /**
     * Does the work of this transaction.
     */
    public abstract T execute();

    public static synchronized int nextSerialId() {
        ++serialCounter;
        // Wraps so ids stay in 1..32766. From 32766 the increment reaches 32767, which resets the
        // counter to 1.
        if (serialCounter >= Short.MAX_VALUE) {
            serialCounter = 1;
        }
        return serialCounter;
    }

    /**
     * code and flag are ignored; only the result and type reach the listener.
     */
    public void notifySuccessWithCode(T result, int code, int flag, int type) {
        notifyResult(result, type);
    }

    public void notifyResult(T result, Object type) {
        // Skipped after cancel, or when the listener was cleared or collected.
        if (!isCanceled() && listenerRef != null) {
            ResultCallback<T> listenerCallback = listenerRef.get();
            if (listenerCallback != null) {
                listenerCallback.onTransactionSuccess(getWhat(), getSerialId(), type, result);
            }
        }
    }

    public void notifyFailure(Object type, Object error) {
        if (!isCanceled() && listenerRef != null) {
            ResultCallback<T> listenerCallback = listenerRef.get();
            if (listenerCallback != null) {
                listenerCallback.onTransactionFailed(getWhat(), getSerialId(), type, error);
            }
        }
    }

    public void notifyFailureNoData(Object type, int code, int flag) {
        notifyFailure(type, null);
    }


    public void release() {
        // Tells the scheduler this transaction is done, then cancels its executor handle if it is
        // still live.
        if (getTaskManager() != null) {
            getTaskManager().onTransactionFinished(this);
        }
        if (requestHandle != null && !requestHandle.isCanceled()) {
            requestHandle.cancel();
        }
    }

    public void notifyStarted() {
        if (getTaskManager() != null) {
            getTaskManager().onTransactionStarted(this);
        }
    }

    public final void cancel() {
        // The flag is set first so that notifications from a running execute are suppressed from
        // here on.
        this.canceled = true;
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }
        if (requestHandle != null && !requestHandle.isCanceled()) {
            requestHandle.cancel();
        }
        synchronized (this) {
            this.status = Status.TASK_FINISHED;
        }
    }

    public void setContext(Context context) {
        // A null context leaves any earlier context in place.
        if (context != null) {
            this.contextRef = new WeakReference<Context>(context);
            // A context that is Tagged gives its tag to the transaction.
            if (context instanceof Tagged) {
                setTag(((Tagged) context).getTag());
            }
        }
    }

    public void setListener(ResultCallback<T> listener) {
        if (listener == null) {
            this.listenerRef = null;
        } else {
            this.listenerRef = new WeakReference<ResultCallback<T>>(listener);
        }
    }

    public void setCall(Cancelable call) {
        this.call = call;
    }

    public void markRunning() {
        synchronized (this) {
            this.status = Status.RUNNING;
        }
    }

    public void setTag(String PageName) {
        this.tag = PageName;
    }

    public void setTaskManager(TransactionScheduler taskManager) {
        this.taskManager = taskManager;
    }

    public void setRequestHandle(ExecutorScheduler.Handle requestHandle) {
        this.requestHandle = requestHandle;
    }

    @Override
    public int compareTo(BaseTransaction<T> another) {
        final Priority left = this.getPriority();
        final Priority right = another.getPriority();

        // Higher priority sorts first: this HIGH (2) against LOW (0) gives 0 - 2 = -2.
        return left == right ? 0 : right.ordinal() - left.ordinal();
    }

    public void schedule(ExecutorScheduler scheduler) {
        // Each schedule method hands this transaction to the TransactionScheduler singleton; they
        // differ only in which executor they pick.
        TransactionScheduler.getInstance().startTransaction(this, scheduler);
    }

    public void scheduleLow() {
        TransactionScheduler.getInstance().startTransaction(this, TransactionScheduler.getSchedulers().low());
    }

    public void scheduleHigh() {
        TransactionScheduler.getInstance().startTransaction(this, TransactionScheduler.getSchedulers().high());
    }

    public void scheduleNormal() {
        TransactionScheduler.getInstance().startTransaction(this, TransactionScheduler.getSchedulers().normal());
    }

    @Override
    public String getTag() {
        return tag;
    }

    public Context getContext() {
        return contextRef == null ? null : contextRef.get();
    }

    public int getSerialId() {
        return serialId;
    }

    public final Priority getPriority() {
        return priority;
    }

    public final Status getStatus() {
        synchronized (this) {
            return status;
        }
    }


    public TransactionScheduler getTaskManager() {
        return taskManager;
    }

    public int getWhat() {
        return what;
    }

    @Override
    public void run() {
        synchronized (this) {
            // A transaction canceled before it runs keeps TASK_FINISHED here and skips execute,
            // but notifyStarted and release still run.
            if (status == Status.PENDING) {
                status = Status.RUNNING;
            }
        }

        notifyStarted();
        try {
            if (!isCanceled()) {
                execute();
            }
        } finally {
            synchronized (this) {
                status = Status.TASK_FINISHED;
            }

            // Called in finally, so release also runs when execute throws.
            release();
        }
    }

    public WeakReference<ResultCallback<T>> getListenerRef() {
        return listenerRef;
    }

    public boolean isCanceled() {
        return canceled;
    }

    /**
     * Declared from lowest to highest, which is the ordinal order compareTo relies on.
     */
    public enum Priority {LOW, NORMAL, HIGH, IMMEDIATE}

    public enum Status {PENDING, RUNNING, TASK_FINISHED}
}
