/*
 * Turns a config-interface method call into a query and gives the query's results back as the
 * method's return value. The factory reads the declared return type: for an Observable<X> it makes
 * an asynchronous adapter with entity X, and for anything else a synchronous adapter whose entity
 * is the raw return type. execute builds QueryParams from the method's parameter handlers and
 * hands them to a ConfigQuery. That query then calls back this adapter's handleQuery, which passes
 * the work to the default QueryHandler.
 */
package com.heytap.nearx.cloudconfig.impl

import cloudconfig.api.CallAdapter
import com.heytap.nearx.cloudconfig.CloudConfigCtrl
import com.heytap.nearx.cloudconfig.bean.MethodParams
import com.heytap.nearx.cloudconfig.bean.QueryParams
import com.heytap.nearx.cloudconfig.observable.Observable
import util.TypeUtils
import java.io.IOException
import java.lang.annotation.Annotation
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

open class ObservableCallAdapter<T, R>
constructor(
    private val ccfit: CloudConfigCtrl,
    private val returnType: Type,
    private val entityType: Type,
    private val isAsync: Boolean
) : CallAdapter<T, R>, QueryHandler {

    companion object {

        val FACTORY: CallAdapter.Factory = object : CallAdapter.Factory {
            override fun get(
                returnType: Type,
                annotations: Array<Annotation>,
                cloudConfig: CloudConfigCtrl
            ): CallAdapter<*, *>? {
                // A return type that is not Observable is itself the entity and gives a
                // synchronous adapter, e.g. List<Foo> yields entity List.
                val entityType = TypeUtils.getRawType(returnType)
                if (entityType != Observable::class.java) {
                    return ObservableCallAdapter<Any, Observable<Any?>>(cloudConfig, returnType, entityType, false)
                }
                if (returnType !is ParameterizedType) {
                    throw IllegalStateException(
                        "Observable" +
                            " return type must be parameterized" +
                            " as " + "Observable" +
                            "<Foo> or " + "Observable" + "<? extends Foo>"
                    )
                }
                // Observable<Foo> yields entity Foo with isAsync true; Observable<List<Foo>>
                // yields entity List.
                val observableType = TypeUtils.getTypeArgument(0, returnType)
                val result = TypeUtils.getRawType(observableType)
                return ObservableCallAdapter<Any, Observable<Any?>>(cloudConfig, returnType, result, true)
            }
        }
    }

    @Throws(IOException::class)
    override fun execute(configId: String?, methodParams: MethodParams, args: Array<Any?>): R? {

        // The handler types carry the declared return type, the raw entity and the element type
        // from entityType().
        val query = QueryParams(
            configId = configId ?: methodParams.configId,
            queryHandlerType = listOf(returnType, entityType, entityType())
        )
        val paramHandlers = methodParams.paramHandlers
        paramHandlers?.let {
            var index = 0
            // Handlers and arguments are paired by position; a null handler skips its argument but
            // still uses up its index, so args must have at least as many entries as there are
            // handlers.
            for (handler in paramHandlers) {
                handler?.handle(query, args[index++])
            }
        }

        // Stores the config code again under the "config_code" key once the handlers have filled
        // the query.
        query.putKey("config_code", query.configCode)

        // An explicit configId takes precedence over the one from the method parameters.
        return ConfigQuery.factory.create(ccfit, configId ?: methodParams.configId, isAsync).queryEntities(query, this)
    }

    override fun <ResultT, ReturnT> handleQuery(queryParams: QueryParams, queryList: List<ResultT>?): ReturnT? {
        return QueryHandler.DEFAULT.get().handleQuery(queryParams, queryList)
    }

    override fun entityType(): Type {
        // For a List entity this unwraps one type argument, or two when async. For example,
        // List<Foo> gives Foo and Observable<List<Foo>> also gives Foo; other entities are
        // returned unchanged.
        return if (entityType == MutableList::class.java) {
            var result = TypeUtils.getTypeArgument(0, returnType as ParameterizedType)
            if (isAsync) {
                result = TypeUtils.getTypeArgument(0, result as ParameterizedType)
            }
            TypeUtils.getRawType(result)
        } else {
            entityType
        }
    }
}
