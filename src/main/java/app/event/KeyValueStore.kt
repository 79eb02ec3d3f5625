/*
 * Reads and clears values through ServiceLocator.keyValueService, which is looked up again on each
 * call. The operator get allows KeyValueStore[key, cls, default].
 */
package app.event

import account.session.ServiceLocator

object KeyValueStore {

    operator fun <T> get(key: String, cls: Class<T>, defaultValue: T?): T? {
        return ServiceLocator.keyValueService.get(key, cls, defaultValue)
    }
    
    fun clear() {
        ServiceLocator.keyValueService.clear()
    }
}
