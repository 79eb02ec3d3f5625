/*
 * Adapts a query's entity type and arguments into a typed return value through a QueryHandler.
 */
package com.heytap.nearx.cloudconfig.impl

import java.lang.reflect.Type

interface CallAdapter<ResultT> {
    fun <ReturnT> adapt(isAsync: Boolean, entityType: Type, args: Array<Any>, adapter: QueryHandler): ReturnT?
}
