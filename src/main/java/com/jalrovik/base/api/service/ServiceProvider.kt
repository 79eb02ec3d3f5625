/*
 * Contract for storing services, either directly or through a Holder, and fetching them by class
 * key.
 */
package com.jalrovik.base.api.service

import core.Holder

interface ServiceProvider {
    fun<T>  setServiceLazyInitializer( cls: Class<*>, lazyInitializer: Holder<T>?)
    fun <T> setService(cls: Class<*> , service: T?)
    fun <T> getService(cls: Class<*>):T?
}
