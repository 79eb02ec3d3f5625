/*
 * Keeps one ServiceInfo per class key in a concurrent map; each entry holds a ready service and/or
 * a Holder that builds it. Both setters go through setServiceInfo, which creates the entry on
 * first use and changes one field only, so a service and an initializer can be registered for a
 * key in either order. getService reads through getOrCreateService, which prefers a stored service
 * and then runs the initializer.
 */
package com.jalrovik.base.api.service

import core.Holder
import app.util6.Logger
import mapping.ClassMapping
import java.util.concurrent.ConcurrentHashMap

class ServiceProviderImpl : ServiceProvider {
    private val mServicePoolMap: ConcurrentHashMap<Class<*>, ServiceInfo> by lazy {
        ConcurrentHashMap(16)
    }

    data class ServiceInfo(var service : Any?=null, var lazyInitializer: Holder<*>?=null)

    override fun <T> setServiceLazyInitializer(
        cls: Class<*>,
        lazyInitializer: Holder<T>?
    ) {
        setServiceInfo(cls, { this.lazyInitializer = lazyInitializer })
    }

    override fun <T> setService(cls: Class<*>, service: T?) {
        setServiceInfo(cls, { this.service = service })
    }

    private fun <T> getOrCreateService(serviceCacheKey: Class<*>): T? {
        val info = mServicePoolMap[serviceCacheKey]
        // A stored service wins, and the initializer is not consulted.
        if (null != info?.service) {
            val service = info?.service as? T
            if (service == null) {
                Logger.debug(TAG, "1 getOrCreateService serviceCacheKey=" + serviceCacheKey + " service cast T fail")
            }
            return service
        }

        if (info != null) {
            val lazyInitializer = info.lazyInitializer
            if (null != lazyInitializer) {
                // LOCK is shared by every key, so only one initializer runs at a time across the
                // whole pool.
                synchronized(LOCK) {
                    val initialize = lazyInitializer.getValue()
                    // A null result stores nothing and keeps the initializer, so the next lookup
                    // tries again.
                    if(initialize!=null){
                        info.service = initialize
                        // The initializer is cleared only when isEmpty() reports true; otherwise
                        // it stays set, although the stored service short-circuits later calls
                        // while it is non-null.
                        if(lazyInitializer.isEmpty()){
                            info.lazyInitializer = null
                        }
                    }
                }
                if (info.service == null) {
                    Logger.debug(TAG, "getOrCreateService cacheKey=" + serviceCacheKey + " service is null")
                    return null
                }
                val service = info.service as? T
                if (service == null) {
                    Logger.debug(TAG, "2 getOrCreateService serviceCacheKey=" + serviceCacheKey + " service cast T fail")
                }
                return service
            }
        }
        // Reached when there is no entry or no initializer; the key goes to ClassMapping.mapClass
        // and the caller still gets null.
        ClassMapping.mapClass(serviceCacheKey)
        Logger.debug(TAG, "getOrCreateService lazyInitializer is null")
        return null
    }


    private fun setServiceInfo(cls: Class<*>, action: ServiceInfo.() -> Unit) {
        try {
            var currentInfo: ServiceInfo = mServicePoolMap.getOrPut(cls) { ServiceInfo() }
            action.invoke(currentInfo)
            Logger.debug(
                TAG,
                "setServiceInfo cacheKey=" + cls
                        + " service="
                        + currentInfo.service
                        + " lazyInitializer="
                        + currentInfo.lazyInitializer
            )
        } catch (e: Exception) {
            Logger.error(TAG, e.stackTraceToString())
        }
    }

    companion object {
        const val TAG="ServiceProviderImpl"
        private val LOCK = Any()
        private const val INITIAL_CAPACITY = 16
    }

    override fun <T> getService(cls: Class<*>): T? {
        var service: Any? = null
        try {
            // Exceptions from lookup or initialization are logged and become a null result.
            service = getOrCreateService<Any?>(cls)
        } catch (e: Exception) {
            Logger.error(TAG, e.stackTraceToString())
        }
        return service as T?
    }

}
