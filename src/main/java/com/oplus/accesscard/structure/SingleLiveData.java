package com.oplus.accesscard.structure;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Each value is delivered to at most one observer callback.
 */
public class SingleLiveData<T> extends MutableLiveData<T> {

    public final AtomicBoolean pending = new AtomicBoolean(false);

    @MainThread
    public void clearValue() {
        // This still sets pending, so an observer receives the null once.
        setValue(null);
    }

    public final void dispatchIfPending(Observer<? super T> consumer, T t) {
        // compareAndSet lets only the first wrapped observer consume a value. Other observers, and
        // observers attached later, do not receive it.
        if (pending.compareAndSet(true, false)) {
            consumer.onChanged(t);
        }
    }

    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        super.observe(owner, t -> SingleLiveData.this.dispatchIfPending(observer, t));
    }

    @MainThread
    @Override
    public void setValue(@Nullable T t) {
        // pending is set before dispatch, because super.setValue calls the observers
        // synchronously.
        pending.set(true);
        super.setValue(t);
    }
}
