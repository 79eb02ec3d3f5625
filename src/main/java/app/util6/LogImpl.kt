/*
 * Contract for a logging backend, with a tag-and-message method per level and two variants that
 * log Throwables.
 */
package app.util6

interface LogImpl {
    fun logThrowable(tag: String, info: Throwable)
    fun logWithThrowable(tag: String, info: String, throwable: Throwable)
    fun d(tag: String, info: String)
    fun e(tag: String, info: String)
    fun i(tag: String, info: String)
    fun w(tag: String, info: String)
}
