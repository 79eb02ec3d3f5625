/*
 * Turns a reflective service method into a runnable call. parseAnnotations rejects unusable return
 * types, reads parameter annotations into MethodParams and hands both to ServiceMethodInvoker. The
 * resulting object is later invoked with a config id and the call arguments.
 */
package com.oplus.nearx.cloudconfig.proxy

import com.oplus.nearx.cloudconfig.CloudConfigCtrl
import com.oplus.nearx.cloudconfig.bean.MethodParams
import com.oplus.nearx.cloudconfig.util.hasUnresolvableType
import java.io.IOException
import java.lang.reflect.Method

abstract class ServiceMethod<T> {

    companion object {
        fun <T> parseAnnotations(cloudConfigCtrl: CloudConfigCtrl, method: Method): ServiceMethod<T> {

            val returnType = method.genericReturnType

            // A type variable or wildcard anywhere in the return type is rejected before any
            // parameters are read.
            if (returnType.hasUnresolvableType()) {
                throw IllegalArgumentException(
                    "Method ${method} return type must not include a type variable or wildcard: $returnType"
                )
            }
            if (returnType == Void.TYPE) {
                throw IllegalArgumentException("$method : Service methods cannot return void.")
            }

            val methodParams = MethodParams.parseAnnotations(cloudConfigCtrl, method)
            return ServiceMethodInvoker.parseAnnotations(cloudConfigCtrl, method, methodParams)
        }
    }

    /**
     * configId is null when the proxy was created without one, and ProxyManager always passes a
     * non-null args array.
     */
    @Throws(IOException::class)
    internal abstract fun invoke(configId: String?, args: Array<Any?>): T?

}
