package app.info

/**
 * The network layer's callback objects the app registers at start (NetworkInitializer).
 */
object NetworkRegistry {
    private val registered = java.util.concurrent.CopyOnWriteArrayList<Any>()

    fun register(callbacks: Any) {
        registered.addIfAbsent(callbacks)
    }
}
