/*
 * Singleton front for one lazily created ServiceProviderImpl. The inline helpers pick a class key
 * and pass the call to getProvider(); when no key is given, the key is the type argument's
 * resolved interface.
 */
package com.jalrovik.base.api.service

import androidx.annotation.RestrictTo
import core.Holder

/**
 * @Description 服务管理类
 */
object ServiceManager{

    const val TAG="ServiceManager"

    /**
     * 对外暴露的ServiceProvider
     */
    private val serviceProvider : ServiceProviderImpl by lazy{
        ServiceProviderImpl()
    }

    /**
     * A lookup finds a service only with the same resolved key that was used to register it;
     * otherwise it returns null.
     */
    inline fun <reified T> getService(serviceCls: Class<*>? = null): T? {
        val cls = serviceCls ?: T::class.java.resolveInterface()
        return getProvider().getService<T>(cls)
    }

    @JvmStatic
    fun getProvider(): ServiceProvider {
        return serviceProvider
    }

    inline fun <reified T> setService(service : T, serviceCls : Class<*>? = null) {
        val cls = serviceCls ?: T::class.java.resolveInterface()
        getProvider().setService(cls, service)
    }

    inline fun <reified T> setLazyService(serviceCls: Class<*>? = null, lazyInitializer: Holder<T>){
        val cls = serviceCls ?: T::class.java.resolveInterface()
        getProvider().setServiceLazyInitializer(cls, lazyInitializer)
    }


    /**
     * 返回服务的缓存键：非接口类取其第一个接口，否则返回自身
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    fun Class<*>.resolveInterface(): Class<*> {
        // Only interfaces the class declares directly are checked. For example, class X : A, B
        // gives A, an interface gives itself, and a class with no direct interfaces gives itself.
        var serviceCacheKey = this
        if (!isInterface) {
            val interfaces: Array<Class<*>> = this.interfaces
            if (interfaces.isNotEmpty()) {
                // 直接取第一个接口
                serviceCacheKey = interfaces[0]
            }
        }
        return serviceCacheKey
    }


}//EOF
