package eventbus

import observable.EventChannel
import java.util.concurrent.ConcurrentHashMap

/**
 * The app's event bus: one [EventChannel] channel a key, made on first use. Every accessor
 * returns the same bus and every channel getter the same channel for a key. A getter called with
 * a type argument, or [type], gives the channel as that value type.
 */
@Suppress("UNCHECKED_CAST")
object EventBus {
    private val channels = ConcurrentHashMap<String, EventChannel<Any?>>()

    @JvmStatic
    fun get(): EventBus = this

    @JvmStatic
    fun getDefault(): EventBus = this

    @JvmStatic
    fun getInstance(): EventBus = this

    @JvmStatic
    fun getBus(): EventBus = this

    @JvmStatic
    fun instance(): EventBus = this

    @JvmStatic
    fun events(): EventBus = this

    @JvmStatic
    fun newInstance(): EventBus = this

    fun channel(key: String): EventChannel<Any?> = channels.getOrPut(key) { EventChannel() }

    fun <T> channel(key: String, type: Class<T>? = null): EventChannel<T> =
        channel(key) as EventChannel<T>

    fun with(key: String): EventChannel<Any?> = channel(key)

    fun <T> with(key: String, type: Class<T>? = null): EventChannel<T> = channel(key, type)

    fun getChannel(key: String): EventChannel<Any?> = channel(key)

    fun <T> getChannel(key: String, type: Class<T>? = null): EventChannel<T> = channel(key, type)

    fun simpleChannel(key: String): EventChannel<Any?> = channel(key)

    fun <T> listener(key: String): EventChannel<T> = channel(key) as EventChannel<T>

    fun <T> event(key: String): EventChannel<T> = listener(key)
}
