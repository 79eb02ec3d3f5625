/*
 * Typed lookup by key and Class with a nullable default value, plus clear.
 */
package account.session

interface KeyValueStore {
    fun <T> get(key: String, cls: Class<T>, defaultValue: T?): T?

    fun clear()
}
