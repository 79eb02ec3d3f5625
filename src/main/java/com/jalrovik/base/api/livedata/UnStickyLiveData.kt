/*
 * Wraps every observer so it only receives values set after it registered, instead of the last
 * value LiveData replays on subscribe. A shared version counter rises on each setValue, which
 * postValue also reaches on the main thread. Each wrapper remembers the last version it forwarded,
 * and a concurrent map ties each caller observer to one wrapper so removeObserver can find it.
 */
package com.jalrovik.base.api.livedata

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/**
 * @Description 这个LiveData只在版本增加时才会触发对应的OB;set或者post都会使版本递增
 */
open class UnStickyLiveData<T> : LiveData<T>() {
    companion object {
        const val INITIAL_VERSION = -1
    }

    private val observerMap : ConcurrentHashMap<Observer<in T>, Observer<T>> by lazy {
        ConcurrentHashMap<Observer<in T>, Observer<T>>()
    }
    private val version: AtomicInteger = AtomicInteger(INITIAL_VERSION)

    /**
     * If the observer is already in the map, its existing wrapper is returned and the version
     * argument has no effect.
     */
    private fun wrapObserver(observer: Observer<in T>, version: Int = INITIAL_VERSION): Observer<T> {
        var target = observerMap[observer]
        if(target==null){
            target = ObserverWrapper(observer, version)
            observerMap[observer]=target
        }
        return  target
    }

    inner class ObserverWrapper(private val observer: Observer<in T>, var version: Int = INITIAL_VERSION) : Observer<T> {
        fun getObserver(): Observer<in T> {
            return observer
        }

        override fun onChanged(t: T) {
            val v = this@UnStickyLiveData.version.get()
            // Example: an observer registered at version 2 gets the replay on start, sees 2 and
            // drops it; after the next setValue it sees 3, forwards the value and stores 3.
            if (v <= version) {
                return
            }
            this.version = v
            observer.onChanged(t)
        }
    }

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        super.observe(owner, wrapObserver(observer, version.get()))
    }

    override fun observeForever(observer: Observer<in T>) {
        super.observeForever(wrapObserver(observer, version.get()))
    }


    override fun postValue(value: T?) {
        super.postValue(value)
    }

    override fun removeObserver(observer: Observer<in T>) {
        // Accepts either the caller's observer or its wrapper; an observer with no map entry falls
        // through to plain removal.
        val target=(if(observer is ObserverWrapper) observer.getObserver() else observer)
        val wrapper=observerMap.remove(target)
        wrapper?.let{
            super.removeObserver(it)
            return
        }
        super.removeObserver(observer)
    }

    override fun setValue(value: T?) {
        this.version.getAndIncrement();
        super.setValue(value)
    }
}
