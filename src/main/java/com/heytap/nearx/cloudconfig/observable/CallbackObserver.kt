/*
 * Wraps a result callback and an optional error callback as an Observer2. After delivering a
 * result or an error, it calls dispose on whatever Disposable setDisposable stored, if any.
 */
package com.heytap.nearx.cloudconfig.observable

class CallbackObserver<T>(
    private val subscriber: Function1<in T, Unit>,
    private val error: Function1<Throwable, Unit>?
) : Observer2<T> {
    private var disposable: Disposable? = null
    fun setDisposable(disposable: Disposable) {
        this@CallbackObserver.disposable = disposable
    }

    override fun invoke(result: T) {
        subscriber(result)
        disposable?.dispose()
    }

    override fun onError(e: Throwable) {
        error?.invoke(e)
        disposable?.dispose()
    }
}
