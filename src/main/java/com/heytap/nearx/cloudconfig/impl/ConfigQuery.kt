/*
 * Runs a synchronous query against the provider registered for one config code and passes the
 * resulting list to a QueryHandler. The provider is looked up once, when the object is built.
 * doQuery then branches on the provider's kind. Only for an EntityDBProvider does it first call
 * prepareProvider, which rewrites the query maps through the entity converter at most once per
 * instance, tracked by an atomic flag. Any exception is logged, and the handler then gets an empty
 * list.
 */
package com.heytap.nearx.cloudconfig.impl

import com.heytap.nearx.cloudconfig.CloudConfigCtrl
import com.heytap.nearx.cloudconfig.api.EntityConverter
import cloudconfig.api.Provider2
import cloudconfig.api.QueryConverter2
import com.heytap.nearx.cloudconfig.bean.DbEntity
import com.heytap.nearx.cloudconfig.bean.QueryParams
import log.Logger
import java.util.concurrent.atomic.AtomicBoolean

/**
 *
 *@Description: 同步query的实现类
 */
open class ConfigQuery<T>(protected val cloudConfig: CloudConfigCtrl, val configCode: String) {

    val description = "Observable[$configCode]"

    //当前Query是否已经使用过转换器
    private val queryApplied = AtomicBoolean(false)

    /**
     * Resolved once from the config type at construction, so later changes to the config type do
     * not affect this instance; the cast to Provider2<Any> is unchecked.
     */
    protected val provider: Provider2<Any> =
            cloudConfig.getProvider2(configCode, cloudConfig.getConfigType(configCode)) as Provider2<Any>


    fun applyConverter(queryConverter: Any?, queryMap: MutableMap<String, String>?) {
        // The map is rewritten only when the converter also implements QueryConverter2 and the map
        // has entries. It is cleared and refilled in place, so anyone holding the same map
        // instance sees the converted entries.
        if (queryMap != null && !queryMap.isEmpty() && queryConverter is QueryConverter2<*, *>) {
            val convertMap =
                    queryConverter.convertQuery(queryMap) as Map<String, String>
            queryMap.clear()
            queryMap.putAll(convertMap)
        }
    }

    /**
     * Always returns the converter; converting the maps is a side effect. Once the flag is set,
     * later calls on this instance skip conversion, even with a different QueryParams.
     */
    fun <T> prepareProvider(queryParams: QueryParams, entityClass: Class<T>): EntityConverter<T, Any>? {
        val converter = cloudConfig.getConverter(entityClass, queryParams.entityType)
        val queryMap = queryParams.getQueryMap()
        val defaultQueryMap = queryParams.defaultQueryMap
        //如果Query中没有自定义的Key/Value，那么无需考虑预处理
        if ((queryMap == null || queryMap.isEmpty()) && (defaultQueryMap == null || defaultQueryMap.isEmpty())) {
            return converter
        }
        //当前的Query已经经历过转换函数，直接走正常逻辑
        if (queryApplied.get()) {
            return converter
        }
        //应用转换函数，转换当前的Query
        applyConverter(converter, queryParams.getQueryMap())
        applyConverter(converter, queryParams.defaultQueryMap)
        //修改使用标志位
        queryApplied.set(true)
        return converter
    }

    open fun <R> queryEntities(queryParams: QueryParams, adapter: QueryHandler = QueryHandler.DEFAULT): R? {
        return doQuery<R>(queryParams, adapter)
    }


    fun <R> doQuery(queryParams: QueryParams, adapter: QueryHandler): R? {
        try {
            val entityProvider = provider
            val entities: List<Any?>?
            if (entityProvider is EntityDBProvider) {
                val handler = prepareProvider(queryParams, DbEntity::class.java)
                // Null rows are dropped, and each remaining row is converted. If there is no
                // converter, or convert returns null, the raw DbEntity is kept in the list.
                entities = entityProvider.query(queryParams).filterNotNull()
                        .map {
                            val entity = handler?.convert(it)
                            entity ?: it
                        }
            } else if (entityProvider is EntityQueryProvider) {
                entities = entityProvider.query(queryParams)
            } else if (entityProvider is EntityListProvider) {
                entities = entityProvider.query(queryParams)
            } else {
                // An unknown provider kind is not an error: the handler still runs, with an empty
                // list.
                entities = emptyList()
            }
            Logger.d(cloudConfig.logger, "Query[$configCode]",
                    "\n" + queryParams + ", \n" + "EntityProvider：" + entityProvider.javaClass.simpleName
                            + ", \n" + "QueryResult：" + entities)
            // Both casts are unchecked, so a wrong R or T surfaces only where the caller uses the
            // value.
            return adapter.handleQuery<T>(queryParams, entities as List<T>) as R
        } catch (e: Exception) {
            Logger.e(cloudConfig.logger, "Query[$configCode]", "query entities failed , reason is $e")
            // On failure the handler still decides the return value, now from an empty list, so
            // callers get a result rather than the exception.
            return adapter.handleQuery<T>(queryParams, emptyList<T>()) as R
        }
    }

    companion object {

        /**
         * async selects ObservableQueryExecutor; otherwise the plain synchronous query is built.
         */
        fun <T> create(cloudConfig: CloudConfigCtrl, configCode: String, async: Boolean = false): ConfigQuery<T> {
            return if (async) {
                ObservableQueryExecutor(cloudConfig, configCode)
            } else {
                ConfigQuery(cloudConfig, configCode)
            }
        }
    }

}
