/*
 * Turns a reflected service method into a ServiceMethod whose calls go straight to a CallAdapter.
 * CloudConfigCtrl picks that adapter from the method's generic return type and annotations.
 * createAdaptedMethod looks the adapter up once and pairs it with the prebuilt MethodParams2. Each
 * invoke then passes configId, those params and the call's arguments to adapt.
 */
package com.heytap.nearx.cloudconfig.proxy

import utils.TypeUtils
import cloudconfig.api.CallAdapter
import com.heytap.nearx.cloudconfig.CloudConfigCtrl
import com.heytap.nearx.cloudconfig.bean.MethodParams2
import java.io.IOException
import java.lang.reflect.Method
import java.lang.reflect.Type

class AdaptedServiceMethod<ResultT, ReturnT> private constructor(private val callAdapter: CallAdapter<ResultT, ReturnT>, private val methodParams: MethodParams2)
  : ServiceMethod<ReturnT>() {
  @Throws(IOException::class)
  override fun invoke(configId: String?, args: Array<Any?>): ReturnT {
      return callAdapter.adapt(configId, methodParams, args)
  }
    companion object {
        fun <ResultT, ReturnT> createAdapter(cloudConfig: CloudConfigCtrl, method: Method): CallAdapter<ResultT, ReturnT> {
            try {
                val returnType: Type = method.getGenericReturnType()
                return cloudConfig.getCallAdapter(
                    returnType, method.getAnnotations()
                ) as CallAdapter<ResultT, ReturnT>
            } catch (e: RuntimeException) {
                // A RuntimeException from the lookup is rethrown through TypeUtils.methodError,
                // with the method and its generic return type added to the message.
                throw TypeUtils.methodError(method, e, "Unable to just call adapter for %s", method.getGenericReturnType())
            }

        }
        fun <ResultT, ReturnT> createAdaptedMethod(cloudConfig: CloudConfigCtrl, method: Method, methodDetail: MethodParams2): AdaptedServiceMethod<ResultT, ReturnT> {
            var callAdapter: CallAdapter<ResultT, ReturnT> = createAdapter(cloudConfig, method)
            return AdaptedServiceMethod(callAdapter, methodDetail)
        }
    }

}
