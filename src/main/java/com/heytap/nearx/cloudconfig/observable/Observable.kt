/*
 * A small push stream. Each Observable keeps a list of subscribers and an OnSubscribe that runs
 * once for each subscriber as it subscribes. emit pushes a value to every current subscriber.
 * subscribeOn, observeOn and map return a new Observable whose OnSubscribe subscribes to this one
 * and forwards each value. Errors go on only to subscribers that implement OnErrorSubscriber.
 * Disposing the last subscriber of a derived Observable calls dispose2 on its upstream. emitValue
 * drops null values, so they are never delivered.
 */
package com.heytap.nearx.cloudconfig.observable

import java.util.concurrent.CopyOnWriteArrayList

class Observable<T> private constructor(private val onSubscribe: OnSubscribe<T>, private val onDispose: (() -> Unit)? = null) {

    private val subscribers: MutableList<Observer2<T>> = CopyOnWriteArrayList()

    private var scheduler: Scheduler? = null

    /**
     * A subscriber already in the list is not added twice, but onSubscribe still runs for it
     * again. An exception from onSubscribe goes to emitError, which reaches every subscriber, not
     * only the new one.
     */
    fun addSubscriber(subscriber: Observer2<T>, bindToSubscriber: Boolean = false): Disposable {
        if (!subscribers.contains(subscriber)) {
            subscribers.add(subscriber)
        }
        try {
            onSubscribe.call(subscriber)
        } catch (e: Exception) {
            emitError(e)
        }
        val disposable = object : Disposable {
            override fun dispose() {
                synchronized(subscribers) {
                    if (subscribers.indexOf(subscriber) >= 0) {
                        subscribers.remove(subscriber)
                    }
                }
                // onDispose runs only when the last subscriber leaves. For derived observables
                // this clears the upstream through dispose2.
                if (subscribers.isEmpty()) {
                    onDispose?.invoke()
                }
            }
        }
        // A CallbackObserver gets the disposable so it can detach itself. Any other subscriber is
        // removed right after its initial onSubscribe delivery.
        if (bindToSubscriber) {
            if (subscriber is CallbackObserver<*>) {
                (subscriber as CallbackObserver<T>).setDisposable(disposable)
            } else {
                disposable.dispose()
            }
        }
        return disposable
    }


    /**
     * Removes every subscriber and runs onDispose, even if the list was already empty.
     */
    fun dispose2() {
        subscribers.clear()
        onDispose?.invoke()
    }

    fun emitError(e: Throwable) {
        subscribers.forEach {
            it.onError(e)
        }
    }

    /**
     * The return value reports whether any subscriber existed before delivery began. The cast to T
     * is unchecked.
     */
    fun emit(result: Any): Boolean {
        val hasSubscribers = !subscribers.isEmpty()
        subscribers.forEach {
            Creator.emitValue(it, result as T)
        }
        return hasSubscribers
    }

    fun subscribe(subscriber: (T) -> Unit): Disposable {
        return addSubscriber(CallbackObserver(subscriber, null))
    }

    fun subscribeWithError(subscriber: (T) -> Unit, error: ((Throwable) -> Unit)? = null): Disposable {
        return addSubscriber(CallbackObserver(subscriber, error))
    }

    fun subscribeNow(subscriber: (T) -> Unit): Disposable {
        return addSubscriber(CallbackObserver(subscriber, null), true)
    }

    fun subscribeNowWithError(subscriber: (T) -> Unit, error: ((Throwable) -> Unit)? = null): Disposable {
        return addSubscriber(CallbackObserver(subscriber, error), true)
    }

    /**
     * Each instance accepts one scheduler; a second call throws. Each downstream subscription adds
     * its own subscriber upstream, and every upstream value is handed to the scheduler's
     * dispatcher through execute3 before it reaches the subscriber.
     */
    fun subscribeOn(scheduler: Scheduler): Observable<T> {
        if (this.scheduler != null) {
            throw IllegalArgumentException("you already had set target scheduler for subscriber!!")
        }
        this.scheduler = scheduler
        return Creator.createWithDispose(object : OnSubscribe<T> {
            override fun call(subscriber: (T) -> Unit) {
                subscribeWithError({ value ->
                    this@Observable.scheduler!!.getDispatcher().execute3 { Creator.emitValue(subscriber, value) }
                }, {
                    // Errors are forwarded only to OnErrorSubscriber subscribers; other subscribers
                    // never see them.
                    if (subscriber is OnErrorSubscriber<*>) {
                        (subscriber as OnErrorSubscriber<T>).onError(it)
                    }
                })
            }
        }) { dispose2() }
    }

    /**
     * Unlike subscribeOn, the scheduler is not stored here, so observeOn can be chained
     * repeatedly.
     */
    fun observeOn(scheduler: Scheduler): Observable<T> {
        val observable = Creator.createWithDispose(object : OnSubscribe<T> {
            override fun call(subscriber: (T) -> Unit) {
                subscribeWithError({ value ->
                    scheduler.getDispatcher().execute3 { Creator.emitValue(subscriber, value) }
                }, {
                    if (subscriber is OnErrorSubscriber<*>) {
                        (subscriber as OnErrorSubscriber<T>).onError(it)
                    }
                })
            }
        }) { dispose2() }
        // Copies this instance's scheduler onto the derived observable, so a later subscribeOn on
        // the derived observable throws.
        if (this.scheduler != null) {
            observable.subscribeOn(this.scheduler!!)
        }
        return observable
    }

    /**
     * transformer runs on the thread that delivers the upstream value. A null result is dropped by
     * emitValue.
     */
    fun <R> map(transformer: (T) -> R): Observable<R> {
        val observable = Creator.createWithDispose(object : OnSubscribe<R> {
            override fun call(subscriber: (R) -> Unit) {
                subscribeWithError({
                    Creator.emitValue(subscriber, transformer.invoke(it))
                }, {
                    if (subscriber is OnErrorSubscriber<*>) {
                        (subscriber as OnErrorSubscriber<R>).onError(it)
                    }
                })
            }
        }) { dispose2() }
        if (scheduler != null) {
            observable.subscribeOn(scheduler!!)
        }
        return observable
    }

    /**
     * The action runs again for each subscriber, so fromAction recomputes its value on every
     * subscription.
     */
    private class ActionOnSubscribe<T>(private val action: () -> T) : OnSubscribe<T> {
        override fun call(subscriber: (T) -> Unit) {
            Creator.emitValue(subscriber, action.invoke())
        }
    }

    /**
     * Delivers nothing on subscription; values arrive only through emit.
     */
    private class EmptyOnSubscribe<T> : OnSubscribe<T> {
        override fun call(subscriber: (T) -> Unit) {

        }
    }

    companion object Creator {
        @JvmOverloads
        fun <T> createWithDispose(onSubscribe: OnSubscribe<T>, onDispose: (() -> Unit)? = null): Observable<T> {
            return Observable(onSubscribe, onDispose)
        }

        fun <T> empty(): Observable<T> {
            return Observable(EmptyOnSubscribe())
        }

        fun <T> fromAction(action: () -> T): Observable<T> {
            return Observable(ActionOnSubscribe(action))
        }

        /**
         * Skips delivery when either the value or the subscriber is null.
         */
        private fun <T> emitValue(subscriber: ((T) -> Unit)?, result: T) {
            if (result != null && subscriber != null) {
                subscriber.invoke(result)
            }
        }
    }
}
