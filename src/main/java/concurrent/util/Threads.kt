/*
 * Lazy per-thread values for ThreadLocal, and a helper that builds a Thread running a lambda,
 * applies only the settings given, and optionally starts it.
 */
package concurrent.util

public inline fun <T> ThreadLocal<T>.getOrPut(defaultValue: () -> T): T {
    val t: T? = this.get()
    // A stored null counts as absent, so the default is computed and stored again.
    if (t != null) return t
    
    return defaultValue().also { v: T -> this.set(v) }
}

public fun newThread(
    start: Boolean = true,
    isDaemon: Boolean = false,
    contextClassLoader: ClassLoader? = null,
    name: String? = null,
    priority: Int = -1,
    block: () -> Unit
): Thread {
    val thread = object : Thread() {
        override fun run() {
            block()
        }
    }
    
    if (isDaemon) {
        thread.isDaemon = true
    }
    // The default of -1 keeps the priority inherited from the creating thread.
    if (priority > 0) {
        thread.priority = priority
    }
    if (name != null) {
        thread.name = name
    }
    if (contextClassLoader != null) {
        thread.contextClassLoader = contextClassLoader
    }
    if (start) {
        thread.start()
    }
    return thread
}
