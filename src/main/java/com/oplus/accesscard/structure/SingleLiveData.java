/*
 * Delivers each set value at most once. setValue raises the pending flag, and every observer is
 * wrapped so that only the first wrapper to clear the flag forwards the value. Other observers,
 * and ones that subscribe later, receive nothing. The map from the caller's observer to its
 * wrapper lets removeObserver find the registered wrapper.
 */
package com.oplus.accesscard.structure;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class SingleLiveData<T> extends MutableLiveData<T> {

    public final AtomicBoolean pending = new AtomicBoolean(false);

    private final Map<Observer<? super T>, Observer<T>> wrappers = new HashMap<>();

    @MainThread
    public void clearValue() {
        // Clearing still raises the pending flag, so the next active observer is handed null.
        setValue(null);
    }

    public final void dispatchIfPending(Observer<? super T> consumer, T t) {
        if (pending.compareAndSet(true, false)) {
            consumer.onChanged(t);
        }
    }

    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        Observer<T> wrapper = t -> SingleLiveData.this.dispatchIfPending(observer, t);
        wrappers.put(observer, wrapper);
        super.observe(owner, wrapper);
    }

    @Override
    public void removeObserver(@NonNull Observer<? super T> observer) {
        Observer<T> wrapper = wrappers.remove(observer);
        // This second removal only matches when the caller passed a wrapper itself rather than its
        // own observer.
        wrappers.values().remove(observer);
        if (wrapper != null) {
            super.removeObserver(wrapper);
        } else {
            super.removeObserver(observer);
        }
    }

    @MainThread
    @Override
    public void setValue(@Nullable T t) {
        pending.set(true);
        super.setValue(t);
    }
}
