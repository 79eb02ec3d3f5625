package com.oplus.accesscard.utils

import com.didi.drouter.api.DRouter

/** The access-card module's lookup of a service that another module registers with DRouter. */
object ServiceLocator {
    /** The registered implementation of T, or null when none is registered. */
    inline fun <reified T : Any> get(): T? = DRouter.build(T::class.java).getService()
}
