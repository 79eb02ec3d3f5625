/*
 * Turns a query's result list into its return value. The default handler falls back to the query's
 * defaultValue, returning the whole list for List return types and otherwise only the first
 * element.
 */
package com.heytap.nearx.cloudconfig.impl

import com.heytap.nearx.cloudconfig.bean.QueryParams

/**
 * @Description: 数据查询实现
 */
interface QueryHandler {
	companion object Defaults {
		val DEFAULT_HANDLER: QueryHandler = object : QueryHandler {
			
			fun toList(defaultValue:Any?):List<*>?{
				return if (defaultValue != null) {
					if (defaultValue is List<*>){
						defaultValue
					}else{
						listOf(defaultValue)
					}
				} else {
					null
				}
			}
			
			override fun <ResultT, ReturnT> handleQuery(queryParams: QueryParams,queryList: List<ResultT>?):ReturnT? {
				// An empty result is treated like null. Then defaultValue is used, and a non-list
				// default is wrapped as a one-element list.
				var list = queryList?.takeIf { it.isEmpty().not() }
				if(list == null){
					list = toList(queryParams.defaultValue) as? List<ResultT>
				}
				// For a non-List return type, [a, b] gives a and an empty or null list gives null.
				return  if (List::class.java == queryParams.returnType) {
					list
				} else {
					list?.takeIf {
						it.isEmpty().not()

					}?.let {
						it[0]
					}
				} as ReturnT?
			}
		}
	}
	
	fun <ResultT,ReturnT> handleQuery(queryParams: QueryParams, queryList: List<ResultT>?):ReturnT?
}
