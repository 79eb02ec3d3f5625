package observable

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.jalrovik.base.api.livedata.UnStickyLiveData

/**
 * One keyed channel of [eventbus.EventBus]. Observers get only the values posted after they
 * register; [getValue] still reads the last one posted.
 *
 * The generic forms serve a channel fetched without a value type: a typed observer takes the
 * posted value as its own type.
 */
@Suppress("UNCHECKED_CAST")
class EventChannel<T> : UnStickyLiveData<T>() {

    /** Delivers on the main thread: at once when called there, else through its handler. */
    fun post(value: T) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            setValue(value)
        } else {
            mainHandler.post { setValue(value) }
        }
    }

    fun send(value: T) = post(value)

    fun accept(value: T) = post(value)

    fun observe(owner: LifecycleOwner, block: (T) -> Unit) {
        observe(owner, Observer<T> { block(it) })
    }

    @JvmName("observeAs")
    fun <R> observe(owner: LifecycleOwner, block: (R) -> Unit) {
        observe(owner, Observer<T> { block(it as R) })
    }

    fun observe(owner: LifecycleOwner, consumer: androidx.core.util.Consumer<T>) {
        observe(owner, Observer<T> { consumer.accept(it) })
    }

    @JvmName("observeAs")
    fun <R> observe(owner: LifecycleOwner, observer: Observer<R>) {
        (this as EventChannel<R>).observe(owner, observer as Observer<in R>)
    }

    /** Observes for as long as the process lives. */
    fun observe(block: (T) -> Unit) {
        observeForever(Observer<T> { block(it) })
    }

    @JvmName("observeForeverAs")
    fun <R> observe(block: (R) -> Unit) {
        observeForever(Observer<T> { block(it as R) })
    }

    fun subscribe(block: (T) -> Unit) = observe(block)

    @JvmName("observeForeverAs")
    fun <R> observeForever(observer: Observer<R>) {
        (this as EventChannel<R>).observeForever(observer as Observer<in R>)
    }

    @JvmName("removeObserverAs")
    fun <R> removeObserver(observer: Observer<R>) {
        (this as EventChannel<R>).removeObserver(observer as Observer<in R>)
    }

    private companion object {
        val mainHandler = Handler(Looper.getMainLooper())
    }
}
