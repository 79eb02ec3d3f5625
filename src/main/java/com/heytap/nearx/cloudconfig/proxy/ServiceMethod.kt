/*
 * Base type for the callable form of one proxied service method. create checks the method's
 * generic return type, then builds MethodParams2 and an AdaptedServiceMethod for it.
 */
package com.heytap.nearx.cloudconfig.proxy

import utils.TypeUtils
import com.heytap.nearx.cloudconfig.CloudConfigCtrl
import com.heytap.nearx.cloudconfig.bean.MethodParams2
import java.io.IOException
import java.lang.reflect.Method
import java.lang.reflect.Type

abstract class ServiceMethod<T> {
    @Throws(IOException ::class)
    abstract fun invoke(configId: String?, args: Array<Any?>): T
    companion object {
        fun <T> create(cloudConfigCtrl: CloudConfigCtrl,method: Method): ServiceMethod<T> {
            val returnType: Type = method.getGenericReturnType()
            // These checks run before MethodParams2 and the adapter are built, so a bad signature
            // fails on the method's first proxied call and the message names the method.
            if (TypeUtils.hasUnresolvableType(returnType)) {
                throw IllegalArgumentException("Method " + method + " return type must not include a type variable or wildcard: " + returnType)
            }
            if (returnType == Void.TYPE) {
                throw IllegalArgumentException(method.toString() + " : Service methods cannot return void.")
            }
            val methodParams = MethodParams2.create(cloudConfigCtrl, method)
            return AdaptedServiceMethod.createAdaptedMethod(cloudConfigCtrl, method, methodParams)
        }
    }
}
