/*
 * Declares the database operations TapDatabase offers: entity and ContentValues queries, raw SQL,
 * inserts, updates, deletes, queued work through AppConfig, callback-driven transactions through
 * BytesDecoder, and close.
 */
package com.oplus.nearx.database

import android.content.ContentValues
import java.io.IOException
import query.QueryParam

interface ITapDatabase {

    /**
     * Chosen by insertEntities callers and forwarded unchanged to
     * DatabaseOperations.insertEntities.
     */
    enum class InsertType {

        TYPE_INSERT_IGNORE_ON_CONFLICT,

        TYPE_INSERT_REPLACE_ON_CONFLICT
    }

    fun delete(
        whereClause: String?,
        classType: Class<*>
    ): Int

    fun execSql(sql: String)

    fun queryValues(
        queryParam: QueryParam,
        classType: Class<*>
    ): MutableList<ContentValues?>?

    fun rawQueryValues(sql: String): MutableList<ContentValues?>?

    fun <T : Any> queryEntities(
        queryParam: QueryParam,
        classType: Class<T>
    ): MutableList<T?>?

    fun <T : Any> rawQueryEntities(
        sql: String,
        classType: Class<T>
    ): MutableList<T?>?

    fun insertEntities(
        entityList: MutableList<out Any?>,
        insertType: InsertType
    ): Array<Long?>?

    fun update(
        values: ContentValues,
        whereClause: String?,
        classType: Class<*>
    ): Int

    fun execute(queueExecutor: AppConfig)

    fun runInTransaction(callback: BytesDecoder)

    @Throws(IOException::class)
    fun close()
}
