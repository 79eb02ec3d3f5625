package error.base

/**
 * Suppressed-exception support for runtimes whose Throwable may lack addSuppressed/getSuppressed:
 * both are looked up by reflection, and where they are missing nothing is added and the list is
 * empty. SuppressedAwareStrategy calls Throwable directly when the SDK has them.
 */
open class BaseSuppressedStrategy {

    open fun addSuppressed(cause: Throwable, exception: Throwable) {
        try {
            Throwable::class.java.getMethod("addSuppressed", Throwable::class.java).invoke(cause, exception)
        } catch (ignored: Exception) {
        }
    }

    open fun getSuppressedList(exception: Throwable): List<Throwable> {
        return try {
            val suppressed = Throwable::class.java.getMethod("getSuppressed").invoke(exception)
            (suppressed as? Array<*>)?.filterIsInstance<Throwable>() ?: emptyList()
        } catch (ignored: Exception) {
            emptyList()
        }
    }
}
