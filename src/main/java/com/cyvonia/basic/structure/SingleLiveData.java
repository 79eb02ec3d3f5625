/*
 * Wraps each observer so that a value set through setValue reaches at most one observer: setValue
 * raises the shared pending flag, and the first wrapper to clear it with compareAndSet forwards
 * the value while later wrappers drop it. Because LiveData.postValue also ends in setValue, posted
 * values follow the same rule. The map ties each caller's observer to its wrapper, so
 * removeObserver can unregister the wrapper that LiveData actually holds.
 */
package com.cyvonia.basic.structure;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 单次消费的 MutableLiveData
 */

public class SingleLiveData<T> extends MutableLiveData<T> {

    public final AtomicBoolean pending = new AtomicBoolean(false);

    private final Map<Observer<? super T>, Observer<T>> wrappers = new HashMap<>();

    private void dispatchIfPending(Observer<? super T> observer, T t) {
        if (pending.compareAndSet(true, false)) {
            observer.onChanged(t);
        }
    }

    @MainThread
    public void clear() {
        setValue(null);
    }

    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        // An observer that attaches after a value was consumed still gets LiveData's replay, but
        // pending is false by then, so the wrapper drops it.
        Observer<T> wrapper = t -> dispatchIfPending(observer, t);
        wrappers.put(observer, wrapper);
        super.observe(owner, wrapper);
    }

    @Override
    public void removeObserver(@NonNull Observer<? super T> observer) {
        Observer<T> wrapper = wrappers.remove(observer);
        wrappers.values().remove(observer);
        if (wrapper != null) {
            super.removeObserver(wrapper);
        } else {
            super.removeObserver(observer);
        }
    }

    @MainThread
    @Override
    public void setValue(@Nullable T value) {
        pending.set(true);
        super.setValue(value);
    }

}
